/*
 * Checks the invite-code dialog opened from the Mine row for a signed-in account. A valid code is
 * accepted once and kept in SPUtils under inviteCode, and a second entry is turned away. Short or
 * unknown codes are refused while the dialog stays up. The enter helper opens the dialog, takes it
 * as the latest shown dialog, types the code and taps confirm.
 */
package com.zalratec.vmnovel.ui.dialog

import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.lastToast
import com.zalratec.vmnovel.tapMineRow
import com.zalratec.vmnovel.ui.activity.login.LoginViewModel
import com.zalratec.vmnovel.utils.manager.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class InviteCodeInputDialogTest {
    @get:Rule
    val server = BookServerRule()

    private fun signIn(account: String) {
        LoginViewModel(XsApp.getInstance()).register(hashMapOf("account" to account, "password" to "pw"))
        server.await { UserManager.isLogin() }
    }

    /**
     * Each call opens a new dialog through tapMineRow and returns that dialog after the confirm
     * tap.
     */
    private fun enter(code: String) = tapMineRow(R.id.tvMineInvite).let { ShadowDialog.getLatestDialog() as InviteCodeInputDialog }.apply {
        findViewById<EditText>(R.id.etCode).setText(code)
        findViewById<TextView>(R.id.tvSure).performClick()
    }

    @Test
    fun acceptsAnInviteCodeOnce() {
        signIn("invited1")
        val dialog = enter("INV0002")
        server.await { !dialog.isShowing }
        // Once the input dialog closes, the newest dialog is the message that names the accepted
        // code.
        assertEquals("邀请码 INV0002 已填写", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals("INV0002", SPUtils.getInstance().getString("inviteCode"))
        enter("INV0002")
        // The repeat is refused only after a round trip, so the test waits for the toast.
        server.await { lastToast() == "您已填写过邀请码" }
    }

    @Test
    fun refusesAShortOrUnknownCode() {
        signIn("invited2")
        val short = enter("INV1")
        // INV1 is refused at once without any wait, so the length check runs before any request;
        // INV0002, by contrast, has 7 characters.
        assertEquals("请输入完整的邀请码", lastToast())
        // A refused code leaves the dialog open, so it is dismissed here before the next one
        // opens.
        short.dismiss()
        enter("NOSUCH1")
        server.await { lastToast() == "邀请码无效" }
        // After the unknown code is refused, the input dialog is still the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() is InviteCodeInputDialog)
    }
}
