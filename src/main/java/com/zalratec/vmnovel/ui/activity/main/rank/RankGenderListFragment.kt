/*
 * Shows one gender's rank list: it reads the gender from the fragment's arguments, has the shared
 * RankViewModel draw each loaded list into rvRank, loads it, and loads it again from the retry
 * view.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.databinding.FgRank2Binding
import com.zalratec.vmnovel.mvvmhabit.base.BaseFg

/**
 * One gender's ("gender") rank list: its rank blocks with their books, and retry after a failed load.
 */
class RankGenderListFragment : BaseFg<FgRank2Binding, RankViewModel>() {
    override fun initContentView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?) = R.layout.fg_rank_2

    override fun initVariableId() = 2

    override fun initData() {
        // requireArguments throws when the fragment was made without arguments.
        val gender = requireArguments().getInt("gender")
        viewModel.bindRecyclerView(binding.rvRank)
        binding.classifyHeader!!.retryView.setOnClickListener { viewModel.loadRank(gender) }
        viewModel.loadRank(gender)
    }
}
