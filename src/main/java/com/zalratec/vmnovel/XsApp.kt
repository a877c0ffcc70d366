/*
 * Holds app-wide state in one Application object: the start-up configuration, the user's coins and
 * VIP flag, and the shelf list. The shelf is loaded lazily from SharedPreferences and written back
 * whole by saveShuJia. The companion's instance is set in onCreate, so getInstance() and
 * getContext() work only after the application has been created. The event methods all end in
 * logEvent, which writes to Logcat.
 */
package com.zalratec.vmnovel

import android.app.Application
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.zalratec.vmnovel.data.entity.Books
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
        /**
         * Reading it before onCreate has run throws, because the lateinit property has no value
         * yet.
         */
        private lateinit var instance: XsApp

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun getContext(): Context = instance

        /** Whether the user is a VIP, as the server last said. */
        @JvmField
        var isVip = false
    }

    private var sysInitBean: SysInitBean? = null

    /** The server's start-up configuration (settings and ad slots), once it has answered. */
    fun getSysInitBean() = sysInitBean

    fun setSysInitBean(bean: SysInitBean?) {
        sysInitBean = bean
    }

    /** Sends an ad's trouble to the server's logs. */
    fun uploadAdLog(title: String, content: String) {
        // Both subscribe handlers are empty, so the answer and any error are dropped.
        BookApi.getInstance().logUp(mapOf("type" to "ad", "title" to title, "content" to content)).subscribe({}, {})
    }

    private fun shelfPrefs() = getSharedPreferences("shelf", MODE_PRIVATE)

    /** The books on the shelf, kept on the device until the server's list replaces them. */
    val shuJiaList: MutableList<Books.Book> by lazy {
        // A missing key gives a null string, which Gson turns into null, so the shelf starts
        // empty; the list is built once per process.
        Gson().fromJson(shelfPrefs().getString("books", null), Array<Books.Book>::class.java)?.toMutableList() ?: mutableListOf()
    }

    /** Keeps these books as the shelf, on the device too. */
    fun saveShuJia(books: List<Books.Book>) {
        // When the caller passes shuJiaList itself, clearing it first would empty the source
        // before the copy, so the copy is skipped and the list is only saved.
        if (books !== shuJiaList) {
            shuJiaList.clear()
            shuJiaList.addAll(books)
        }
        // apply() writes in the background, storing the whole list as one JSON array under
        // "books".
        shelfPrefs().edit().putString("books", Gson().toJson(shuJiaList)).apply()
    }

    /** Statistics: an event with its value. */
    fun logEvent(event: String, value: String?) {
        Log.i("XsApp", "event $event: $value")
    }

    fun trackEvent(event: String, value: String) = logEvent(event, value)

    fun uploadEventValue(event: String, value: String) = logEvent(event, value)

    fun uploadEvent(event: String) = logEvent(event, "")

    private var bookCoin = 0

    /** The user's coins (书币), as the server last said. */
    fun getBookCoin() = bookCoin

    fun setBookCoin(coin: Int) {
        bookCoin = coin
    }
}
