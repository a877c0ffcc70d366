/*
 * Drives the three user-preference pages under Robolectric and checks what each one stores and
 * what it starts. On the template page, picking a sex stores it and moves on to HomeAt. The second
 * page can be skipped, which stores the default. The third page edits an existing choice without
 * leaving, and posts its events only once it stops. The stored value is read back through
 * PrefsManager.getCateSex, and the third test sets that value itself before its page is built.
 */
package com.zalratec.vmnovel.ui.activity.userPrefs

import android.app.Activity
import android.view.View
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.ChangeScPageEvent
import com.zalratec.vmnovel.data.entity.RankChangeEvent
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserPrefsAtTest {
    @Test
    fun newUserPicksGirlOnTheTemplatePageAndGoesHome() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Calling UserPrefsAt with an activity starts the page from that activity. The test reads
        // the recorded intent back and builds the real page from it, so the page gets exactly what
        // the app sends.
        UserPrefsAt(caller)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(UserPrefsAt::class.java.name, intent.component!!.className)
        val page = Robolectric.buildActivity(UserPrefsAt::class.java, intent).setup().get()
        assertEquals(View.GONE, page.findViewById<View>(R.id.titleBar).visibility)
        page.findViewById<View>(R.id.tvGirl).performClick()
        // The girl choice is stored as 2 and boy as 1, as the skip test and the third test
        // confirm.
        assertEquals(2, PrefsManager.getCateSex())
        assertEquals(HomeAt::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        assertTrue(page.isFinishing)
    }

    @Test
    fun newUserSkipsOnTheSecondPageAsABoy() {
        val page = Robolectric.buildActivity(UserPrefs2At::class.java).setup().get()
        page.findViewById<View>(R.id.tvSkip).performClick()
        assertEquals(1, PrefsManager.getCateSex())
        assertEquals(HomeAt::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun returningUserChangesOnTheThirdPageAndLeavingTellsTheOtherPages() {
        PrefsManager.setCateSex(2)
        // The subscription is made before the page exists so that nothing it posts is missed.
        // values()[0] and values()[1] depend on the order in which the two events are posted.
        val events = RxBus.getDefault().toObservable(Any::class.java).test()
        val controller = Robolectric.buildActivity(UserPrefs3At::class.java).setup()
        val page = controller.get()
        val boy = page.findViewById<View>(R.id.tvBoy)
        assertFalse(boy.isSelected)
        assertEquals(View.GONE, page.findViewById<View>(R.id.tvSkip).visibility)
        boy.performClick()
        assertEquals(1, PrefsManager.getCateSex())
        assertTrue(boy.isSelected)
        // Unlike the first two pages, a choice made here neither starts HomeAt nor finishes the
        // page.
        assertNull(shadowOf(page).nextStartedActivity)
        assertFalse(page.isFinishing)
        // The events are checked only after pause and stop, because that is when the page posts
        // them.
        controller.pause().stop()
        assertEquals(1, (events.values()[0] as ChangeScPageEvent).sex)
        assertTrue(events.values()[1] is RankChangeEvent)
    }
}
