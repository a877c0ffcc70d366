package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.main.rank.RankViewModel

/**
 * Binding of fg_rank_2: a rank list with its loading and retry views. Variable 2 is the
 * RankViewModel; the retry view shows while its last load has failed.
 */
class FgRank2Binding(root: View) : ViewDataBinding(root) {
    val rvRank: RecyclerView = root.findViewById(R.id.rvRank)
    val classifyHeader: VwRankHeaderBinding? = VwRankHeaderBinding(root.findViewById(R.id.classifyHeader))
    private var viewModel: RankViewModel? = null

    override fun setVariable(variableId: Int, value: Any?): Boolean {
        if (variableId != 2) return false
        viewModel = value as RankViewModel?
        executePendingBindings()
        return true
    }

    override fun executeBindings() {
        viewModel?.loadFailVisible()?.observeForever { classifyHeader!!.retryView.visibility = if (it) View.VISIBLE else View.GONE }
    }
}
