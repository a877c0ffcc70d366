package com.zalratec.vmnovel

import android.app.Application
import android.util.Log
import com.google.gson.Gson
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
    }

    /** The server's start-up configuration, once it has been read. */
    var sysInit: SysInitBean? = null

    fun getSysInitBean() = sysInit

    private fun shelfPrefs() = getSharedPreferences("shelf", MODE_PRIVATE)

    /** The books on the shelf, kept on the device until the server's list replaces them. */
    val shuJiaList: MutableList<Books.Book> by lazy {
        Gson().fromJson(shelfPrefs().getString("books", null), Array<Books.Book>::class.java)?.toMutableList() ?: mutableListOf()
    }

    /** Keeps these books as the shelf, on the device too. */
    fun saveShuJia(books: List<Books.Book>) {
        if (books !== shuJiaList) {
            shuJiaList.clear()
            shuJiaList.addAll(books)
        }
        shelfPrefs().edit().putString("books", Gson().toJson(shuJiaList)).apply()
    }
}
