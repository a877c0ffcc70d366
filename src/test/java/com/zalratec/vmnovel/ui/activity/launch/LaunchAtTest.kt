/*
 * Exercises the launch page under Robolectric. launch() writes the splash sdk id into the server's
 * data, can mark privacy consent as given, and builds LaunchAt from the app's launcher intent. It
 * keeps the controller so that @After destroys the page. runUntil advances the main looper 50 ms
 * on each poll, so countdowns and splash timers run inside server.await. reports() and reported()
 * read the ad feedback the server recorded. Prefs and both ad caches are process-wide and steer
 * the flow (consent, firstlaunch, preloaded feed ads), so @Before clears them.
 */
package com.zalratec.vmnovel.ui.activity.launch

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.google.gson.JsonObject
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.FindBookEvent
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsAt
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchAtTest {
    @get:Rule
    val server = BookServerRule()

    @Before
    fun clean() {
        // Clears consent, firstlaunch and the saved preference, along with the two ad maps.
        SPUtils.getInstance().clear()
        AdManagerCSJ.feedAds.clear()
        AdManager.apiReadAds.clear()
    }

    private var controller: ActivityController<LaunchAt>? = null

    /** The bus and the loaded ads outlive a test: a page left alive would still answer its events, a later shelf would show the ads. */
    @After
    fun close() {
        controller?.destroy()
        AdManagerCSJ.feedAds.clear()
    }

    /** A cold start from the launcher, the server giving the splash to that sdk id. */
    private fun launch(sdkId: Int, agreed: Boolean = true, intent: Intent? = null): ActivityController<LaunchAt> {
        // Written before setup so the page's first request already sees it.
        server.server.data.addProperty("splash_sdk_id", sdkId)
        // Left out, this lets the consent dialog show. Only the consent tests pass false.
        if (agreed) SPUtils.getInstance().put("AGREE_PRIVATE", true)
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent is the default; a supplied intent replaces it, as the backtime test
        // does.
        return Robolectric.buildActivity(LaunchAt::class.java, intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            .also { controller = it }
    }

    /** Lets the clock run (countdowns, splash display) until the condition holds. */
    private fun runUntil(condition: () -> Boolean) = server.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    /**
     * Read under the lock on the server data, since the server can append to it while the test
     * reads.
     */
    private fun reports() = synchronized(server.server.data) { server.server.data.getAsJsonArray("ad_backs").map { it as JsonObject } }

    /**
     * Matches a tag id and a report type; these tests use types 0, 1 and 2.
     */
    private fun reported(tagId: Int, type: Int) = reports().any { it["tag_id"].asInt == tagId && it["type"].asInt == type }

    @Test
    fun firstStartAsksConsentThenCountsDownToThePreferencePages() {
        val page = launch(3, agreed = false).get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work posted by the positive click. After that, consent is stored, the countdown
        // ends on the preference pages, firstlaunch turns false and no feed ads are loaded.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SPUtils.getInstance().getBoolean("AGREE_PRIVATE"))
        runUntil { page.isFinishing }
        assertEquals(UserPrefsAt::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertFalse(SPUtils.getInstance().getBoolean("firstlaunch", true))
        assertTrue(AdManagerCSJ.feedAds.isEmpty())
    }

    @Test
    fun decliningConsentClosesTheApp() {
        val page = launch(3, agreed = false).get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.isFinishing)
        assertFalse(SPUtils.getInstance().getBoolean("AGREE_PRIVATE"))
        // Declining finishes the page without starting anything and leaves consent unset.
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun pangleSplashShowsItsViewUntilItsTimeIsOverThenHome() {
        // With a saved preference the launch ends on home. The tests that leave the preference
        // unset end on UserPrefsAt.
        PrefsManager.setCateSex(2)
        val page = launch(2).get()
        // For sdk id 2, one view is placed in splashContainer. Reports of types 2 and 0 for tag 11
        // follow.
        runUntil { page.binding.splashContainer.childCount == 1 }
        runUntil { page.isFinishing }
        assertEquals(HomeAt::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        server.await { reported(11, 2) && reported(11, 0) }
    }

    @Test
    fun serversImageAdReportsATapOpensItsLinkAndLeavesOnReturn() {
        // Undecodable data now fails to decode, so the drawable becomes a BitmapDrawable only when
        // a real image has been fetched.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val controller = launch(6)
        val page = controller.get()
        runUntil { page.binding.adImage.drawable is BitmapDrawable }
        page.binding.adImage.performClick()
        assertEquals("https://www.example.com/promo", shadowOf(page).nextStartedActivity.dataString)
        server.await { reported(13, 0) && reported(13, 1) }
        // Five seconds pass without the page leaving while the link is in front. Only pausing and
        // then resuming finishes it into the preference pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertFalse(page.isFinishing)
        controller.pause().resume()
        assertTrue(page.isFinishing)
        assertEquals(UserPrefsAt::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun secondStartSkipsConsentAndPreloadsTheFeedAdsOfTheSettings() {
        SPUtils.getInstance().put("firstlaunch", false)
        val page = launch(3).get()
        assertNull(ShadowDialog.getLatestDialog())
        // apiReadAds gaining key "3" shows the settings have arrived. Feed ads are then preloaded
        // for positions 3, 12 and 15.
        server.await { AdManager.apiReadAds["3"] != null }
        assertEquals(setOf("3", "12", "15"), AdManagerCSJ.feedAds.keys)
        runUntil { page.isFinishing }
    }

    @Test
    fun secondStartsShelfShowsTheBookListsPangleAdAfterTheBooks() {
        SPUtils.getInstance().put("firstlaunch", false)
        PrefsManager.setCateSex(1)
        // Destroys the previous launch page so that it no longer answers bus events. It then
        // follows a new launch to home and returns home's shelf list.
        fun shelf(): RecyclerView {
            controller?.destroy()
            val page = launch(3).get()
            runUntil { page.isFinishing }
            return Robolectric.buildActivity(HomeAt::class.java, shadowOf(page).nextStartedActivity).setup().get().findViewById(R.id.rvShelf)
        }
        // The actions logged for position 12, in order.
        fun adLogs() = synchronized(server.server.data) { server.server.data.getAsJsonArray("logs").map { it as JsonObject }.filter { it["position"]?.asString == "12" }.map { it["action"].asString } }
        fun adBacks() = reports().filter { it["position"].asString == "12" }.map { it["type"].asInt }
        val shelf = shelf()
        // Three books plus the ad row make 4 children, so the ad sits at index 3.
        server.await { shelf.childCount == 4 && adLogs().isNotEmpty() && adBacks().isNotEmpty() }
        val ad = shelf.getChildAt(3)
        assertEquals("AD 887120001", ad.findViewById<TextView>(R.id.tvTitle).text)
        ad.performClick()
        server.await { adLogs().size == 2 && adBacks().size == 2 }
        assertEquals(listOf("EXPOSURE", "CLICK"), adLogs())
        assertEquals(listOf(0, 1), adBacks())
        // Once position 12 is removed from the server's ad list, a new launch shows only the three
        // book rows.
        server.server.data.getAsJsonArray("ad_list").removeAll { it.asJsonObject["position"].asString == "12" }
        val books = shelf()
        server.await { books.childCount == 3 }
        assertEquals(3, books.adapter!!.itemCount)
    }

    @Test
    fun taoDouSplashWithASlotFallsToTheCountdown() {
        // Sdk id 10 still ends on the preference pages once the countdown runs out.
        val page = launch(10).get()
        runUntil { page.isFinishing }
        assertEquals(UserPrefsAt::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun skipEndsTheCountdownAtOnce() {
        val page = launch(3).get()
        // Waits for the splash bean before tapping skip. After the tap, 100 ms of idling is enough
        // to finish, far short of the countdown.
        server.await { page.viewModel.getSplashAdBean() != null }
        page.findViewById<View>(R.id.tvSkip).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(page.isFinishing)
    }

    @Test
    fun pushedBookOpensHomeWithIt() {
        PrefsManager.setCateSex(1)
        val page = launch(3).get()
        // A FindBookEvent posted while the splash is up is passed on to home as the bookId extra.
        RxBus.getDefault().post(FindBookEvent(4))
        runUntil { page.isFinishing }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(HomeAt::class.java.name, next.component!!.className)
        assertEquals(4, next.getIntExtra("bookId", 0))
    }

    @Test
    fun backtimeOnlyFinishes() {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        // LaunchAt.start with "backtime" from an arbitrary activity. That intent replaces the
        // launcher intent, and the page finishes without starting anything.
        LaunchAt.start(caller, "backtime")
        val page = launch(3, intent = shadowOf(caller).nextStartedActivity).get()
        runUntil { page.isFinishing }
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
