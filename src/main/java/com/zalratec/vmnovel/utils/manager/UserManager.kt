/*
 * Holds the signed-in account as one Gson JSON record in the "user" preferences file. Sign-in
 * state is read from that record's token on each call, and logout removes the record.
 */
package com.zalratec.vmnovel.utils.manager

import android.content.Context
import com.google.gson.Gson
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.UserInfo

/**
 * The signed-in user, kept on the device.
 */
object UserManager {

    private const val USER_INFO = "user_info"

    private fun prefs() = XsApp.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE)

    /** The account as last saved; an empty one (no coins, no VIP) before the first. */
    fun getUserInfo(): UserInfo = prefs().getString(USER_INFO, null)?.let { Gson().fromJson(it, UserInfo::class.java) } ?: UserInfo()

    /**
     * Replaces the whole stored record with this one.
     */
    fun saveUserInfo(info: UserInfo) {
        prefs().edit().putString(USER_INFO, Gson().toJson(info)).apply()
    }

    fun isLogin() = !getUserInfo().token.isNullOrEmpty()

    /** Signed in with an account and password. */
    fun isPsdLogin() = isLogin() && PrefsManager.getLoginInfo().login_type == 1

    /**
     * Only the account record is removed. The login type kept by PrefsManager stays, but
     * isPsdLogin still turns false because it also needs isLogin.
     */
    fun logout() {
        prefs().edit().remove(USER_INFO).apply()
    }
}
