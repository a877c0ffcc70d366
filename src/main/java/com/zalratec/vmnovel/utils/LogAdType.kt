package com.zalratec.vmnovel.utils

/**
 * Kinds of ads, as logs and view tags name them.
 */
object LogAdType {
    const val SPLASH = "splash"
    const val INFO = "info"
}
