/*
 * Checks that the Mine tab's user and signature rows open ChangeNickNameAt for a result, and that
 * the edited text comes back to the row. For the signature, it also checks that the text reaches
 * the test book server behind BookServerRule. Each test first registers an account through
 * LoginViewModel and waits until UserManager reports a login before opening HomeAt. The page's
 * result code and intent are then handed back to HomeAt by hand with receiveResult.
 */
package com.zalratec.vmnovel.ui.activity.userinfo

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.lastToast
import com.zalratec.vmnovel.tapMineRow
import com.zalratec.vmnovel.ui.activity.login.LoginViewModel
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeNickNameAtTest {
    @get:Rule
    val server = BookServerRule()

    @Test
    fun theMineRowEditsTheNicknameWithinItsLimitAndShowsIt() {
        LoginViewModel(XsApp.getInstance()).register(hashMapOf("account" to "nick1", "password" to "pw"))
        server.await { UserManager.isLogin() }
        val nickname = UserManager.getUserInfo().nickname!!
        val home = Robolectric.buildActivity(HomeAt::class.java).setup().get()
        home.findViewById<View>(R.id.tabMine).performClick()
        val row = home.findViewById<TextView>(R.id.tvMineUser)
        assertEquals(nickname, row.text.toString())
        row.performClick()
        val started = shadowOf(home).nextStartedActivityForResult
        // 11 is the request code of the nickname row. The same number later comes back as the
        // page's result code.
        assertEquals(11, started.requestCode)
        val page = Robolectric.buildActivity(ChangeNickNameAt::class.java, started.intent).setup().get()
        // The counter shows how many of 11 characters remain, so a 6-character nickname reads
        // 5/11.
        assertEquals("${11 - nickname.length}/11", page.findViewById<TextView>(R.id.contentLengthNum).text.toString())
        val edit = page.findViewById<EditText>(R.id.updateContentEt)
        edit.setText("")
        // Appending 12 characters to an empty field goes over the limit of 11. That shows the
        // toast and keeps only the first 11 characters, dropping the final 8.
        edit.append("新的昵称12345678")
        assertEquals("你输入的字数已经超过了限制！", lastToast())
        assertEquals("新的昵称1234567", edit.text.toString())
        // Child 2 of the title view is the control that sends the edit, so this index depends on
        // the order of TitleView's children.
        page.findViewById<TitleView>(R.id.vw_title).getChildAt(2).performClick()
        assertEquals(11, shadowOf(page).resultCode)
        shadowOf(home).receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        // The row is updated asynchronously after the result arrives, so the test waits instead of
        // asserting at once.
        server.await { row.text.toString() == "新的昵称1234567" }
    }

    @Test
    fun theSignatureRowEditsTheSignatureKeptByTheServer() {
        LoginViewModel(XsApp.getInstance()).register(hashMapOf("account" to "sign1", "password" to "pw"))
        server.await { UserManager.isLogin() }
        val home = tapMineRow(R.id.tvMineSign)
        val started = shadowOf(home).nextStartedActivityForResult
        val page = Robolectric.buildActivity(ChangeNickNameAt::class.java, started.intent).setup().get()
        // The signature limit is 50, and a new account has an empty signature, so all 50
        // characters remain.
        assertEquals("50/50", page.findViewById<TextView>(R.id.contentLengthNum).text.toString())
        page.findViewById<EditText>(R.id.updateContentEt).setText("读书使人快乐")
        page.findViewById<TitleView>(R.id.vw_title).getChildAt(2).performClick()
        shadowOf(home).receiveResult(started.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        server.await { home.findViewById<TextView>(R.id.tvMineSign).text.toString() == "读书使人快乐" }
        // The last user in the server's data is the account just registered, and its stored
        // signature must match the edit.
        assertEquals("读书使人快乐", server.server.data.getAsJsonArray("users").last().asJsonObject["signature"].asString)
    }
}
