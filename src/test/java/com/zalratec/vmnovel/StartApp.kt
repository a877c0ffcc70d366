package com.zalratec.vmnovel

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.FileOutputStream

/**
 * README's start: opens the app's launcher activity under Robolectric, with the book server
 * replacement, and saves what it shows to target/start.png. Not part of the test run (surefire runs *Test classes); run it with
 * `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val server = BookServerRule()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(Class.forName(launch.component!!.className).asSubclass(android.app.Activity::class.java), Intent(launch)).setup().get()
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream("target/start.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Opens home and saves each of its tabs, once loaded, to target/home-TAB.png. */
    @Test
    fun homeTabs() {
        val home = Robolectric.buildActivity(HomeAt::class.java).setup().get()
        val loaded = mapOf<Int, () -> Boolean>(R.id.tabShelf to { home.findViewById<RecyclerView>(R.id.rvShelf).childCount > 0 },
            R.id.tabCity to { home.findViewById<View>(R.id.rvBlocks) != null })
        for ((tab, name) in listOf(R.id.tabShelf to "shelf", R.id.tabCity to "city", R.id.tabClassify to "classify", R.id.tabRank to "rank", R.id.tabMine to "mine")) {
            home.findViewById<View>(tab).performClick()
            server.await(loaded[tab] ?: { true })
            val view = home.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            FileOutputStream("target/home-$name.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
