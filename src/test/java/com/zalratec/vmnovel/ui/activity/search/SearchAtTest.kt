/*
 * Exercises the search page against BookServerRule's server: suggestions while typing, paged
 * results, joining the shelf, hot words, history and the book-request panel. Searches are
 * asynchronous and some UI steps are posted with a delay, so settle advances the main looper in
 * 250 ms steps inside server.await until a condition holds. A tall screen qualifier keeps enough
 * rows laid out for rows() to read them from the RecyclerView's children. Some tests swap the API
 * host in PrefsManager to send one request to a failing or delayed server.
 */
package com.zalratec.vmnovel.ui.activity.search

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sun.net.httpserver.HttpServer
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class SearchAtTest {
    @get:Rule
    val server = BookServerRule()

    /** Opens search the way the other pages do. */
    private fun open(word: String = ""): SearchAt {
        // With an empty word the page only waits for input, as anEmptyKeywordIsRefused relies on.
        return launch(SearchAt::class.java) { SearchAt(it, word) }
    }

    /** Runs the main looper, its delayed tasks too, until the condition holds. */
    private fun settle(condition: () -> Boolean) = server.await {
        // idleFor also runs tasks posted with a delay, which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        condition()
    }

    private fun SearchAt.list() = findViewById<RecyclerView>(R.id.mRstRv)

    /** The names (or words) of the list's rows. */
    private fun SearchAt.rows() = (0 until list().childCount).map { i ->
        list().getChildAt(i).let { (it.findViewById(R.id.tvName) ?: it as TextView).text.toString() }
    }

    private fun SearchAt.type(text: String) = findViewById<EditText>(R.id.mSearchContentEt).setText(text)

    /**
     * Fires the keyboard's search action, the way a user submits.
     */
    private fun SearchAt.searchKey() = findViewById<EditText>(R.id.mSearchContentEt).onEditorAction(EditorInfo.IME_ACTION_SEARCH)

    private fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the dialog's click handler finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aGivenWordIsSearchedAtOnce() {
        val search = open("修仙")
        // A word passed in is searched on open and saved to history.
        settle { search.rows().size == 5 }
        assertEquals("都市修仙录", search.rows()[0])
        assertEquals(listOf("修仙"), PrefsManager.getSearchHistory())
    }

    @Test
    fun theRankPagesSearchButtonOpensSearch() {
        val home = Robolectric.buildActivity(HomeAt::class.java).setup().get().apply { findViewById<View>(R.id.tabCity).performClick() }
        // The city tab builds its content asynchronously, and the rank button exists only once
        // that content has loaded.
        server.await { home.findViewById<View>(R.id.tvRank) != null }
        home.findViewById<View>(R.id.tvRank).performClick()
        val rank = Robolectric.buildActivity(ClassifyRankAt::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The search button is the title bar's last child.
        rank.findViewById<ViewGroup>(R.id.titleView).run { getChildAt(childCount - 1) }.performClick()
        assertEquals(SearchAt::class.java.name, shadowOf(rank).nextStartedActivity.component!!.className)
        // The rank lists' answers come here, not in a later test.
        server.await { rank.findViewById<ViewGroup>(R.id.fragmentContainer).run { childCount == 2 && (0..1).all { (getChildAt(it) as RecyclerView).adapter!!.itemCount > 0 } } }
    }

    @Test
    fun shownResultsAreLoggedOnceAndAgainAfterARefresh() {
        val search = open("修仙")
        val exposures = { server.server.data.getAsJsonArray("logs").map { it.asJsonObject }.filter { it["tag"]?.asString == "search_result" && it["action"].asString == "EXPOSURE" } }
        settle { exposures().size == 5 }
        // Books 6 to 10 are the five results, each logged once as an exposure. A refresh shows
        // them again, and five more exposures take the total to 10.
        assertEquals((6..10).map { "$it" }.toSet(), exposures().map { it["book_id"].asString }.toSet())
        search.findViewById<SmartRefreshLayout>(R.id.mRefresh).autoRefresh()
        settle { exposures().size == 10 }
    }

    @Test
    fun typingSuggestsBooksAndASuggestionOpensTheBook() {
        val search = open()
        search.type("剑")
        settle { search.rows() == listOf("剑起青云") }
        search.list().getChildAt(0).performClick()
        val detail = shadowOf(search).nextStartedActivity
        assertEquals(DetailAt::class.java.name, detail.component!!.className)
        assertEquals(1, detail.getIntExtra("bookId", 0))
    }

    @Test
    fun searchListsPagesAndJoinsTheShelf() {
        val search = open()
        search.type("修仙")
        search.searchKey()
        // View type 1 marks result rows, as opposed to the suggestions shown while typing.
        settle { search.rows().size == 5 && search.list().adapter!!.getItemViewType(0) == 1 }
        val refresh = search.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        refresh.autoLoadMore()
        // The first load gives 5 results and the next page adds 1, making 6. One more load finds
        // nothing and shows a bottom-reached toast.
        settle { search.list().adapter!!.itemCount == 6 }
        refresh.autoLoadMore()
        settle { ShadowToast.getTextOfLatestToast() == "已经到底部了" }
        val join = { search.list().getChildAt(0).findViewById<TextView>(R.id.tvJoin) }
        // Joining the first result appends book 6 to the app's shelf list, and the button's label
        // changes once the page settles.
        join().performClick()
        assertEquals(6, XsApp.getInstance().shuJiaList.last().book_id)
        settle { join().text == "已在书架" }
    }

    @Test
    fun aSuggestionAnsweredAfterTheSearchLeavesTheResults() {
        // The latch holds the delaying server's handler until the search results are on screen.
        val release = CountDownLatch(1)
        // Passes the suggestion request on to the book server once released.
        val late = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex -> release.await(); URL(server.server.url + ex.requestURI.toString().drop(1)).readBytes().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.use { o -> o.write(it) } } }
            start()
        }
        val search = open()
        // Only the suggestion request that typing sends goes to the delaying server, because the
        // host is restored before the search key is pressed.
        PrefsManager.setApiHost("http://localhost:${late.address.port}/")
        search.type("修仙")
        PrefsManager.setApiHost(server.server.url)
        search.searchKey()
        settle { search.rows().size == 5 }
        release.countDown()
        late.stop(1)
        // Released, the late suggestion arrives after the results. Looping and sleeping in turn
        // gives its callback time to reach the main thread, and the first row must still be a
        // result row of type 1.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(20) }
        assertEquals(1, search.list().adapter!!.getItemViewType(0))
    }

    @Test
    fun aRefreshAnsweredWithAFailureStops() {
        val search = open("修仙")
        settle { search.rows().size == 5 }
        // An extra path segment makes the refresh request come back as a failure, and the refresh
        // indicator must still stop.
        PrefsManager.setApiHost(server.server.url + "x/")
        val refresh = search.findViewById<SmartRefreshLayout>(R.id.mRefresh)
        refresh.autoRefresh()
        settle { !refresh.isRefreshing }
    }

    @Test
    fun noHotWordsLeaveThePlaceholder() {
        // With an empty hot-word list stored, the search box keeps its default hint.
        server.server.data.add("search_hots", JsonArray())
        Robolectric.buildActivity(HomeAt::class.java).setup()
        // HomeAt fetches the hot words and stores them in PrefsManager, and search must not open
        // before they are stored.
        server.await { PrefsManager.getSearchHots() != null }
        assertEquals("搜索书名或作者", open().findViewById<EditText>(R.id.mSearchContentEt).hint)
    }

    @Test
    fun hotWordsFromTheServerAreTagsThatSearch() {
        Robolectric.buildActivity(HomeAt::class.java).setup()
        server.await { PrefsManager.getSearchHots() != null }
        val search = open()
        val tags = search.findViewById<ViewGroup>(R.id.hotTag)
        // The server's three hot words become tags, and tapping one searches that word and records
        // it.
        assertEquals(3, tags.childCount)
        tags.getChildAt(0).performClick()
        settle { search.rows() == listOf("锦绣医妃") }
        assertEquals(listOf("锦绣医妃"), PrefsManager.getSearchHistory())
    }

    @Test
    fun historyTagsSearchAgainAndAreDeletedOneByOneOrAll() {
        PrefsManager.appendSearchHistory("南风")
        PrefsManager.appendSearchHistory("修仙")
        val search = open()
        val tags = search.findViewById<ViewGroup>(R.id.mTags)
        tags.getChildAt(1).performClick()
        settle { search.rows() == listOf("南风知我意") }
        // Searching a word that is already in history leaves the stored list as it was.
        assertEquals(listOf("南风", "修仙"), PrefsManager.getSearchHistory())
        tags.getChildAt(1).performLongClick()
        // A long press and a confirmation delete one word from storage and from the tags.
        confirm()
        assertEquals(listOf("南风"), PrefsManager.getSearchHistory())
        assertEquals(1, tags.childCount)
        search.findViewById<View>(R.id.iv_search_item_title).performClick()
        // The title icon and a confirmation clear all history and hide the history block.
        confirm()
        assertTrue(PrefsManager.getSearchHistory().isEmpty())
        assertEquals(View.GONE, search.findViewById<View>(R.id.history_layout).visibility)
    }

    @Test
    fun noMatchShowsTheEmptyViewAndTheFindPanelSendsTheBook() {
        val search = open("xyz")
        // A word with no match shows the empty view, from which the find panel can be opened.
        settle { search.findViewById<View>(R.id.mNoDataView).visibility == View.VISIBLE }
        search.type("星际")
        search.searchKey()
        settle { search.rows() == listOf("星海归途") }
        search.findViewById<View>(R.id.tvFindTip).performClick()
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.flWantSearch).visibility)
        search.findViewById<EditText>(R.id.etBookName).setText("星际迷航")
        search.findViewById<EditText>(R.id.etAuthor).setText("周远")
        search.findViewById<View>(R.id.tvCommit).performClick()
        // Submitting the panel records a book request with the typed name on the server.
        server.await { server.server.data.getAsJsonArray("book_finds").any { it.asJsonObject["book_name"].asString == "星际迷航" } }
    }

    @Test
    fun anEmptyKeywordIsRefused() {
        val search = open()
        search.searchKey()
        // An empty keyword only shows a toast and stores nothing in history.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast())
        assertTrue(PrefsManager.getSearchHistory().isEmpty())
    }
}
