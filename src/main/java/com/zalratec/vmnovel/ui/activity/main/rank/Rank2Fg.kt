/*
 * Hosts two ranking child fragments, for gender 1 and gender 2, stacked in one container. Two tabs
 * switch between them by showing one fragment and hiding the other. The "isAct" argument picks the
 * fragment manager and the top padding. A stored preference of 2 opens the second tab first.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgClassifyrank2Binding
import com.zalratec.vmnovel.mvvmhabit.base.BaseFg
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankVM
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.fg_classifyrank_2.view_layout

class Rank2Fg : BaseFg<FgClassifyrank2Binding, ClassifyRankVM>() {

    private val fragments: MutableList<Fragment> = arrayListOf()

    override fun initData() {
        // The toolbar is shown only when the host activity is ClassifyRankAt.
        if (activity!! is ClassifyRankAt) {
            binding.toolbar.visibility = View.VISIBLE
        }

        binding.header.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)

        // Arguments must be present, and a missing key reads as false.
        val isAct = arguments?.getBoolean("isAct")!!

        // Outside the activity host, the outer layout also gets status-bar padding.
        if (!isAct) {
            view_layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }

        fragments.add(Rank2ChildFg().apply { arguments = Bundle().apply { putInt("gender", 1) } })
        fragments.add(Rank2ChildFg().apply { arguments = Bundle().apply { putInt("gender", 2) } })

        // Both children are added at once, and the last argument 0 makes the first (gender 1) the
        // visible one. The manager depends on whether this fragment sits in the activity.
        FragmentUtils.add(if (isAct) fragmentManager!! else childFragmentManager, fragments, binding.fragmentContainer.id, 0)
        // Checked state plus 20f versus 16f text marks the selected tab, and showHide(0) shows the
        // first child and hides the other.
        binding.firstTab.setOnClickListener {
            binding.firstTab.isChecked = true
            binding.firstTab.textSize = 20f
            binding.secondTab.isChecked = false
            binding.secondTab.textSize = 16f
            FragmentUtils.showHide(0,fragments)
        }
        binding.secondTab.setOnClickListener {
            binding.firstTab.isChecked = false
            binding.firstTab.textSize = 16f
            binding.secondTab.isChecked = true
            binding.secondTab.textSize = 20f
            FragmentUtils.showHide(1,fragments)
        }

        // This reuses the second tab's listener so its styling and visibility match a manual tap.
        if (PrefsManager.getCateSex() == 2) {
            binding.secondTab.performClick()
        }
    }

    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_classifyrank_2
    }

    // data-binding variable id of the view model
    override fun initVariableId(): Int {
        return 2
    }
}
