/*
 * Accepts variable id 2 and ignores its value; executeBindings is empty, so no view changes when
 * the view model is set or changes.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Binding of at_login (and, through its subclass, of at_login_4, which has the same views):
 * variable 2 is the LoginViewModel, which the layout binds to nothing.
 */
open class AtLoginBinding(root: View) : ViewDataBinding(root) {
    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
