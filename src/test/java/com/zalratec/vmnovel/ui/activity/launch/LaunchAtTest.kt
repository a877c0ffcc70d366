package com.zalratec.vmnovel.ui.activity.launch

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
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
        SPUtils.getInstance().clear()
        AdManagerCSJ.feedAds.clear()
        AdManager.apiReadAds.clear()
    }

    private var controller: ActivityController<LaunchAt>? = null

    /** The bus outlives a test: a page left alive would still answer its events. */
    @After
    fun close() {
        controller?.destroy()
    }

    /** A cold start from the launcher, the server giving the splash to that sdk id. */
    private fun launch(sdkId: Int, agreed: Boolean = true, intent: Intent? = null): ActivityController<LaunchAt> {
        server.server.data.addProperty("splash_sdk_id", sdkId)
        if (agreed) SPUtils.getInstance().put("AGREE_PRIVATE", true)
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(LaunchAt::class.java, intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
            .also { controller = it }
    }

    /** Lets the clock run (countdowns, splash display) until the condition holds. */
    private fun runUntil(condition: () -> Boolean) = server.await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun reports() = synchronized(server.server.data) { server.server.data.getAsJsonArray("ad_backs").map { it as JsonObject } }

    private fun reported(tagId: Int, type: Int) = reports().any { it["tag_id"].asInt == tagId && it["type"].asInt == type }

    @Test
    fun firstStartAsksConsentThenCountsDownToThePreferencePages() {
        val page = launch(3, agreed = false).get()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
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
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun pangleSplashShowsItsViewUntilItsTimeIsOverThenHome() {
        PrefsManager.setCateSex(2)
        val page = launch(2).get()
        runUntil { page.binding.splashContainer.childCount == 1 }
        runUntil { page.isFinishing }
        assertEquals(HomeAt::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        server.await { reported(11, 2) && reported(11, 0) }
    }

    @Test
    fun serversImageAdReportsATapOpensItsLinkAndLeavesOnReturn() {
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        val controller = launch(6)
        val page = controller.get()
        runUntil { page.binding.adImage.drawable is BitmapDrawable }
        page.binding.adImage.performClick()
        assertEquals("https://www.example.com/promo", shadowOf(page).nextStartedActivity.dataString)
        server.await { reported(13, 0) && reported(13, 1) }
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
        server.await { AdManager.apiReadAds["3"] != null }
        assertEquals(setOf("3", "12", "15"), AdManagerCSJ.feedAds.keys)
        runUntil { page.isFinishing }
    }

    @Test
    fun taoDouSplashWithASlotFallsToTheCountdown() {
        val page = launch(10).get()
        runUntil { page.isFinishing }
        assertEquals(UserPrefsAt::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun skipEndsTheCountdownAtOnce() {
        val page = launch(3).get()
        server.await { page.viewModel.getSplashAdBean() != null }
        page.findViewById<View>(R.id.tvSkip).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(page.isFinishing)
    }

    @Test
    fun pushedBookOpensHomeWithIt() {
        PrefsManager.setCateSex(1)
        val page = launch(3).get()
        RxBus.getDefault().post(FindBookEvent(4))
        runUntil { page.isFinishing }
        val next = shadowOf(page).nextStartedActivity
        assertEquals(HomeAt::class.java.name, next.component!!.className)
        assertEquals(4, next.getIntExtra("bookId", 0))
    }

    @Test
    fun backtimeOnlyFinishes() {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        LaunchAt.start(caller, "backtime")
        val page = launch(3, intent = shadowOf(caller).nextStartedActivity).get()
        runUntil { page.isFinishing }
        assertNull(shadowOf(page).nextStartedActivity)
    }
}
