package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.ui.activity.works.FileSelectionViewModel

/**
 * Binding of at_fileselection: variable 2 is the FileSelectionViewModel; the layout binds nothing to it.
 */
class AtFileselectionBinding(root: View) : ViewDataBinding(root) {
    private var viewModel: FileSelectionViewModel? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        viewModel = value as FileSelectionViewModel?
        return true
    }

    override fun executeBindings() {}
}
