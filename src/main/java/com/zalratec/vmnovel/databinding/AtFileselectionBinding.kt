/*
 * Accepts variable id 2 without keeping its value, and executeBindings updates no view, so setting
 * the view model changes nothing on screen.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Binding of at_fileselection: variable 2 is the FileSelectionViewModel; the layout binds nothing to it.
 */
class AtFileselectionBinding(root: View) : ViewDataBinding(root) {
    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
