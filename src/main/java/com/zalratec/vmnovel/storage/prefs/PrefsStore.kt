/*
 * Each getInstance call builds a new store over the named SharedPreferences of the app instance,
 * so every store with the same name shares the same values. put writes asynchronously through
 * apply.
 */
package com.zalratec.vmnovel.storage.prefs

import android.content.Context
import com.zalratec.vmnovel.XsApp

/**
 * Values kept on the device under a store's name; an unset number reads -1.
 */
class PrefsStore private constructor(name: String) {
    private val prefs = XsApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE)

    fun getInt(key: String): Int = prefs.getInt(key, -1)

    fun put(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    companion object {
        fun getInstance(name: String) = PrefsStore(name)
    }
}
