/*
 * A divider row has nothing to bind: any other variable id is refused, and each binding pass is
 * empty.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Binding of vm_divider_line5: variable 2 is the divider's item, which binds nothing.
 */
class VmDividerLine5Binding(root: View) : ViewDataBinding(root) {
    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
