package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.ui.activity.works.WorksViewModel

/**
 * Binding of at_works: variable 2 is the WorksViewModel; the layout binds nothing to it.
 */
class AtWorksBinding(root: View) : ViewDataBinding(root) {
    private var viewModel: WorksViewModel? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        viewModel = value as WorksViewModel?
        return true
    }

    override fun executeBindings() {}
}
