package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.ui.activity.login.LoginViewModel

/**
 * Binding of at_login (and, through its subclass, of at_login_4, which has the same views):
 * variable 2 is the LoginViewModel, which the layout binds to nothing.
 */
open class AtLoginBinding(root: View) : ViewDataBinding(root) {
    private var viewModel: LoginViewModel? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        viewModel = value as LoginViewModel?
        return true
    }

    override fun executeBindings() {}
}
