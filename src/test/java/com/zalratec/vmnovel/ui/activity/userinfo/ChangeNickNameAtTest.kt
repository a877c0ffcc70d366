package com.zalratec.vmnovel.ui.activity.userinfo

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.lastToast
import com.zalratec.vmnovel.ui.commonViews.TitleView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeNickNameAtTest {
    @Test
    fun editsTheNicknameWithinItsLimitAndReturnsIt() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        ChangeNickNameAt(caller, 11, "老书友")
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(11, started.requestCode)
        val page = Robolectric.buildActivity(ChangeNickNameAt::class.java, started.intent).setup().get()
        val count = page.findViewById<TextView>(R.id.contentLengthNum)
        assertEquals("8/11", count.text.toString())
        val edit = page.findViewById<EditText>(R.id.updateContentEt)
        edit.append("12345678")
        assertEquals("0/11", count.text.toString())
        edit.append("9")
        assertEquals("你输入的字数已经超过了限制！", lastToast())
        assertEquals("老书友12345678", edit.text.toString())
        assertEquals("修改昵称", page.findViewById<TitleView>(R.id.vw_title).contentView.text)
        page.findViewById<TitleView>(R.id.vw_title).getChildAt(2).performClick()
        assertEquals(11, shadowOf(page).resultCode)
        assertEquals("老书友12345678", shadowOf(page).resultIntent.getStringExtra("content"))
    }
}
