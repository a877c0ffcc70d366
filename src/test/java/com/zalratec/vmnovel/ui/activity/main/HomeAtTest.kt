/*
 * Drives the home page's tabs against the rule's server: shelf (tab0, BookRackFg), book city, rank
 * and mine. openHome starts home through HomeAt.start with 0; the pushed-book test passes 5 and
 * gets a dialog. names() reads tvName from each attached row, and shelfMenu opens the shelf's
 * popup and taps one of its rows. Tests that change the API host, prefs or the server's user shelf
 * put the change in effect before opening home. One test restores the server shelf in a finally.
 */
package com.zalratec.vmnovel.ui.activity.main

import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.activity.bookmanage.BookManageAt
import com.zalratec.vmnovel.ui.activity.column.ColumnAt
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackFg
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsAt
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeAtTest {
    @get:Rule
    val server = BookServerRule()

    /** Opens home the way the splash does. */
    private fun openHome(): HomeAt {
        return launch(HomeAt::class.java) { HomeAt.start(it, 0) }
    }

    /**
     * Reads only attached rows (childCount), not every item in the adapter.
     */
    private fun names(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }

    private fun shelfMenu(home: HomeAt, row: Int) {
        home.findViewById<View>(R.id.tvMenu).performClick()
        val shelf = home.supportFragmentManager.findFragmentByTag("tab0") as BookRackFg
        // The menu is a popup owned by the shelf fragment, and its rows are looked up in
        // contentView.
        shelf.menu!!.contentView.findViewById<View>(row).performClick()
    }

    @Test
    fun shelfShowsTheServersBooksAndTheMenuSwitchesToCovers() {
        val home = openHome()
        val shelf = home.findViewById<RecyclerView>(R.id.rvShelf)
        // Three books from the server, in server order. List-mode rows carry tvInfo; grid-mode
        // rows do not.
        server.await { shelf.childCount == 3 }
        assertEquals(listOf("剑起青云", "南风知我意", "星海归途"), names(shelf))
        assertNotNull(shelf.getChildAt(0).findViewById(R.id.tvInfo))
        shelfMenu(home, R.id.ll_shelfmode)
        // A single await pass so that the mode switch has been applied before the rows are read
        // again.
        server.await { true }
        assertEquals("grid", PrefsManager.getShelfMode())
        assertEquals(3, shelf.childCount)
        assertNull(shelf.getChildAt(0).findViewById(R.id.tvInfo))
    }

    @Test
    fun shelfIsKeptOnTheDeviceWhenTheServerCannotBeHad() {
        XsApp.getInstance().saveShuJia(listOf(Books.Book().apply { book_id = 9; book_name = "旧书" }))
        // Requests to this host fail, so the shelf comes from the copy saved on the device.
        PrefsManager.setApiHost("http://localhost:1/")
        val shelf = openHome().findViewById<RecyclerView>(R.id.rvShelf)
        server.await { shelf.childCount == 1 }
        assertEquals(listOf("旧书"), names(shelf))
    }

    @Test
    fun manageRemovesABookFromTheShelf() {
        val home = openHome()
        val shelf = home.findViewById<RecyclerView>(R.id.rvShelf)
        server.await { shelf.childCount == 3 }
        shelfMenu(home, R.id.ll_shelfmanage)
        val manage = Robolectric.buildActivity(BookManageAt::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val rows = manage.findViewById<RecyclerView>(R.id.rvManage)
        rows.getChildAt(0).findViewById<View>(R.id.tvRemove).performClick()
        try {
            server.await { shelf.childCount == 2 }
            assertEquals(listOf("南风知我意", "星海归途"), names(shelf))
            // Removing the first book updates both the home shelf and the first user's shelf on
            // the server, which keeps 4 and 3.
            assertEquals(listOf(4, 3), server.server.data.getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("shelf").map { it.asInt })
        } finally {
            // Book 1 goes back on the server shelf whether or not the asserts pass, leaving it as
            // 4, 3, 1.
            server.server.data.getAsJsonArray("users")[0].asJsonObject.getAsJsonArray("shelf").add(1)
        }
    }

    @Test
    fun bookCityListsTheAudioChannelsBlocks() {
        val home = openHome()
        home.findViewById<View>(R.id.tabCity).performClick()
        // rvBlocks exists only once the city has loaded, hence the null-safe lookup.
        server.await { home.findViewById<RecyclerView>(R.id.rvBlocks)?.childCount ?: 0 > 0 }
        val blocks = home.findViewById<RecyclerView>(R.id.rvBlocks)
        assertEquals("听书", home.findViewById<TextView>(R.id.tvChannel).text)
        assertEquals(listOf("热门听书", "星海归途", "锦绣医妃"), names(blocks).take(3))
        // The first three attached rows are a header and two books. The adapter holds 6 items in
        // all.
        assertEquals(6, blocks.adapter!!.itemCount)
    }

    @Test
    fun aBookCityBlocksHeaderOpensItsColumn() {
        val home = openHome()
        home.findViewById<View>(R.id.tabCity).performClick()
        server.await { home.findViewById<RecyclerView>(R.id.rvBlocks)?.childCount ?: 0 > 0 }
        // The first child is the block header. Its click opens ColumnAt, which lists that block's
        // two books.
        home.findViewById<RecyclerView>(R.id.rvBlocks).getChildAt(0).performClick()
        val column = Robolectric.buildActivity(ColumnAt::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = column.findViewById<RecyclerView>(R.id.mRecyclerView)
        server.await { list.childCount == 2 }
        assertEquals(listOf("星海归途", "锦绣医妃"), (0..1).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_book_title).text })
    }

    @Test
    fun bookCityShowsRetryWithoutTheServerAndLoadsOnRetry() {
        PrefsManager.setApiHost("http://localhost:1/")
        val home = openHome()
        home.findViewById<View>(R.id.tabCity).performClick()
        val noNet = home.findViewById<View>(R.id.noNetLayout)
        server.await { noNet.visibility == View.VISIBLE }
        // Without a server the retry view shows and rvBlocks is absent. Restoring the host and
        // tapping tvbutton loads the city and hides the retry view.
        assertNull(home.findViewById(R.id.rvBlocks))
        PrefsManager.setApiHost(server.server.url)
        home.findViewById<View>(R.id.tvbutton).performClick()
        server.await { home.findViewById<View>(R.id.rvBlocks) != null }
        assertEquals(View.GONE, noNet.visibility)
    }

    @Test
    fun tabsKeepTheirPagesAndBackLeaves() {
        val home = openHome()
        val shelf = home.supportFragmentManager.findFragmentByTag("tab0")!!
        home.findViewById<View>(R.id.tabMine).performClick()
        // Tabs are hidden and shown, not replaced, so the same shelf fragment is found on return.
        // Back from home finishes it.
        assertTrue(shelf.isHidden)
        assertTrue(home.findViewById<View>(R.id.tabMine).isSelected)
        home.findViewById<View>(R.id.tabShelf).performClick()
        assertSame(shelf, home.supportFragmentManager.findFragmentByTag("tab0"))
        assertTrue(shelf.isVisible)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun aPushedBookShowsInItsDialogAndAShelfTapOpensTheReader() {
        // A start value of 5 shows that book's dialog. Shelf row 1 is book 4, and tapping it opens
        // ReadAt.
        val home = launch(HomeAt::class.java) { HomeAt.start(it, 5) }
        server.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("锦绣医妃", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_book_title).text)
        val shelf = home.findViewById<RecyclerView>(R.id.rvShelf)
        server.await { shelf.childCount == 3 }
        shelf.getChildAt(1).performClick()
        val reader = shadowOf(home).nextStartedActivity
        assertEquals(ReadAt::class.java.name, reader.component!!.className)
        assertEquals(4, (reader.getSerializableExtra("book") as Books.Book).book_id)
    }

    @Test
    fun aReturningUserPicksGirlFromTheMineTabAndTheRankTabShowsTheGirlsRanks() {
        PrefsManager.setCateSex(1)
        val home = openHome()
        home.findViewById<View>(R.id.tabRank).performClick()
        // The rank container holds two children once loaded. Picking girl in prefs and stopping
        // that page makes the rank tab show tvGirl checked.
        server.await { home.findViewById<ViewGroup>(R.id.fragmentContainer).childCount == 2 }
        home.findViewById<View>(R.id.tabMine).performClick()
        home.findViewById<View>(R.id.tvMinePrefs).performClick()
        val prefs = Robolectric.buildActivity(UserPrefsAt::class.java, shadowOf(home).nextStartedActivity).setup()
        prefs.get().findViewById<View>(R.id.tvGirl).performClick()
        prefs.pause().stop()
        home.findViewById<View>(R.id.tabRank).performClick()
        server.await { home.findViewById<CheckedTextView>(R.id.tvGirl).isChecked }
    }
}
