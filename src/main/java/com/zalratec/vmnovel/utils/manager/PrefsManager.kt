package com.zalratec.vmnovel.utils.manager

import android.content.Context
import com.zalratec.vmnovel.XsApp

/**
 * The user's settings, kept on the device.
 */
object PrefsManager {
    private const val CATE_SEX = "cate_sex"

    private fun prefs() = XsApp.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /** The reading preference: 0 not chosen yet, 1 boy, 2 girl. */
    fun getCateSex(): Int = prefs().getInt(CATE_SEX, 0)

    fun setCateSex(sex: Int) {
        prefs().edit().putInt(CATE_SEX, sex).apply()
    }
}
