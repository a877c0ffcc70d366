/*
 * Builds the end-of-book dialog in code as a vertical list. The first row says whether the book
 * goes on or has ended. Each following row is a recommended book, and tapping it opens that book
 * in a new reader and closes the current one.
 */
package com.zalratec.vmnovel.ui.activity.read.dialog

import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.read.ReadAt

/**
 * The end of the book: finished or to be continued, and the reader's recommended books to read.
 */
class SpeakDialog(activity: ReadAt, bookId: Int, categoryId: Int, serial: Boolean) : Dialog(activity) {
    init {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        for (book in listOf(null) + activity.recommendBooks) list.addView(TextView(activity).apply {
            if (book == null) setText(if (serial) R.string.read_book_more else R.string.read_book_end) else text = book.book_name
            setPadding(0, 24, 0, 24)
            book?.let { setOnClickListener { ReadAt.start(activity, book, "recommend"); activity.finish() } }
        })
        setContentView(list)
    }
}
