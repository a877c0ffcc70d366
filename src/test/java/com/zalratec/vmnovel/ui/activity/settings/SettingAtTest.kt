/*
 * Checks the settings page, reached through the Mine row, against BookServerRule's server. Each
 * test sets up the state that a row reflects: an image cache file, the system notification switch,
 * a signed-in user or the pay type. It then opens the page and reads a row's description or
 * checkbox. Opening the page a second time shows which settings are stored rather than held only
 * in the views.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.app.NotificationManager
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.bumptech.glide.Glide
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.SysInitBean
import com.zalratec.vmnovel.tapMineRow
import com.zalratec.vmnovel.ui.activity.login.LoginViewModel
import com.zalratec.vmnovel.ui.commonViews.SettingItemView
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingAtTest {
    @get:Rule
    val server = BookServerRule()

    private fun open(): SettingAt {
        // tapMineRow returns the activity whose row was tapped, and the page is built from the
        // intent that activity started.
        return Robolectric.buildActivity(SettingAt::class.java, shadowOf(tapMineRow(R.id.tvMineSetting)).nextStartedActivity).setup().get()
    }

    /**
     * A SettingItemView's second child shows the row's value.
     */
    private fun SettingAt.desc(id: Int) = (findViewById<SettingItemView>(id).getChildAt(1) as TextView).text.toString()

    private fun signIn(account: String) {
        LoginViewModel(XsApp.getInstance()).register(hashMapOf("account" to account, "password" to "pw"))
        server.await { UserManager.isLogin() }
    }

    @Test
    fun showsVersionAndCacheKeepsVolumePagingAndClearsTheCache() {
        Glide.tearDown() // Glide outlives a test's application; this test's cache is the one to clear
        val cached = File(XsApp.getInstance().cacheDir, "image_manager_disk_cache/a.0")
        cached.parentFile!!.mkdirs()
        // 2048 bytes in Glide's disk cache folder show as "2.00KB".
        cached.writeBytes(ByteArray(2048))
        val page = open()
        assertEquals("v1.0", page.desc(R.id.vw_CodeSv))
        assertEquals("2.00KB", page.desc(R.id.vw_cleanSv))
        val volume = page.findViewById<CheckBox>(R.id.cbVolumePage)
        assertTrue(volume.isChecked)
        volume.performClick()
        assertEquals("已关闭", volume.text)
        // A freshly opened page reads the stored volume-key paging choice.
        assertFalse(open().findViewById<CheckBox>(R.id.cbVolumePage).isChecked)
        page.findViewById<View>(R.id.vw_cleanSv).performClick()
        // The cache clears in the background. The size then drops to "0.00B" and the file is gone.
        server.await { page.desc(R.id.vw_cleanSv) == "0.00B" }
        assertFalse(cached.exists())
    }

    @Test
    fun notificationsMirrorTheSystemAndOpenItsSettings() {
        // The checkbox mirrors the system's notification setting, and tapping it opens the app's
        // notification settings instead of toggling.
        shadowOf(XsApp.getInstance().getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val page = open()
        val notify = page.findViewById<CheckBox>(R.id.cb_setting_notify)
        assertEquals("已关闭", notify.text)
        notify.performClick()
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(page).nextStartedActivity.action)
    }

    @Test
    fun signsOutAPasswordUserUnlessPayTypeIsFour() {
        // Sign-out is hidden when nobody is signed in, and under pay type 4 it stays hidden even
        // for a signed-in user.
        assertEquals(View.GONE, open().findViewById<View>(R.id.tv_setting_login_out).visibility)
        signIn("setting1")
        XsApp.getInstance().setSysInitBean(SysInitBean().apply { sys_conf = SysInitBean.SysConf().apply { app_pay_type = 4 } })
        assertEquals(View.GONE, open().findViewById<View>(R.id.tv_setting_login_out).visibility)
        // With no init bean, the button shows, and tapping it signs the user out and closes the
        // page.
        XsApp.getInstance().setSysInitBean(null)
        val page = open()
        page.findViewById<View>(R.id.tv_setting_login_out).performClick()
        assertFalse(UserManager.isLogin())
        assertTrue(page.isFinishing)
    }
}
