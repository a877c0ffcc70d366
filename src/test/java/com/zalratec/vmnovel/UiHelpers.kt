/*
 * Helpers shared by the activity tests: reading the latest toast, reaching a row on home's mine
 * tab, and building whatever page an activity starts.
 */
package com.zalratec.vmnovel

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The latest toast's text: the app's toasts carry it, utilcode's show it in their own view. */
fun lastToast(): String? = ShadowToast.getTextOfLatestToast()
    ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Opens home on the mine tab and taps the row of this id. */
fun tapMineRow(id: Int): HomeAt {
    val home = Robolectric.buildActivity(HomeAt::class.java).setup().get()
    home.findViewById<View>(R.id.tabMine).performClick()
    // The row must be found once the mine tab shows; a null view makes the click throw.
    home.findViewById<View>(id).performClick()
    return home
}

/** Calls the starter from a plain caller activity and builds the page that it starts. */
fun <T : Activity> launch(page: Class<T>, starter: (Activity) -> Unit): T {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    // The starter must start an activity from caller; the first one it started is taken, together
    // with its intent and extras.
    starter(caller)
    return Robolectric.buildActivity(page, shadowOf(caller).nextStartedActivity).setup().get()
}
