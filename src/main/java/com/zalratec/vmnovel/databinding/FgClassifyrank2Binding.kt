package com.zalratec.vmnovel.databinding

import android.view.View
import android.widget.CheckedTextView
import androidx.databinding.ViewDataBinding
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel

/**
 * Binding of fg_classifyrank_2, which Classify2Fg and Rank2Fg read under two sets of names: each
 * of Rank2Fg's names (toolbar, header, fragmentContainer, firstTab, secondTab) stands for the view
 * of the same role. Variable 2 is the view model; the back arrow finishes the page.
 */
class FgClassifyrank2Binding(root: View) : ViewDataBinding(root) {
    val ivBack: View = root.findViewById(R.id.ivBack)
    val llTitle: View = root.findViewById(R.id.llTitle)
    val flContainer: View = root.findViewById(R.id.flContainer)
    val rbMale: CheckedTextView = root.findViewById(R.id.rbMale)
    val rbFemale: CheckedTextView = root.findViewById(R.id.rbFemale)
    val toolbar get() = ivBack
    val header get() = llTitle
    val fragmentContainer get() = flContainer
    val firstTab get() = rbMale
    val secondTab get() = rbFemale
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
