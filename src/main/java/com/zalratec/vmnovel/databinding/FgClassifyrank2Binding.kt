/*
 * Finds the back arrow, title, container and both gender tabs once, and exposes the second set of
 * names as getters over those same fields. Binding any BaseViewModel makes the back arrow call its
 * finish.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.CheckedTextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel

/**
 * Binding of fg_classifyrank_2, which Classify2Fg and Rank2Fg read under two sets of names: each
 * of Rank2Fg's names (toolbar, header, fragmentContainer, firstTab, secondTab) stands for the view
 * of the same role. Variable 2 is the view model; the back arrow finishes the page.
 */
class FgClassifyrank2Binding(root: View) : ItemBinding<BaseViewModel<*>>(root) {
    val ivBack: View = root.findViewById(R.id.ivBack)
    val llTitle: View = root.findViewById(R.id.llTitle)
    val flContainer: View = root.findViewById(R.id.flContainer)
    val rbMale: CheckedTextView = root.findViewById(R.id.rbMale)
    val rbFemale: CheckedTextView = root.findViewById(R.id.rbFemale)
    /**
     * Getters rather than new lookups or copies, so both name sets always return the same view
     * objects.
     */
    val toolbar get() = ivBack
    val header get() = llTitle
    val fragmentContainer get() = flContainer
    val firstTab get() = rbMale
    val secondTab get() = rbFemale

    override fun bindOnce(item: BaseViewModel<*>) {
        ivBack.setOnClickListener { item.finish() }
    }
}
