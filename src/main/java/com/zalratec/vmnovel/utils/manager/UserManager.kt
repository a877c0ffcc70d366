package com.zalratec.vmnovel.utils.manager

import android.content.Context
import com.google.gson.Gson
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.UserInfo

/**
 * The signed-in user, kept on the device.
 */
object UserManager {
    private fun prefs() = XsApp.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE)

    /** The stored user; an empty one (no token) when nobody is signed in. */
    fun getUserInfo(): UserInfo = Gson().fromJson(prefs().getString("user_info", null), UserInfo::class.java) ?: UserInfo()

    fun saveUserInfo(userInfo: UserInfo) {
        prefs().edit().putString("user_info", Gson().toJson(userInfo)).apply()
    }

    fun isLogin() = !getUserInfo().token.isNullOrEmpty()

    /** Signed in with an account and password. */
    fun isPsdLogin() = isLogin() && PrefsManager.getLoginInfo().login_type == 1

    fun logout() {
        prefs().edit().remove("user_info").apply()
    }
}
