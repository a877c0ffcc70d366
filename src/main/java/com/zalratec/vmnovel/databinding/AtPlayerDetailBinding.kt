/*
 * Finds the page root, the detail list and the error layout once, and wraps the error layout in
 * its own VwLoadErrorBinding; setVariable only acknowledges id 2 and executeBindings does nothing,
 * so nothing here fills the list.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R

/** Binding of at_player_detail: the list, and the included error view; variable 2 binds nothing. */
class AtPlayerDetailBinding(root: View) : ViewDataBinding(root) {
    val layoutRoot: View = root.findViewById(R.id.layoutRoot)
    val rvDetail: RecyclerView = root.findViewById(R.id.rvDetail)
    val includeError = VwLoadErrorBinding(root.findViewById(R.id.layoutError))

    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
