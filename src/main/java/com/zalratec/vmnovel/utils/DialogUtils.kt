package com.zalratec.vmnovel.utils

import android.app.Activity
import com.zalratec.vmnovel.ui.dialog.CommentDialog

/**
 * The app's dialogs.
 */
object DialogUtils {
    /** Lets the user write a comment on the book, with the stars picked so far. */
    fun showCommentDialog(activity: Activity, bookId: Int, stars: Int) {
        CommentDialog(activity, bookId, stars).show()
    }
}
