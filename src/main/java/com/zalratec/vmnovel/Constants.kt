package com.zalratec.vmnovel

/**
 * Names shared across the app: page names for statistics.
 */
object Constants {
    const val CHOSE = "chose"
    const val ACT_SPLASH = "splash"
    const val CACHE_DELETE_EVENT = "cache_delete"
    const val EVENT_BOOK_LIST_CLICK = "book_list_click"
    const val PASSWORD_DIALOG_EVENT = "password_dialog"
    /** The feedback page's slide in and out. */
    const val FEEDBACK_ENTER = android.R.anim.slide_in_left
    const val FEEDBACK_EXIT = android.R.anim.slide_out_right
}
