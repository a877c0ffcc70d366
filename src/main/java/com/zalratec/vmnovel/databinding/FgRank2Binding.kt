/*
 * On first binding, follows the view model's load-failure flag, showing the header's retry view
 * while the flag is true and hiding it with GONE, so it takes no space, otherwise.
 */
package com.zalratec.vmnovel.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.main.rank.RankViewModel

/**
 * Binding of fg_rank_2: a rank list with its loading and retry views. Variable 2 is the
 * RankViewModel; the retry view shows while its last load has failed.
 */
class FgRank2Binding(root: View) : ItemBinding<RankViewModel>(root) {
    val rvRank: RecyclerView = root.findViewById(R.id.rvRank)
    val classifyHeader: VwRankHeaderBinding? = VwRankHeaderBinding(root.findViewById(R.id.classifyHeader))

    override fun bindOnce(item: RankViewModel) {
        // observeForever takes no lifecycle owner, so updates arrive whether or not the page is
        // started.
        item.loadFailVisible().observeForever { classifyHeader!!.retryView.visibility = if (it) View.VISIBLE else View.GONE }
    }
}
