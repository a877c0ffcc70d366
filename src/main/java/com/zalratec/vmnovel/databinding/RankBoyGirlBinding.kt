/*
 * Holds the views of a rank page and binds nothing itself. The root serves as topBar, and the fail
 * view's layout is wrapped in a VwErrorBinding.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.R

/** Binding of fg_rank_3 (class RankBoyGirlBinding): the title, the tabs' pages and the fail view. */
class RankBoyGirlBinding(root: View) : ViewDataBinding(root) {
    val topBar: View = root
    val titleLayout: View = root.findViewById(R.id.titleLayout)
    val fragmentContainer: View = root.findViewById(R.id.fragmentContainer)
    val loadFailLayout = VwErrorBinding(root.findViewById(R.id.loadFailLayout))

    /**
     * Variable 2 is accepted but ignored, so setting the page's view model succeeds and changes
     * nothing.
     */
    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
