/*
 * Hosts one fragment in flPage, picked by page() from the build's template strings and the
 * intent's rank flag. configViews adds the page only when flPage is empty, so a recreated activity
 * keeps the fragment the manager restored instead of stacking a second one. The rank flag defaults
 * to false, which shows the classify page.
 */
package com.zalratec.vmnovel.ui.activity.classify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.main.classify.Classify2Fg
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyFg
import com.zalratec.vmnovel.ui.activity.main.rank.BoyGirlRankFragment
import com.zalratec.vmnovel.ui.activity.main.rank.Rank2Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank6ChildFg
import com.zalratec.vmnovel.ui.activity.main.rank.RankTabsFragment
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager

/**
 * The classify page, or with "rank" the rank page, that the templates choose, as a page of its
 * own (isAct true). The book city opens it.
 */
class ClassifyRankAt : BaseActivity() {
    override fun getLayoutId() = R.layout.at_classify_rank

    override fun getPageName() = "classifyRank"

    override fun configViews() {
        if (supportFragmentManager.findFragmentById(R.id.flPage) == null) {
            supportFragmentManager.beginTransaction().add(R.id.flPage, page(intent.getBooleanExtra("rank", false), true)).commit()
        }
    }

    companion object {
        fun start(context: Context, rank: Boolean) {
            context.startActivity(Intent(context, ClassifyRankAt::class.java).putExtra("rank", rank))
        }

        /**
         * The rank page (R.string.template_rank) or the classify page (R.string.template_classify)
         * of this build; isAct tells it that it is shown in ClassifyRankAt rather than in a home tab.
         */
        fun page(rank: Boolean, isAct: Boolean): Fragment {
            val args = Bundle()
            args.putBoolean("isAct", isAct)
            // For example, with rank true and template_rank "3", the result is a
            // BoyGirlRankFragment whose arguments hold isAct. Any value other than "2", "3" or "6"
            // gives RankTabsFragment. Template "6" returns straight from newInstance, so that page
            // gets no isAct argument here. Its label is 女生 when PrefsManager.getCateSex() is 2 and
            // 男生 otherwise.
            val page = if (rank) when (FunUtils.getResourceString(R.string.template_rank)) {
                "2" -> Rank2Fg()
                "3" -> BoyGirlRankFragment()
                "6" -> return Rank6ChildFg.newInstance(if (PrefsManager.getCateSex() == 2) "女生" else "男生")
                else -> RankTabsFragment()
            } else when (FunUtils.getResourceString(R.string.template_classify)) {
                "1" -> ClassifyFg().also { args.putString("typeName", FunUtils.getResourceString(R.string.tab_classify)) }
                else -> Classify2Fg()
            }
            // apply sets the shared args on whichever page was chosen; for classify template "1"
            // they already hold typeName.
            return page.apply { arguments = args }
        }
    }
}
