/*
 * Stores each book's catalogue on the device as JSON in the private "catalogs" preferences, keyed
 * by book id; saveCatalogs replaces the stored list and getCatalogs reads it back.
 */
package com.zalratec.vmnovel.utils.manager

import android.content.Context
import com.google.gson.Gson
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BookCatalogs

/**
 * The books' catalogues as the server last gave them, kept on the device.
 */
object CacheManager {
    fun getInstance() = this

    private fun prefs() = XsApp.getInstance().getSharedPreferences("catalogs", Context.MODE_PRIVATE)

    /**
     * For a book never saved, getString gives null, Gson parses that to null, and the result is an
     * empty list.
     */
    fun getCatalogs(bookId: Int): List<BookCatalogs.BookCatalog> =
        Gson().fromJson(prefs().getString("$bookId", null), Array<BookCatalogs.BookCatalog>::class.java)?.toList() ?: emptyList()

    fun saveCatalogs(bookId: Int, catalogs: List<BookCatalogs.BookCatalog>) {
        // apply() writes in the background, so a read right after may still see the old catalogue.
        prefs().edit().putString("$bookId", Gson().toJson(catalogs)).apply()
    }
}
