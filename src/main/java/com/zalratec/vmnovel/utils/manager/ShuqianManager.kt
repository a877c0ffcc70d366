/*
 * Keeps each book's bookmarks as one JSON array in the "bookmarks" preferences file, under the
 * book id; adding reads that array and writes it back one entry longer.
 */
package com.zalratec.vmnovel.utils.manager

import android.content.Context
import com.google.gson.Gson
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BookmarksBean

/**
 * The bookmarks (书签) of each book, kept on the device.
 */
object ShuqianManager {
    fun getInstance() = this

    private fun prefs() = XsApp.getInstance().getSharedPreferences("bookmarks", Context.MODE_PRIVATE)

    fun getBookmarks(bookId: Int): List<BookmarksBean> =
        Gson().fromJson(prefs().getString("$bookId", null), Array<BookmarksBean>::class.java)?.toList() ?: emptyList()

    /** Adds the bookmark to the book's (none when it is null). */
    fun seBookmarksBean(bean: BookmarksBean?, bookId: Int) {
        bean ?: return
        // The bookmark is appended last with no duplicate check, so saving the same bookmark twice
        // stores it twice.
        prefs().edit().putString("$bookId", Gson().toJson(getBookmarks(bookId) + bean)).apply()
    }
}
