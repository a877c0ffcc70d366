/*
 * Saves each book's reading place in the "read_progress" preferences file, keyed by the book id as
 * text, as a comma-joined string that getReadProgress splits back into three Ints.
 */
package com.zalratec.vmnovel.utils.manager

import android.content.Context
import com.zalratec.vmnovel.XsApp

/**
 * Where the user is in each book, kept on the device.
 */
object SettingManager {
    fun getInstance() = this

    private fun prefs() = XsApp.getInstance().getSharedPreferences("read_progress", Context.MODE_PRIVATE)

    /** The chapter (1-based), the page in it and that page's first character. */
    fun saveReadProgress(bookId: Int, chapter: Int, page: Int, pos: Int) {
        // Example: book 7, chapter 3, page 2, character 150 is stored under "7" as "3,2,150".
        prefs().edit().putString("$bookId", "$chapter,$page,$pos").apply()
    }

    /** As saved; chapter 1 at its start when nothing is. */
    fun getReadProgress(bookId: Int): IntArray =
        prefs().getString("$bookId", null)?.split(',')?.map { it.toInt() }?.toIntArray() ?: intArrayOf(1, 0, 0)
}
