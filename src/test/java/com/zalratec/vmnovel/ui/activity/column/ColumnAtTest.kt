/*
 * Tests the column page, which shows one block's book list, against the book server. It checks the
 * rows and title, a book-list header, the end of paging and a failed refresh. It also checks the
 * exposure and click lines the page sends to log/up, read back from the server's stored logs as
 * "action tag book_id".
 */
package com.zalratec.vmnovel.ui.activity.column

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ColumnAtTest {
    @get:Rule
    val server = BookServerRule()

    private fun open(blockId: Int, typeId: Int, exposureTag: String): ColumnAt {
        // Calling ColumnAt with the caller must start the page; launch then builds what it
        // started.
        return launch(ColumnAt::class.java) { ColumnAt(it, blockId, typeId, exposureTag) }
    }

    /** The book lists' log lines that reached the server's logs (log/up). */
    private fun logs() = server.server.data.getAsJsonArray("logs").map { it.asJsonObject }.filter { it["type"].asString == "book" }
        .map { line -> listOf("action", "tag", "book_id").joinToString(" ") { line[it].asString } }

    @Test
    fun listsTheBlocksBooksLogsThemUnderTheTagAndOpensOne() {
        // Block 1 with the rank tag; the expected log lines show this as rank1.
        val page = open(1, 0, LogUpUtils.LOG_RANK)
        val list = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Also waits for row 1 to be bound, since it is clicked below.
        server.await { list.adapter!!.itemCount == 4 && list.findViewHolderForAdapterPosition(1) != null }
        assertEquals("男生热门", page.findViewById<TitleView>(R.id.mTitleBar).title)
        // Exposure lines arrive after the rows show, so they are awaited rather than asserted at
        // once.
        server.await { logs().containsAll(listOf("EXPOSURE rank1 1", "EXPOSURE rank1 3")) }
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(3, detail.getIntExtra("bookId", 0))
        assertEquals("sc_list-0-1", detail.getStringExtra("source"))
        assertEquals(1, detail.getIntExtra("isPlayer", 0))
        server.await { logs().contains("CLICK rank1 3") }
        // The end of the list: a pull-up finds no more books and the bottom line shows.
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        refresh.autoLoadMore()
        server.await { !refresh.isLoading }
        assertEquals(5, list.adapter!!.itemCount)
        // Once the last page has come, autoLoadMore returns false and starts nothing.
        assertFalse(refresh.autoLoadMore())
    }

    @Test
    fun aBookListShowsItsHeaderAndLogsNothingWithoutATag() {
        // Type 8 with an empty tag, so the page shows the book-list header and title.
        val page = open(2, 8, "")
        val num = page.findViewById<TextView>(R.id.tvHeaderNum)
        // The count text stays empty until the data arrives.
        server.await { num.text.isNotEmpty() }
        assertEquals("女生热门", page.findViewById<TextView>(R.id.tvHeaderTitle).text)
        assertEquals("共3本书", num.text)
        assertEquals("书单", page.findViewById<TitleView>(R.id.mTitleBar).title)
        assertEquals(4, page.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount)
        assertTrue(logs().none { it.startsWith("EXPOSURE") })
    }

    @Test
    fun aFailedRefreshStopsAndTheNextOneLoads() {
        PrefsManager.setApiHost("http://localhost:1/")
        val page = open(1, 0, "")
        val refresh = page.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        val list = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Against the closed port, the refresh fails and stops, which leaves the list empty.
        refresh.autoRefresh()
        server.await { !refresh.isRefreshing }
        assertEquals(0, list.adapter!!.itemCount)
        PrefsManager.setApiHost(server.server.url)
        // The same page refreshes successfully once the host is restored, without being reopened.
        refresh.autoRefresh()
        server.await { !refresh.isRefreshing }
        assertEquals(4, list.adapter!!.itemCount)
    }
}
