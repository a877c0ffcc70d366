/*
 * Tests the classify and rank pages against the book server, both as HomeAt tabs and hosted alone
 * in ClassifyRankAt. Pages, pagers and fragment containers keep several views with the same id, so
 * views are found by walking the window for one that is shown. Lists are read from their laid-out
 * rows, and every wait goes through server.await. The failure tests point the host at a closed
 * port and restore the server's url before retrying.
 */
package com.zalratec.vmnovel.ui.activity.classify

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.main.classify.ClassifyFg
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zalratec.vmnovel.ui.activity.main.rank.Rank2Fg
import com.zalratec.vmnovel.ui.activity.main.rank.Rank6ChildFg
import com.zalratec.vmnovel.ui.activity.main.rank.RankTabsFragment
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClassifyRankAtTest {
    @get:Rule
    val server = BookServerRule()

    /** The shown view of this id (or, with child, its first shown child). */
    private fun Activity.shown(id: Int, child: Boolean = false): View? {
        // Searches depth first: a view with the id counts only if it is shown; a hidden match is
        // passed over and its children are searched.
        fun find(v: View): View? = if (v.id == id && v.isShown) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // With child true, the match must be a ViewGroup, and its first shown child is returned,
        // such as the current page inside a pager.
        return find(window.decorView)?.let { if (child) (it as ViewGroup).run { (0 until childCount).map(::getChildAt).firstOrNull { it.isShown } } else it }
    }

    /**
     * Reads only laid-out children, not the whole adapter; a null or non-RecyclerView view gives
     * an empty list.
     */
    private fun names(list: View?, id: Int = R.id.tvName) = (list as? RecyclerView)?.run { (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() } }.orEmpty()

    /**
     * Null while no tab layout is shown; every tab must carry a TextView as its custom view.
     */
    private fun Activity.tabs() = (shown(R.id.tabLayout) as TabLayout?)?.run { (0 until tabCount).map { (getTabAt(it)!!.customView as TextView).text.toString() } }

    private fun home(tab: Int) = Robolectric.buildActivity(HomeAt::class.java).setup().get().apply { findViewById<View>(tab).performClick() }

    /** ClassifyRankAt showing this page (isAct true), as in a build whose template names it. */
    private fun host(fragment: Fragment): ClassifyRankAt {
        // Keeps any arguments already set and only adds isAct.
        fragment.arguments = (fragment.arguments ?: Bundle()).apply { putBoolean("isAct", true) }
        val controller = Robolectric.buildActivity(ClassifyRankAt::class.java).create()
        // Pending transactions run first, so whatever create placed in flPage is there before it
        // is replaced; commitNow makes the swap happen before start.
        controller.get().supportFragmentManager.run { executePendingTransactions(); beginTransaction().replace(R.id.flPage, fragment).commitNow() }
        // The rest of the lifecycle runs after the swap, so the hosted fragment starts and resumes
        // as the page.
        return controller.start().postCreate(null).resume().visible().get()
    }

    @Test
    fun classifyTabShowsEachGendersBlocksAsTabsWithTheirBooks() {
        val home = home(R.id.tabClassify)
        server.await { home.tabs() == listOf("玄幻", "都市") }
        // Switching gender reloads both the tab strip and the shown page's list.
        home.findViewById<View>(R.id.rbFemale).performClick()
        server.await { home.tabs() == listOf("言情", "古言") && names(home.shown(R.id.viewPager, true)) == listOf("南风知我意") }
    }

    @Test
    fun classifyPageShowsRetryWithoutTheServerAndLoadsOnRetry() {
        // Nothing is expected to listen on port 1, so the first load fails.
        PrefsManager.setApiHost("http://localhost:1/")
        val at = host(ClassifyFg().apply { arguments = Bundle().apply { putString("typeName", "分类") } })
        server.await { at.shown(R.id.layoutError) != null }
        PrefsManager.setApiHost(server.server.url)
        at.findViewById<View>(R.id.retryButton).performClick()
        // The list's first rows are a category name followed by that category's first book.
        server.await { names(at.findViewById(R.id.contentLayout)).take(2) == listOf("玄幻", "剑起青云") }
        assertEquals(null, at.shown(R.id.layoutError))
        assertTrue(at.findViewById<View>(R.id.titleBar).isShown)
    }

    @Test
    fun rankTabsShowEachGendersRankListAndBackLeaves() {
        val at = host(RankTabsFragment())
        // The first rows are the ranking's title and then its first book.
        server.await { names(at.shown(R.id.rvRank)).take(2) == listOf("男生畅销榜", "剑起青云") }
        at.findViewById<View>(R.id.girlTab).performClick()
        server.await { names(at.shown(R.id.rvRank)).take(2) == listOf("女生畅销榜", "锦绣医妃") }
        at.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(at.isFinishing)
    }

    @Test
    fun rank2ShowsRetryAfterAFailedLoadAndLoadsOnRetry() {
        PrefsManager.setApiHost("http://localhost:1/")
        val at = host(Rank2Fg())
        server.await { at.shown(R.id.retryView) != null }
        PrefsManager.setApiHost(server.server.url)
        // Retrying after the host is restored replaces the retry view with the rank list.
        at.shown(R.id.retryView)!!.performClick()
        server.await { names(at.shown(R.id.rvRank)).firstOrNull() == "男生畅销榜" }
        assertEquals(null, at.shown(R.id.retryView))
        at.findViewById<View>(R.id.rbFemale).performClick()
        // The female page must still show a retry view from the failed start (otherwise the !!
        // throws), and it loads only on its own retry.
        at.shown(R.id.retryView)!!.performClick()
        server.await { names(at.shown(R.id.rvRank)).firstOrNull() == "女生畅销榜" }
    }

    @Test
    fun rankTabPagesTheFirstRankBlocksBooks() {
        val home = home(R.id.tabRank)
        val list = { home.shown(R.id.fragmentContainer, true) as RecyclerView? }
        server.await { list()?.adapter?.itemCount == 10 }
        // Scrolling far past the end reaches the bottom and asks for the next page, which takes
        // the list from 10 to 11 books.
        list()!!.scrollBy(0, 100000)
        server.await { list()!!.adapter!!.itemCount == 11 }
        home.findViewById<View>(R.id.tvGirl).performClick()
        server.await { names(list()).firstOrNull() == "锦绣医妃" }
        list()!!.getChildAt(0).performClick()
        assertEquals(5, shadowOf(home).nextStartedActivity.getIntExtra("bookId", 0))
    }

    @Test
    fun storedGirlPreferenceOpensTheGirlRankFromTheBookCity() {
        // Stored before home is built, so the city tab opens the rank with the girl side chosen.
        PrefsManager.setCateSex(2)
        val home = home(R.id.tabCity)
        server.await { home.findViewById<View>(R.id.tvRank) != null }
        home.findViewById<View>(R.id.tvRank).performClick()
        // Built from the intent the city tab started, so its extras reach the page.
        val at = Robolectric.buildActivity(ClassifyRankAt::class.java, shadowOf(home).nextStartedActivity).setup().get()
        server.await { names(at.shown(R.id.fragmentContainer, true)).firstOrNull() == "锦绣医妃" }
        assertTrue(at.findViewById<CheckedTextView>(R.id.tvGirl).isChecked)
        assertTrue(at.findViewById<View>(R.id.titleView).isShown)
    }

    @Test
    fun rank6KeepsEachBlocksBooksAndPagesAndABookOpensItsDetail() {
        val at = host(Rank6ChildFg.newInstance())
        val (tabs, data) = listOf(R.id.rvTab, R.id.rvData).map { at.findViewById<RecyclerView>(it) }
        val refresh = at.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        server.await { data.adapter!!.itemCount == 10 }
        tabs.getChildAt(1).performClick()
        // The second block holds two numbered books.
        server.await { names(data, R.id.tvBookName) == listOf("1. 雾城诡案", "2. 仙途问道") }
        tabs.getChildAt(0).performClick()
        // Returning to the first block shows its 10 books at once, without a wait, so loaded books
        // are kept per block.
        assertEquals(10, data.adapter!!.itemCount)
        refresh.autoLoadMore()
        server.await { !refresh.isLoading }
        assertEquals(11, data.adapter!!.itemCount)
        tabs.getChildAt(1).performClick()
        // The second block's 2 books come back at once, not the first block's 11.
        assertEquals(2, data.adapter!!.itemCount)
        data.getChildAt(0).performClick()
        assertEquals(56, shadowOf(at).nextStartedActivity.getIntExtra("bookId", 0))
    }
}
