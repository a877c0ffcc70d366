package com.zalratec.vmnovel

import android.app.Application
import android.content.Context
import android.util.Log
import com.zalratec.vmnovel.data.entity.SysInitBean
import com.zalratec.vmnovel.data.network.BookApi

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

        @JvmStatic
        fun getContext(): Context = instance
    }

    private var sysInitBean: SysInitBean? = null

    /** The server's start-up configuration (settings and ad slots), once it has answered. */
    fun getSysInitBean() = sysInitBean

    fun setSysInitBean(bean: SysInitBean?) {
        sysInitBean = bean
    }

    /** Sends an ad's trouble to the server's logs. */
    fun uploadAdLog(title: String, content: String) {
        BookApi.getInstance().logUp(mapOf("type" to "ad", "title" to title, "content" to content)).subscribe({}, {})
    }
}
