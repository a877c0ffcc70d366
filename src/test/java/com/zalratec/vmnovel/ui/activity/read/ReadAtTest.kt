/*
 * Drives the book reader through Robolectric against the local book server that BookServerRule
 * supplies, whose JSON data each test edits and then inspects. A test opens ReadAt the way the app
 * does: a calling activity starts it, and the reader is built from the intent that caller
 * recorded. Every helper that opens, taps or clicks ends in ready, which waits until the page
 * loader has pages and the read view is idle, so assertions never race the asynchronous chapter
 * loads. Pay behaviour is switched per test by installing a SysInitBean parsed from a JSON snippet
 * before the reader opens.
 */
package com.zalratec.vmnovel.ui.activity.read

import android.app.Activity
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.SysInitBean
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.activity.login.LoginViewModel
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ReadAtTest {
    @get:Rule
    val server = BookServerRule()
    /**
     * Read through a getter so that each access sees the data of the server that this test's rule
     * started.
     */
    private val data get() = server.server.data

    /**
     * Parses a partial sys-init JSON into a SysInitBean and installs it on the application, so
     * fields the snippet leaves out keep their Gson defaults. Every test that uses it calls it
     * before open.
     */
    private fun config(json: String) = XsApp.getInstance().setSysInitBean(Gson().fromJson(json, SysInitBean::class.java))

    /**
     * Set by reader so that a test can drive the same activity through pause, stop and restart.
     */
    private lateinit var controller: ActivityController<ReadAt>

    /**
     * Builds the reader from the intent the caller last started, runs it to resumed, records its
     * controller and waits until it is ready.
     */
    private fun reader(caller: Activity) = Robolectric.buildActivity(ReadAt::class.java, shadowOf(caller).nextStartedActivity).setup().also { controller = it }.get().ready()

    /**
     * Polls through server.await until the read view is not busy and the page loader holds at
     * least one page.
     */
    private fun ReadAt.ready() = apply { server.await { !readView!!.isBusy && readPageController!!.pageLoader().pages.isNotEmpty() } }

    /**
     * Starts the reader from a bare activity with the server's JSON for the book parsed as
     * Books.Book. Tests that need a particular chapter pass its id as a string.
     */
    private fun open(bookId: Int, chapterId: String = "0"): ReadAt {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ReadAt.startAtChapter(caller, Gson().fromJson(server.server.book(bookId), Books.Book::class.java), "test", chapterId)
        return reader(caller)
    }

    /**
     * Defaults to the page body view, so text() is the text of the visible page.
     */
    private fun ReadAt.text(id: Int = R.id.tvPage) = findViewById<TextView>(id).text.toString()

    /**
     * The page counter reads current/total, for example "1/2".
     */
    private fun ReadAt.pageNum() = text(R.id.tvPageNum)

    /**
     * Sends a down and an up at the same point, with y fixed at 100, so the read view sees a tap.
     * x chooses the side: 1 is the left edge, which turns back.
     */
    private fun ReadAt.tap(x: Float) = apply {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) readView!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100f, 0))
    }.ready()

    /**
     * One pixel inside the right edge, which turns to the next page, or to the next chapter from a
     * chapter's last page.
     */
    private fun ReadAt.next() = tap(readView!!.width - 1f)

    /**
     * Clicks and then waits, for buttons whose action reloads the page.
     */
    private fun ReadAt.click(id: Int) = apply { findViewById<View>(id).performClick() }.ready()

    private fun user() = data.getAsJsonArray("users")[0].asJsonObject

    /**
     * Purchases as "bookId-chapterId" strings; book 5 chapter 2 gives "5-2", the form the pay
     * tests compare against.
     */
    private fun bought() = data.getAsJsonArray("purchases").map { it.asJsonObject.let { p -> "${p["book_id"]}-${p["_id"]}" } }

    @Test
    fun aBookOpensFromItsDialogAtTheFirstChapterAndPagesTurn() {
        // Starting HomeAt with book 1 shows that book's dialog once its data arrives, and the
        // dialog's read button starts the reader.
        val home = launch(HomeAt::class.java) { HomeAt.start(it, 1) }
        server.await { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvRead).performClick()
        val read = reader(home)
        assertEquals("第一章 下山", read.text(R.id.tvChapterTitle))
        assertTrue(read.text().startsWith("青云山下起了薄雾"))
        assertEquals("1/2", read.pageNum())
        // A tap at the left edge of the first page has nothing before it, so it only shows a
        // toast.
        read.tap(1f)
        assertEquals("没有上一页啦", ShadowToast.getTextOfLatestToast())
        assertTrue(read.next().text().endsWith("塞进白狐嘴里。"))
        assertEquals("2/2", read.pageNum())
    }

    @Test
    fun theNextChapterLoadsFromTheServerAndIsKept() {
        // Chapter one of book 2 fits on a single page, so one turn crosses into chapter 2, which
        // the reader fetches from the server.
        val read = open(2).next()
        assertEquals(2, read.chapterIndex)
        assertEquals("第二章 旧案", read.text(R.id.tvChapterTitle))
        // The page text equals the file that FileUtils.getChapterPath names, which shows the
        // chapter was saved to storage and not only displayed.
        assertEquals(read.text(), FileUtils.loadStringFromFile(FileUtils.getChapterPath(2, 2)))
    }

    @Test
    fun theCatalogueJumpsToAChapter() {
        val read = open(2)
        read.findViewById<View>(R.id.tvCatalog).performClick()
        // The catalogue dialog's content view holds the ListView as its first child.
        val list = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Position 2 is the third row, hence chapterIndex 3 below: chapterIndex counts from 1.
        list.performItemClick(null, 2, 2)
        read.ready()
        assertEquals("裴家当年逃出的那个孩子，如今回到了长安。", read.text())
        assertEquals(3, read.chapterIndex)
    }

    @Test
    fun reopeningResumesWhereTheUserLeft() {
        // Turning to page 2 and finishing saves the position, so a fresh reader on the same book
        // must open on that page instead of the first.
        open(1).next().finish()
        val read = open(1)
        assertEquals("2/2", read.pageNum())
        assertTrue(read.text().endsWith("塞进白狐嘴里。"))
    }

    @Test
    fun underPayType4APaidChapterIsBoughtWithCoinsAtTheServer() {
        // Under pay type 4 a paid chapter shows a coin price and a buy button.
        config("""{"sys_conf": {"app_pay_type": 4}}""")
        val read = open(5, "2")
        // A locked chapter shows no body text, only the lock tip with the price and the balance.
        assertEquals("", read.text())
        assertEquals("本章为付费章节，需 3 书币（余额 120）", read.text(R.id.tvLockTip))
        read.click(R.id.tvBuy)
        server.await { read.text().startsWith("太医院") }
        // The default user's 120 coins, shown in the tip, less the price of 3 leave 117.
        assertEquals(117, user()["coin"].asInt)
        assertEquals("5-2", bought().last())
    }

    @Test
    fun tooFewCoinsSayHowAndTheServerSellsNothing() {
        config("""{"sys_conf": {"app_pay_type": 4}}""")
        // Two coins are fewer than the 3 the chapter costs.
        user().addProperty("coin", 2)
        // Turning past chapter 1 reaches the paid chapter 2, which stays locked and warns about
        // the balance on arrival.
        val read = open(5, "1").next()
        assertTrue(read.readView!!.isLocked())
        assertEquals("书币不足，请尽快充值", ShadowToast.getTextOfLatestToast())
        read.click(R.id.tvBuy)
        server.await { ShadowToast.getTextOfLatestToast() == "书币不足，请充值" }
        assertTrue(read.readView!!.isLocked())
        // The purchase count must stay at 3, which shows the server recorded no sale.
        assertEquals(3, bought().size)
    }

    @Test
    fun underPayType2APaidChapterOpensForVipOnly() {
        // Pay type 2 puts paid chapters behind VIP: the VIP button shows and the coin buy row is
        // hidden.
        config("""{"sys_conf": {"app_pay_type": 2}}""")
        val read = open(5, "2")
        assertTrue(read.readView!!.isLocked())
        assertEquals(View.VISIBLE, read.findViewById<View>(R.id.tvVip).visibility)
        assertEquals(View.GONE, read.findViewById<View>(R.id.llBuy).visibility)
        user().addProperty("is_vip", 1)
        user().addProperty("vip_expire", LocalDate.now().minusDays(1).toString())
        // An expiry dated yesterday counts as lapsed. The lifecycle restart makes the reader look
        // at the user again.
        controller.pause().stop().restart().start().resume()
        assertTrue(read.ready().readView!!.isLocked())
        user().addProperty("vip_expire", LocalDate.now().toString())
        // An expiry dated today is still valid, so after this restart the chapter opens.
        controller.pause().stop().restart().start().resume()
        assertTrue(read.ready().text().startsWith("太医院"))
        assertFalse(read.readView!!.isLocked())
    }

    @Test
    fun aSignedInUserBuysAPaidChapterOfBook1WithTheirOwnCoins() {
        config("""{"sys_conf": {"app_pay_type": 4}}""")
        // Registering appends a new signed-in user last in the server's users, and that user, not
        // the default first user, must pay.
        LoginViewModel(XsApp.getInstance()).register(hashMapOf("account" to "buyer", "password" to "pw"))
        server.await { UserManager.isLogin() }
        val buyer = data.getAsJsonArray("users").last().asJsonObject.apply { addProperty("coin", 10) }
        val read = open(1, "2")
        // Book 1 chapter 2 costs 4, so 10 coins leave 6 while the default user keeps 120.
        assertEquals("本章为付费章节，需 4 书币（余额 10）", read.text(R.id.tvLockTip))
        read.click(R.id.tvBuy)
        server.await { read.text().startsWith("白狐醒了") }
        assertEquals(6, buyer["coin"].asInt)
        assertEquals(120, user()["coin"].asInt)
        assertEquals(buyer["user_id"], data.getAsJsonArray("purchases").last().asJsonObject["user_id"])
    }

    @Test
    fun aChapterThatCannotBeHadShowsRefreshWhichRecovers() {
        val read = open(2)
        // The next chapter fetch is sent to port 1 on localhost, where nothing answers, so it
        // fails and the load-failure view shows.
        PrefsManager.setApiHost("http://localhost:1/")
        read.next()
        val fail = read.findViewById<View>(R.id.llLoadFail)
        assertTrue(fail.isShown)
        assertEquals("读取内容失败，请检查网络", ShadowToast.getTextOfLatestToast())
        // With the host restored, refresh must reload the same chapter and hide the failure view.
        PrefsManager.setApiHost(server.server.url)
        read.click(R.id.tvRefresh)
        assertEquals("死者腰间挂着一块玉佩，玉上刻着一个“裴”字。", read.text())
        assertFalse(fail.isShown)
    }

    @Test
    fun autoBuyBuysTheNextPaidChapterAhead() {
        config("""{"sys_conf": {"app_pay_type": 4}}""")
        // With auto-buy on, opening chapter 1 buys chapter 2 before the reader turns to it.
        PrefsManager.setAutoBuy(true)
        val read = open(5, "1")
        server.await { "5-2" in bought() }
        assertFalse(read.next().readView!!.isLocked())
        assertTrue(read.text().startsWith("太医院"))
    }

    @Test
    fun aFeedAdPageShowsBetweenPages() {
        // One ad slot at position "3" makes the page loader insert an ad page, so chapter 1's two
        // pages become three.
        config("""{"ad_list": [{"position": "3", "sdk_id": 2, "code_id": "887300001"}]}""")
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // feedAds is shared state, so clearing it drops ads that earlier tests preloaded before
        // this preload fills it.
        AdManagerCSJ.feedAds.clear()
        AdManagerCSJ.preLoadAdView(caller, "3")
        val read = open(1).next()
        assertEquals("2/3", read.pageNum())
        val ad = read.findViewById<ViewGroup>(R.id.flViewContainer)
        // The preloaded ad view sits one level inside the container and shows its code id.
        assertEquals("AD 887300001", ((ad.getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
        // Continue reading skips past the ad page to the chapter's last page and hides the ad
        // container.
        read.click(R.id.tvContinueRead)
        assertEquals("3/3", read.pageNum())
        assertEquals(View.GONE, ad.visibility)
    }

    @Test
    fun leavingABookOffTheShelfPutsItThereOnRequest() {
        val read = open(2)
        // Backing out of book 2 asks whether to shelve it. Confirming finishes the reader and adds
        // the book to the user's shelf on the server.
        read.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        server.await { read.isFinishing && user().getAsJsonArray("shelf").any { it.asInt == 2 } }
    }

    @Test
    fun theBooksEndOffersThreeRecommendedBooks() {
        // Chapter 3 is the last of book 2. The test waits for the three recommendations before
        // turning past the end, which opens the end dialog.
        val read = open(2, "3")
        server.await { read.recommendBooks.size == 3 }
        val end = read.next().speakDialog!!
        assertTrue(end.isShowing)
        // The first text in the end dialog's layout is the book-finished title.
        assertEquals("全书完", ((end.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TextView).text)
    }
}
