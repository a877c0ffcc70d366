package com.zalratec.vmnovel

/**
 * Names shared across the app: page names for statistics.
 */
object Constants {
    const val CHOSE = "chose"
    const val ACT_SPLASH = "splash"
    /** The feedback page's slide in and out. */
    const val FEEDBACK_ENTER = android.R.anim.slide_in_left
    const val FEEDBACK_EXIT = android.R.anim.slide_out_right
}
