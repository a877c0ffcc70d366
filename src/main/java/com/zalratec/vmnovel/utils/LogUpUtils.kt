package com.zalratec.vmnovel.utils

/**
 * User-action and exposure logs for the server's statistics.
 */
class LogUpUtils {
    companion object Factory {
        /** The exposure tag of the rank lists. */
        const val LOG_RANK = "rank"
    }
}
