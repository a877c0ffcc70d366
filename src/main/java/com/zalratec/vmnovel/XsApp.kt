package com.zalratec.vmnovel

import android.app.Application
import android.util.Log
import com.zalratec.vmnovel.data.entity.Books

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

    /** The books on the user's shelf. */
    val shuJiaList = mutableListOf<Books.Book>()

    /** Statistics: an event with its value. */
    fun logEvent(event: String, value: String) {
        Log.i("XsApp", "event $event: $value")
    }

    fun trackEvent(event: String, value: String) = logEvent(event, value)

    fun uploadEventValue(event: String, value: String) = logEvent(event, value)

    fun uploadEvent(event: String) = logEvent(event, "")
}
