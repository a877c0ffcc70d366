/*
 * Finds the block tab list, the book list, the refresh layout around it and the network error
 * layout once at construction; setVariable only acknowledges id 2 and executeBindings is empty, so
 * no data reaches these views through the binding.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zalratec.vmnovel.R

/** Binding of fg_rank_6_child: the block tabs, the block's books in a refresh layout, the net error view. */
class FgRank6ChildBinding(root: View) : ViewDataBinding(root) {
    val rvTab: RecyclerView = root.findViewById(R.id.rvTab)
    val rvData: RecyclerView = root.findViewById(R.id.rvData)
    val refreshLayout: SmartRefreshLayout = root.findViewById(R.id.refreshLayout)
    val netError = VwErrorBinding(root.findViewById(R.id.netError))

    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
