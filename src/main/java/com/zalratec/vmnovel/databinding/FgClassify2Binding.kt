/*
 * Finds the tab strip, the view pager and the error layout once at construction; setVariable only
 * acknowledges id 2 and executeBindings is empty, so nothing here pairs the tabs with the pager.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zalratec.vmnovel.R

/** Binding of fg_classify_2: a gender's block tabs over their pages, and the error view. */
class FgClassify2Binding(root: View) : ViewDataBinding(root) {
    val tabLayout: TabLayout = root.findViewById(R.id.tabLayout)
    val viewPager: ViewPager = root.findViewById(R.id.viewPager)
    val layoutError: VwErrorBinding? = VwErrorBinding(root.findViewById(R.id.layoutError))

    override fun setVariable(variableId: Int, value: Any?) = variableId == 2

    override fun executeBindings() {}
}
