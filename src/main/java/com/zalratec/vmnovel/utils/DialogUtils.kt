package com.zalratec.vmnovel.utils

/**
 * The app's dialogs.
 */
object DialogUtils {
}
