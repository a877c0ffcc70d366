/*
 * Shows two RankGenderListFragment tabs in one container, with gender 1 for boy and 2 for girl. It
 * switches between them with the boy and girl tab buttons. Both children are created at once in
 * initData, with no loading step first. The header and top bar colours depend on the dark theme
 * and the "isAct" argument. The saved category sex can pick the girl tab at start.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.RankTabsBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseFg
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.commonvm.CommonVM
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager

class RankTabsFragment : BaseFg<RankTabsBinding, CommonVM>() {

    /**
     * Index 0 holds the gender 1 list and index 1 the gender 2 list, matching the showHide indexes
     * below.
     */
    private var fragments = mutableListOf<Fragment>()

    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_classifyrank_5
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {

        var isAct = arguments!!.getBoolean("isAct")
        binding.topBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // In the dark theme the header colour depends on isAct. In the light theme only the top
        // bar is set to white and the header keeps its layout default.
        if (FunUtils.isDarkTheme()) {
            if (isAct) {
                binding.headerLayout.background = ContextCompat.getDrawable(context!!, R.color._2A313A)
            } else {
                binding.headerLayout.background = ContextCompat.getDrawable(context!!, R.color._21272E)
            }
            binding.ivBack.setImageResource(R.drawable.ic_login_back)
            binding.topBar.setBackgroundResource(R.color._21272E)
        } else {
            binding.topBar.setBackgroundResource(R.color.white)
        }
        // The back icon is only ever made visible here; in other hosts it keeps its layout
        // visibility.
        if (activity!! is ClassifyRankAt) {
            binding.ivBack.visibility = View.VISIBLE
        }

        var boyFg = RankGenderListFragment()
        var boyArgs = Bundle().apply { putInt("gender", 1) }
        boyFg.arguments = boyArgs
        var girlFg = RankGenderListFragment()
        var girlArgs = Bundle().apply { putInt("gender", 2) }
        girlFg.arguments = girlArgs
        fragments.add(boyFg)
        fragments.add(girlFg)

        // When isAct is true the tabs go into the parent fragmentManager, otherwise into this
        // fragment's child manager.
        var fm = if (isAct) fragmentManager!! else childFragmentManager
        // Index 0 stays visible, so the gender 1 list shows first.
        FragmentUtils.add(fm, fragments, binding.fragmentContainer.id, 0)
        binding.boyTab.setOnClickListener {
            binding.boyTab.isChecked = true
            // The selected tab gets 20sp text and the other tab 16sp.
            binding.boyTab.textSize = 20f
            binding.girlTab.isChecked = false
            binding.girlTab.textSize = 16f
            FragmentUtils.showHide(0, fragments)
        }
        binding.girlTab.setOnClickListener {
            binding.boyTab.isChecked = false
            binding.boyTab.textSize = 16f
            binding.girlTab.isChecked = true
            binding.girlTab.textSize = 20f
            FragmentUtils.showHide(1, fragments)
        }
        // A saved category sex of 2 selects the girl tab through its click listener.
        if (PrefsManager.getCateSex() == 2) {
            binding.girlTab.performClick()
        }
    }
}
