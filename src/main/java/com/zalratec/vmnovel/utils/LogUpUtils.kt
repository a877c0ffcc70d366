package com.zalratec.vmnovel.utils

import android.util.Log

/**
 * User-action and exposure logs for the server's statistics.
 */
class LogUpUtils {
    companion object Factory {
        const val LOG_RANK = "rank"
        const val LOG_SC_LIST = "sc_list"
        const val LOG_COST_CHAPTER = "cost_chapter"
        const val LOG_CACHE_MANAGE = "cache_manage"
        const val LOG_DOWNLOAD_PAGE = "download_page"

        /** What the user did where, and with which book. */
        fun userAction(type: String, page: String, name: String?, action: String, bookId: Int = 0, bookName: String? = null) {
            Log.i("LogUpUtils", "action $type/$page/$name: $action $bookId $bookName")
        }

        /** A book shown (EXPOSURE) or tapped (CLICK) in the list named by tag. */
        fun collectBookAction(type: LogType, tag: String, bookId: String) {
            Log.i("LogUpUtils", "$type $tag $bookId")
        }
    }
}
