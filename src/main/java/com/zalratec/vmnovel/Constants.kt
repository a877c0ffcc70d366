package com.zalratec.vmnovel

/**
 * Names shared across the app: page names for statistics.
 */
object Constants {
    const val CHOSE = "chose"
    const val ACT_SPLASH = "splash"
}
