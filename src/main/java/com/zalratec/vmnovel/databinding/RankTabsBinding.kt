/*
 * Looks up the tab page's views once, when the binding is built. Through ItemBinding, it wires the
 * back arrow when a view model is set. Nothing here sets the tabs' checked state.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel

/**
 * Binding of fg_classifyrank_5 (class RankTabsBinding): boy and girl tabs over their pages.
 * Variable 2 is the view model; the back arrow finishes the page.
 */
class RankTabsBinding(root: View) : ItemBinding<BaseViewModel<*>>(root) {
    val topBar: View = root
    val headerLayout: View = root.findViewById(R.id.headerLayout)
    val ivBack: ImageView = root.findViewById(R.id.ivBack)
    val boyTab: CheckedTextView = root.findViewById(R.id.boyTab)
    val girlTab: CheckedTextView = root.findViewById(R.id.girlTab)
    val fragmentContainer: View = root.findViewById(R.id.fragmentContainer)

    override fun bindOnce(item: BaseViewModel<*>) {
        // Set in bindOnce, so the listener is added once per view model rather than at every
        // binding pass. The click reaches the page through the view model's finish event.
        ivBack.setOnClickListener { item.finish() }
    }
}
