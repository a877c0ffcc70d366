/*
 * Tests the audio player page end to end. open() starts the detail page of an audio book, clicks
 * its listen button and builds PlayerDetailAt from the intent that click started. It then waits
 * until the view model holds a book or the error layout shows. The media player is Robolectric's
 * shadow, and every chapter is given one hour of length. Tests idle the main looper so that posted
 * work runs, such as seeks, the sleep timer and the ad countdown. The view model's player, speed,
 * chapterIndex, blockId and adComplete are checked alongside the views.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.google.gson.Gson
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.SysInitBean
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.activity.videoad.FullScreenVideoActivity
import com.zalratec.vmnovel.ui.commonViews.PlayerDragView
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class PlayerDetailAtTest {
    @get:Rule
    val server = BookServerRule()

    /**
     * Runs before every test, so the provider is in place before open() creates any page or
     * player.
     */
    @Before
    fun audio() {
        // The shadow player cannot decode: each chapter's file is taken as an hour, ready at once.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3_600_000, 0) }
    }

    /** Opens the audio book from its detail's listen button and waits for the player's book. */
    private fun open(bookId: Int = 3): PlayerDetailAt {
        // The listen click has to come from the detail page so that the app itself builds the
        // player's intent. The empty source and the trailing 1 go to DetailAt.start unchanged.
        val detail = launch(DetailAt::class.java) { DetailAt.start(it, bookId, "", 1) }
        detail.findViewById<View>(R.id.tvListen).performClick()
        // setup() takes the page through create, start and resume before the wait below.
        val page = Robolectric.buildActivity(PlayerDetailAt::class.java, shadowOf(detail).nextStartedActivity).setup().get()
        // Either outcome ends the wait. This lets the failed-load test (book 99) return with the
        // error view showing instead of timing out.
        server.await { page.viewModel.book != null || page.binding.includeError.layoutError.visibility == View.VISIBLE }
        return page
    }

    private fun PlayerDetailAt.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * The play click only asks the player to start, so the wait on isPlaying covers the
     * asynchronous prepare.
     */
    private fun PlayerDetailAt.play() {
        click(R.id.tvPlay)
        server.await { viewModel.player.isPlaying }
    }

    @Test
    fun playsPausesAndSeeksBy15Seconds() {
        val page = open()
        assertEquals("星海归途", page.findViewById<TextView>(R.id.tvBookName).text)
        page.play()
        assertEquals("第一集 启航", page.findViewById<TextView>(R.id.tvChapter).text)
        // Starting playback records the book in the audio history held in prefs.
        assertEquals(listOf(3), PrefsManager.getAudioHistory().map { it.book_id })
        page.click(R.id.tvFront15)
        // Seeks are posted, so the looper is idled before the position is read. 0 plus 15 s gives
        // 15_000, and going back 15 s gives 0.
        ShadowLooper.idleMainLooper()
        assertEquals(15_000, page.viewModel.player.currentPosition)
        page.click(R.id.tvBack15)
        ShadowLooper.idleMainLooper()
        assertEquals(0, page.viewModel.player.currentPosition)
        page.click(R.id.tvPlay)
        // The second play click pauses at once with no wait, and the label goes back to the play
        // text.
        assertFalse(page.viewModel.player.isPlaying)
        assertEquals("播放", page.findViewById<TextView>(R.id.tvPlay).text)
    }

    @Test
    fun threeQuickSkipsForwardLandAt45Seconds() {
        val page = open()
        page.play()
        repeat(3) { page.click(R.id.tvFront15) }
        ShadowLooper.idleMainLooper()
        // Three taps made before any idling all count: 3 × 15 s = 45_000.
        assertEquals(45_000, page.viewModel.player.currentPosition)
    }

    @Test
    fun theChosenSpeedIsKeptForTheNextOpening() {
        val page = open()
        // One tap moves the speed to 1.25. The value survives finish(), so a fresh page reads it
        // back and labels itself "1.25x".
        page.click(R.id.tvSpeed)
        ShadowLooper.idleMainLooper()
        assertEquals(1.25f, page.viewModel.speed)
        page.finish()
        val again = open()
        assertEquals(1.25f, again.viewModel.speed)
        assertEquals("1.25x", again.findViewById<TextView>(R.id.tvSpeed).text)
    }

    @Test
    fun theSleepTimerStopsPlayback() {
        val page = open()
        page.play()
        page.click(R.id.tvTimer)
        ShadowLooper.idleMainLooper()
        // The first timer tap picks 15 minutes. After 14 minutes of idling, playback is still on;
        // the fifteenth minute stops it. This brackets the moment the timer fires.
        assertEquals("15分钟", page.findViewById<TextView>(R.id.tvTimer).text)
        ShadowLooper.idleMainLooper(14, java.util.concurrent.TimeUnit.MINUTES)
        assertTrue(page.viewModel.player.isPlaying)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES)
        assertFalse(page.viewModel.player.isPlaying)
    }

    @Test
    fun aChapterPickedInTheDialogPlays() {
        val page = open()
        page.click(R.id.tvChapters)
        val dialog = ShadowDialog.getLatestDialog() as PlayerChaptersDg
        assertEquals("共3章", dialog.findViewById<TextView>(R.id.tvNum).text)
        val list = dialog.findViewById<RecyclerView>(R.id.rvChapter)
        // The dialog's list has to lay out before a holder for position 2 can be found.
        ShadowLooper.idleMainLooper()
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Picking index 2, the third chapter, closes the dialog, sets chapterIndex and starts that
        // chapter.
        server.await { page.viewModel.player.isPlaying }
        assertFalse(dialog.isShowing)
        assertEquals(2, page.viewModel.chapterIndex)
        assertEquals("第三集 归途", page.findViewById<TextView>(R.id.tvChapter).text)
    }

    @Test
    fun draggingTheLabelFreezesTheListAndSeeks() {
        val page = open()
        page.play()
        val drag = page.findViewById<PlayerDragView>(R.id.dragView)
        // track is how far the label can travel: the bar's width minus the label's width. Moving
        // half of it should seek to about half of the one-hour chapter, 1_800_000 ms, within 30 s.
        val track = drag.width - drag.findViewById<View>(R.id.tvDragView).width
        // Touches come through the window, where the bar starts right of the page's padding.
        val (x, y) = IntArray(2).also { drag.getLocationInWindow(it) }.let { it[0].toFloat() to it[1] + drag.height / 2f }
        val t = SystemClock.uptimeMillis()
        // Events go through the activity's dispatch. While the label is held, rvDetail is frozen;
        // ACTION_UP releases it and performs the seek.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        ShadowLooper.idleMainLooper()
        assertTrue(page.binding.rvDetail.isLayoutFrozen)
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + track / 2f, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + track / 2f, y, 0))
        ShadowLooper.idleMainLooper()
        assertFalse(page.binding.rvDetail.isLayoutFrozen)
        assertEquals(1_800_000.0, page.viewModel.player.currentPosition.toDouble(), 30_000.0)
    }

    @Test
    fun aLaunchForAnotherBookWhileOpenTakesItsBlock() {
        val page = open()
        // Called as a launcher with the open page as context. The intent it starts is delivered to
        // the same page as a new intent, which must switch the page to book 1 with block 7.
        PlayerDetailAt(page, 1, 7)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(page, shadowOf(page).nextStartedActivity)
        server.await { page.viewModel.book?.book_id == 1 }
        assertEquals(7, page.viewModel.blockId)
    }

    @Test
    fun aFailedLoadShowsTheErrorViewAndReloadRecovers() {
        val page = open(99)
        val error = page.binding.includeError.layoutError
        assertEquals(View.VISIBLE, error.visibility)
        // The server data is changed in place: a copy of book 3, renumbered 99, is added so that
        // the reload finds it. The view model keeps bookId 99.
        server.server.data.getAsJsonArray("books").add(server.server.book(3).deepCopy().apply { addProperty("book_id", 99) })
        page.binding.includeError.btnReload.performClick()
        server.await { page.viewModel.book != null }
        assertEquals(View.GONE, error.visibility)
        assertEquals(99, page.viewModel.bookId)
    }

    @Test
    fun theVideoAdBeforeListeningBringsThePlayerBackPlaying() {
        // An ad entry at position 101 with sdk id 2 makes the play click open a full-screen video
        // page first, instead of playing.
        XsApp.getInstance().setSysInitBean(Gson().fromJson("""{"ad_list":[{"position":"101","sdk_id":2,"tag_id":1,"code_id":"9"}]}""", SysInitBean::class.java))
        val page = open()
        page.click(R.id.tvPlay)
        val adIntent = shadowOf(page).nextStartedActivity
        assertEquals(FullScreenVideoActivity::class.java.name, adIntent.component!!.className)
        val ad = Robolectric.buildActivity(FullScreenVideoActivity::class.java, adIntent).setup()
        ShadowLooper.idleMainLooper()
        val content = ad.get().findViewById<ViewGroup>(android.R.id.content)
        // The content's second child is the ad's label. Six seconds later the ad page has finished
        // itself, and destroying it hands control back to the player.
        assertEquals("AD", (content.getChildAt(1) as TextView).text)
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS)
        assertTrue(ad.get().isFinishing)
        ad.destroy()
        server.await { page.viewModel.player.isPlaying }
        // The player starts after the ad and records adComplete.
        assertTrue(page.viewModel.adComplete)
        // The init bean is held on the app object, so it is cleared here before the next test.
        XsApp.getInstance().setSysInitBean(null)
    }

    @Test
    fun aVideoAdThatFailsToLoadClosesAndThePlayerPlays() {
        // The entry differs only in its code_id. With it, the ad page finishes on the first idle
        // and playback still starts.
        XsApp.getInstance().setSysInitBean(Gson().fromJson("""{"ad_list":[{"position":"101","sdk_id":2,"tag_id":1,"code_id":""}]}""", SysInitBean::class.java))
        val page = open()
        page.click(R.id.tvPlay)
        val ad = Robolectric.buildActivity(FullScreenVideoActivity::class.java, shadowOf(page).nextStartedActivity).setup()
        ShadowLooper.idleMainLooper()
        assertTrue(ad.get().isFinishing)
        ad.destroy()
        server.await { page.viewModel.player.isPlaying }
        XsApp.getInstance().setSysInitBean(null)
    }
}
