/*
 * Shows one gender's ranking list, with the view model loading the data and filling the recycler
 * view. The gender comes from the fragment arguments, and every load, including a retry, uses it.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRank2Binding
import com.zalratec.vmnovel.mvvmhabit.base.BaseFg

@SuppressLint("ValidFragment")
class Rank2ChildFg : BaseFg<FgRank2Binding, RankViewModel>() {
    /**
     * Stays 0 until initViewObservable reads the arguments, so initData loads with whatever value
     * gender holds when it runs.
     */
    var gender: Int = 0

    override fun initData() {
        viewModel.loadRank(gender)
    }

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_2
    }

    // data-binding variable id of the view model
    override fun initVariableId(): Int {
        return 2
    }

    override fun initViewObservable() {
        // If the "gender" key is missing this falls back to 1, but arguments themselves must be
        // set.
        gender = arguments!!.getInt("gender", 1)
        // A null emission leaves the loading view as it is.
        viewModel.loadingLiveData.observe { showLoading ->
            if (showLoading != null) {
                binding.classifyHeader!!.loadingView.visibility = if (showLoading) View.VISIBLE else View.GONE
            }
        }
        binding.classifyHeader!!.retryView.setOnClickListener {
            viewModel.loadRank(gender)
        }
        viewModel.bindRecyclerView(binding.rvRank)
    }
}
