package com.zalratec.vmnovel.ui.activity.read.dialog

import android.app.Activity
import android.app.Dialog
import android.widget.LinearLayout
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.activity.read.ReadAtParent

/**
 * At the end of the book: whether it is finished (finished: the book's book_is_action is 1) or
 * goes on, and the reader's recommended books, each opening in the reader.
 */
class SpeakDialog(activity: Activity, bookId: Int, categoryId: Int, finished: Boolean) : Dialog(activity) {
    init {
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 48, 48, 48) }
        list.addView(TextView(activity).apply { setText(if (finished) R.string.read_book_end else R.string.read_book_more) })
        (activity as? ReadAtParent)?.recommendBooks?.forEach { book ->
            list.addView(TextView(activity).apply {
                text = book.book_name
                setPadding(0, 32, 0, 0)
                setOnClickListener {
                    ReadAt.start(activity, book, "recommend")
                    activity.finish()
                }
            })
        }
        setContentView(list)
    }
}
