/*
 * Covers the two account pages, LoginAt (bind) and Login4At (login). submit builds a page from the
 * caller's last started intent, fills the account and password, presses the button and waits for
 * the page to finish. The first test counts RefreshCollectionListEvent posts on RxBus to know when
 * each shelf sync after sign-in has returned. The second test recreates each page and checks that
 * a clear-input signal on the new view model leaves the old view alone.
 */
package com.zalratec.vmnovel.ui.activity.login

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.utils.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginAtTest {
    @get:Rule
    val server = BookServerRule()

    /**
     * The receiver is the launching activity. page must name the class it last started, or
     * buildActivity gets a mismatched intent.
     */
    private fun <T : Activity> Activity.submit(page: Class<T>, account: String, password: String): T {
        val at = Robolectric.buildActivity(page, shadowOf(this).nextStartedActivity).setup().get()
        at.findViewById<EditText>(R.id.mTelEt).setText(account)
        at.findViewById<EditText>(R.id.mCodeEt).setText(password)
        at.findViewById<TextView>(R.id.mLoginBtn).performClick()
        server.await { at.isFinishing }
        return at
    }

    @Test
    fun bindsOnTheBindTabThenSignsInOnTheLoginTabWithTheShelfSynced() {
        var synced = 0
        // RxBus is global, so the subscription is disposed before the test ends.
        val syncs = RxBus.getDefault().toObservable(RefreshCollectionListEvent::class.java).subscribe { synced++ }
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoginAt.invoke(caller)
        val bind = caller.submit(LoginAt::class.java, "bound1", "pw1")
        // The new account's (empty) shelf comes back after the page has closed.
        server.await { synced == 1 }
        assertEquals("绑定", bind.findViewById<TextView>(R.id.mLoginBtn).text)
        assertTrue(UserManager.isPsdLogin())
        UserManager.logout()
        // Book 2 is put on the device shelf before login. After the sync, the shelf is the
        // server's 1 and 4 followed by the local 2.
        XsApp.getInstance().saveShuJia(listOf(Books.Book().apply { book_id = 2 }))
        Login4At.invoke(caller)
        val login = caller.submit(Login4At::class.java, "reader", "123456")
        assertEquals("登录", login.findViewById<TextView>(R.id.mLoginBtn).text)
        assertTrue(UserManager.isLogin())
        server.await { synced == 2 }
        syncs.dispose()
        assertEquals(listOf(1, 4, 2), XsApp.getInstance().shuJiaList.map { it.book_id })
    }

    @Test
    fun aRecreatedPageLeavesTheOldOnesFieldsAlone() {
        listOf(LoginAt::class.java, Login4At::class.java).forEach { page ->
            val controller = Robolectric.buildActivity(page).setup()
            val old = controller.get().findViewById<EditText>(R.id.mTelEt).apply { setText("13800000000") }
            controller.recreate()
            // Firing the new view model's clear event must leave the destroyed page's field
            // holding its number.
            controller.get().viewModel.clearInputEvent.value = true
            assertEquals("13800000000", old.text.toString())
        }
    }
}
