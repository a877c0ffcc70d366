/*
 * Takes pictures instead of asserting. Each test builds an activity with Robolectric's controller,
 * waits through BookServerRule.await until the page's data has loaded, then draws the window's
 * decor view to a PNG. Native graphics mode makes that drawing produce real pixels.
 */
package com.zalratec.vmnovel

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.FileOutputStream
import java.time.Duration

/**
 * README's start: opens the app's launcher activity (the splash) under Robolectric, with the book
 * server replacement, and saves what it shows to target/start.png; on a first start it saves the
 * privacy dialog to target/privacy.png, agrees, lets the splash run and saves the page it opens
 * to target/next.png. Not part of the test run (surefire runs *Test classes); run it with
 * `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val server = BookServerRule()

    private fun save(view: View, name: String) {
        // The view must already be laid out, because createBitmap rejects a zero width or height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory, so target/ must already exist there.
        FileOutputStream("target/$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The class comes from the manifest's launcher entry, so this follows whichever activity
        // is marked as launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup() runs create, start, postCreate, resume and visible, so the splash is on screen
        // before the first picture.
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), Intent(launch)).setup().get()
        save(activity.window.decorView, "start")
        // With no dialog shown, the test ends after start.png; a dialog that is not an AlertDialog
        // makes the cast throw.
        val consent = ShadowDialog.getLatestDialog() as AlertDialog? ?: return
        save(consent.window!!.decorView, "privacy")
        consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        server.await {
            // Moving the clock 50 ms on each check lets the splash's delayed posts come due;
            // idling alone would run only what is due now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            activity.isFinishing
        }
        // The next page is built from its class alone, so extras in the splash's intent are not
        // passed to it.
        val next = Robolectric.buildActivity(Class.forName(shadowOf(activity).nextStartedActivity.component!!.className).asSubclass(Activity::class.java)).setup().get()
        save(next.window.decorView, "next")
    }

    /** Opens home and saves each of its tabs, once loaded, to target/home-TAB.png. */
    @Test
    fun homeTabs() {
        val home = Robolectric.buildActivity(HomeAt::class.java).setup().get()
        // What "loaded" means for each tab: shelf rows bound, the city's block list present, the
        // classify strip holding tabs, and the rank container holding two children.
        val loaded = mapOf<Int, () -> Boolean>(R.id.tabShelf to { home.findViewById<RecyclerView>(R.id.rvShelf).childCount > 0 },
            R.id.tabCity to { home.findViewById<View>(R.id.rvBlocks) != null },
            R.id.tabClassify to { home.findViewById<ViewGroup>(R.id.tabLayout)?.let { (it.getChildAt(0) as ViewGroup).childCount > 0 } == true },
            R.id.tabRank to { home.findViewById<ViewGroup>(R.id.fragmentContainer)?.childCount == 2 })
        for ((tab, name) in listOf(R.id.tabShelf to "shelf", R.id.tabCity to "city", R.id.tabClassify to "classify", R.id.tabRank to "rank", R.id.tabMine to "mine")) {
            home.findViewById<View>(tab).performClick()
            // Tabs with no entry, such as mine, count as loaded at once.
            server.await(loaded[tab] ?: { true })
            save(home.window.decorView, "home-$name")
        }
    }
}
