/*
 * Tests the password login and register page reached from the mine tab's user row. submit fills
 * the account and password, the optional confirmation and the agreement box, then presses the
 * button. It switches to register mode first when a confirmation is given. Outcomes are read from
 * the last toast, from UserManager and from whether the page finishes.
 */
package com.zalratec.vmnovel.ui.activity.login

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.zalratec.vmnovel.AgreementUrls
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.lastToast
import com.zalratec.vmnovel.tapMineRow
import com.zalratec.vmnovel.ui.activity.website.WebsiteAt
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


@RunWith(RobolectricTestRunner::class)
class Login2AtTest {
    @get:Rule
    val server = BookServerRule()

    private fun open(): Login2At {
        // Built from the intent that tapping the mine tab's user row started, which is the same
        // path a user takes.
        return Robolectric.buildActivity(Login2At::class.java, shadowOf(tapMineRow(R.id.tvMineUser)).nextStartedActivity).setup().get()
    }

    private fun Login2At.submit(account: String, password: String, again: String? = null, agree: Boolean = true) {
        // The register tab is clicked only when a confirmation is given. The confirmation field is
        // always set, to null in login mode.
        if (again != null) findViewById<View>(R.id.tvRegister).performClick()
        findViewById<EditText>(R.id.mTelEt).setText(account)
        findViewById<EditText>(R.id.mCodeEt).setText(password)
        findViewById<EditText>(R.id.etSurePsd).setText(again)
        findViewById<CheckBox>(R.id.checkbox).isChecked = agree
        findViewById<View>(R.id.mLoginBtn).performClick()
    }

    @Test
    fun registersThenSignsInWithThatPassword() {
        val page = open()
        val tip = page.findViewById<TextView>(R.id.tvPrivacyTip)
        (tip.text as Spanned).getSpans(0, tip.length(), ClickableSpan::class.java)[1].onClick(tip)
        val web = Robolectric.buildActivity(WebsiteAt::class.java, shadowOf(page).nextStartedActivity).setup().get()
        assertEquals(AgreementUrls.privacyUrl(), shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        // Registering finishes the page and leaves a password login in place. After logout the
        // same account and password sign in.
        page.submit("reg2", "pw2", again = "pw2")
        server.await { page.isFinishing }
        assertEquals("注册成功", lastToast())
        assertTrue(UserManager.isPsdLogin())
        UserManager.logout()
        val again = open()
        again.submit("reg2", "pw2")
        server.await { again.isFinishing }
        assertEquals("登录成功", lastToast())
        assertTrue(UserManager.isLogin())
    }

    @Test
    fun wrongPasswordIsRefused() {
        val page = open()
        page.submit("reader", "wrong")
        // A wrong password gives a toast from the server's answer, and the page stays open and
        // signed out.
        server.await { lastToast() == "密码错误" }
        assertFalse(UserManager.isLogin())
        assertFalse(page.isFinishing)
    }

    @Test
    fun emptyDifferingOrUnagreedInputIsNotSent() {
        val page = open()
        // All three are refused before any request, so each toast is read at once without waiting.
        // In order: empty account, agreement unchecked, passwords that differ.
        page.submit("", "123456")
        assertEquals("请输入账号", lastToast())
        page.submit("reader", "123456", agree = false)
        assertEquals("请勾选同意用户协议与隐私协议", lastToast())
        page.submit("reg3", "a", again = "b")
        assertEquals("两次输入的密码不一致", lastToast())
    }
}
