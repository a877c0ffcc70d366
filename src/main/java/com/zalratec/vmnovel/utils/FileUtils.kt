package com.zalratec.vmnovel.utils

import com.zalratec.vmnovel.XsApp
import java.io.File

/**
 * The downloaded chapters: one folder per book, one file per chapter.
 */
object FileUtils {
    private fun booksDir() = File(XsApp.getInstance().filesDir, "book")

    private fun bookDir(bookId: Int) = File(booksDir(), bookId.toString())

    /** Where the reader keeps a chapter's text (its book's folder is made on the way). */
    fun getChapterPath(bookId: Int, chapterId: Int): String = File(bookDir(bookId).apply { mkdirs() }, "$chapterId.txt").path

    /** The bytes of the book's downloaded chapters. */
    fun getBookCacheSize(bookId: Int): Long = bookDir(bookId).listFiles()?.sumOf { it.length() } ?: 0

    fun delBookCache(bookId: Int) {
        bookDir(bookId).deleteRecursively()
    }

    fun delAllBookCache() {
        booksDir().deleteRecursively()
    }

    /** The file's text, null when there is no such file. */
    fun loadStringFromFile(path: String): String? = File(path).takeIf { it.isFile }?.readText()

    fun saveStringToFile(path: String, text: String) {
        File(path).writeText(text)
    }
}
