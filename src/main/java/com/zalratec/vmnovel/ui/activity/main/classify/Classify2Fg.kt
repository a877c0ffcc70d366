/*
 * Shows the classification page with a male/female switch. initData adds two ClassifyFg2Child
 * fragments, with gender 1 and gender 2, to one container, and the first one is shown. Each radio
 * button checks itself, enlarges its text and shows its own fragment while hiding the other. The
 * back button appears only when the host is ClassifyRankAt. A stored category sex of 2 opens the
 * female tab by simulating its click.
 */
package com.zalratec.vmnovel.ui.activity.main.classify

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

class Classify2Fg : BaseFg<FgClassifyrank2Binding, ClassifyRankVM>() {
    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_classifyrank_2
    }

    override fun initVariableId(): Int {
       return 2
    }
    var fragments:MutableList<Fragment> = mutableListOf()
    override fun initData() {
        if(activity!! is ClassifyRankAt){
            binding.ivBack.visibility = View.VISIBLE
        }
        binding.llTitle.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        //男生
        val man: Fragment = ClassifyFg2Child()
        val bm = Bundle()
        bm.putInt("gender", 1)
        man.arguments = bm
        //女生
        val woman: Fragment = ClassifyFg2Child()
        val bw = Bundle()
        bw.putInt("gender", 2)
        woman.arguments = bw
        fragments.add(man)
        fragments.add(woman)
        // The trailing 0 makes index 0, the male child, the visible fragment; the other child is
        // added hidden.
        FragmentUtils.add(fragmentManager!!, fragments, binding.flContainer.id, 0)

        // Both buttons' checked state and text size are set by hand, so the selected one shows at
        // 20sp and the other at 16sp.
        binding.rbMale.setOnClickListener{
            binding.rbMale.setChecked(true)
            binding.rbMale.setTextSize(20.0f)
            binding.rbFemale.setChecked(false)
            binding.rbFemale.setTextSize(16.0f)
            FragmentUtils.showHide(0,fragments)
        }
        binding.rbFemale.setOnClickListener{
            binding.rbMale.setChecked(false)
            binding.rbMale.setTextSize(16.0f)
            binding.rbFemale.setChecked(true)
            binding.rbFemale.setTextSize(20.0f)
            // Index 1 matches the order of the list, where the female child was added second.
            FragmentUtils.showHide(1,fragments)
        }
        if(PrefsManager.getCateSex()==2){
            // performClick runs the listener above, so the female tab is selected without
            // repeating the switch logic.
            binding.rbFemale.performClick()
        }
    }

}
