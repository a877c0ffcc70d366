package com.zalratec.vmnovel

import android.app.Application
import android.util.Log
import com.zalratec.vmnovel.data.entity.SysInitBean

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

    private var sysInit: SysInitBean? = null

    /** The server's start-up settings, once the app has them. */
    fun getSysInitBean() = sysInit

    fun setSysInitBean(bean: SysInitBean?) {
        sysInit = bean
    }

    companion object {
        private lateinit var instance: XsApp

        @JvmStatic
        fun getInstance() = instance

        /** Whether the user is a VIP, as the server last said. */
        @JvmField
        var isVip = false
    }
}
