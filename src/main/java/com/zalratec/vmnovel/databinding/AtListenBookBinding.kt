/*
 * Holds no views; setVariable only reports id 2 as accepted, and executeBindings has nothing to
 * update.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding

/** Binding of at_listen_book: the page looks its views up itself; variable 2 binds nothing. */
class AtListenBookBinding(root: View) : ViewDataBinding(root) {
    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
