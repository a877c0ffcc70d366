/*
 * Finds the reload button once in the given root, which is itself the error view. setVariable
 * refuses every id, so no variable can be set on this binding.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.R

/** Binding of vw_load_error: the error view and its reload button. */
class VwLoadErrorBinding(root: View) : ViewDataBinding(root) {
    val layoutError: View = root
    val btnReload: View = root.findViewById(R.id.btnReload)

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun executeBindings() {}
}
