package com.zalratec.vmnovel.utils

import com.zalratec.vmnovel.XsApp
import java.io.File

/**
 * The files the app keeps: a book's downloaded chapters under book/BOOK_ID/ in the app's files.
 */
object FileUtils {

    fun getChapterPath(bookId: Int, chapterId: Int): String = File(XsApp.getInstance().filesDir, "book/$bookId/$chapterId.txt").path

    /** The file's text, null when there is no such file. */
    fun loadStringFromFile(path: String): String? = File(path).takeIf { it.isFile }?.readText()

    fun saveStringToFile(path: String, text: String) {
        File(path).apply { parentFile?.mkdirs() }.writeText(text)
    }
}
