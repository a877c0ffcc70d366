package com.zalratec.vmnovel.utils.manager

import android.content.Context
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.LoginInfo
import com.zalratec.vmnovel.utils.FunUtils

/**
 * The user's settings, kept on the device.
 */
object PrefsManager {
    private const val CATE_SEX = "cate_sex"
    private const val API_HOST = "api_host"

    private fun prefs() = XsApp.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE)

    /** The reading preference: 0 not chosen yet, 1 boy, 2 girl. */
    fun getCateSex(): Int = prefs().getInt(CATE_SEX, 0)

    fun setCateSex(sex: Int) {
        prefs().edit().putInt(CATE_SEX, sex).apply()
    }

    /** The server's address: set on the device, else the built-in one. */
    fun getApiHost(): String = prefs().getString(API_HOST, null) ?: XsApp.getInstance().getString(R.string.api_host)

    fun setApiHost(host: String) {
        prefs().edit().putString(API_HOST, host).apply()
    }

    /** How the shelf shows its books: "grid" (covers) or else a list. */
    fun getShelfMode(): String? = prefs().getString("shelf_mode", null)

    fun setShelfMode(mode: String) {
        prefs().edit().putString("shelf_mode", mode).apply()
    }
    fun hasSetCateSex() = getCateSex() != 0

    /** How the user last signed in (LoginInfo.login_type). */
    fun getLoginInfo() = LoginInfo(prefs().getInt("login_type", 0))

    fun setLoginType(type: Int) {
        prefs().edit().putInt("login_type", type).apply()
    }

    /** Whether the reader buys the next paid chapter by itself. */
    fun isAutoBuy() = prefs().getBoolean("auto_buy", false)

    fun setAutoBuy(autoBuy: Boolean) {
        prefs().edit().putBoolean("auto_buy", autoBuy).apply()
    }

    fun isNightModel() = prefs().getBoolean("night_model", false)

    /** How the reader turns pages; this build's default until the user picks one. */
    fun getFlipStyle() = prefs().getInt("flip_style", FunUtils.getDefaultFlipStyle())
}
