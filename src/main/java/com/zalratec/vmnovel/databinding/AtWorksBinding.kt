/*
 * Accepts variable id 2 without keeping it, and executeBindings is empty, so setting the view
 * model changes nothing on screen.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/**
 * Binding of at_works: variable 2 is the WorksViewModel; the layout binds nothing to it.
 */
class AtWorksBinding(root: View) : ViewDataBinding(root) {
    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
