package com.zalratec.vmnovel

import android.app.Application
import android.util.Log

/**
 * The application; reachable from anywhere through getInstance().
 */
class XsApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /** Notes that a page was shown (page statistics). */
    fun reportPage(pageName: String) {
        Log.i("XsApp", "page $pageName")
    }

    companion object {
        private lateinit var instance: XsApp

        @JvmStatic
        fun getInstance() = instance
    }
}
