/*
 * Drives the coins-spent page under Robolectric against the BookServerRule server. Each test
 * launches the page through CostChaptersAt.invoke and waits on the rule until the list has bound.
 * The first test reads the first row, loads a second page and taps the row. The second test moves
 * the API host under an extra path so that a refresh is answered with a failure, and checks only
 * that the refresh spinner ends.
 */
package com.zalratec.vmnovel.ui.activity.costrecord

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CostChaptersAtTest {
    @get:Rule
    val server = BookServerRule()

    @Test
    fun listsTheCoinsSpentPerBookAndOpensTheBook() {
        val page = launch(CostChaptersAt::class.java) { CostChaptersAt.invoke(it) }
        val list = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        // A holder at position 1 means both first-page rows are laid out, so the total label and
        // row 0 are read only after this point.
        server.await { list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("全部(2)", page.findViewById<TextView>(R.id.tvTotalNum).text)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("剑起青云", row.findViewById<TextView>(R.id.tvBookName).text)
        assertEquals("-40书币", row.findViewById<TextView>(R.id.tvCoin).text)
        assertEquals("已订阅2章", row.findViewById<TextView>(R.id.tvChaptersCount).text)
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        refresh.autoLoadMore()
        // The load-more answer has to arrive before counting: two first-page rows plus one more
        // row gives 3.
        server.await { !refresh.isLoading }
        assertEquals(3, list.adapter!!.itemCount)
        // The row captured before paging is clicked. The intent it starts names book 1 and carries
        // the source tag "cost_chapter".
        row.performClick()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(DetailAt::class.java.name, detail.component!!.className)
        assertEquals(1, detail.getIntExtra("bookId", 0))
        assertEquals("cost_chapter", detail.getStringExtra("source"))
    }

    @Test
    fun aRefreshAnsweredWithAFailureStops() {
        val page = launch(CostChaptersAt::class.java) { CostChaptersAt.invoke(it) }
        server.await { page.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount == 2 }
        // Paths under this host make the next request fail, so the refresh started below can only
        // end with a failure.
        PrefsManager.setApiHost(server.server.url + "x/")
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        refresh.autoRefresh()
        server.await { !refresh.isRefreshing }
    }
}
