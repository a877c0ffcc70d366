package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel

/**
 * Binding of fg_classifyrank_5 (class RankTabsBinding): boy and girl tabs over their pages.
 * Variable 2 is the view model; the back arrow finishes the page.
 */
class RankTabsBinding(root: View) : ViewDataBinding(root) {
    val topBar: View = root
    val headerLayout: View = root.findViewById(R.id.headerLayout)
    val ivBack: ImageView = root.findViewById(R.id.ivBack)
    val boyTab: CheckedTextView = root.findViewById(R.id.boyTab)
    val girlTab: CheckedTextView = root.findViewById(R.id.girlTab)
    val fragmentContainer: View = root.findViewById(R.id.fragmentContainer)
    private var viewModel: BaseViewModel<*>? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        viewModel = value as BaseViewModel<*>?
        executePendingBindings()
        return true
    }

    override fun executeBindings() {
        ivBack.setOnClickListener { viewModel?.finish() }
    }
}
