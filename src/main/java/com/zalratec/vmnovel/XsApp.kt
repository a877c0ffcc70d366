package com.zalratec.vmnovel

import android.app.Application
import android.util.Log
import com.zalratec.vmnovel.data.entity.Books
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

    companion object {
        private lateinit var instance: XsApp

        @JvmStatic
        fun getInstance() = instance

        /** The books on the shelf. */
        @JvmField
        var shuJiaList = ArrayList<Books.Book>()
    }

    /** The server's start-up configuration, once it has been read. */
    var sysInit: SysInitBean? = null

    fun getSysInitBean() = sysInit
}
