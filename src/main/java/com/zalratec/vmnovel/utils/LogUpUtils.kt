package com.zalratec.vmnovel.utils

import android.util.Log
import com.zalratec.vmnovel.data.network.BookApi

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

        /** Sends a user's action (module, page, what, action, and the book if any) to the server's logs. */
        fun userAction(module: String, page: String, content: String?, action: String, bookId: Int = 0, bookName: String? = null) {
            val fields = mapOf("type" to "action", "module" to module, "page" to page, "content" to content.orEmpty(), "action" to action,
                "book_id" to bookId.toString(), "book_name" to bookName.orEmpty())
            BookApi.getInstance().logUp(fields).subscribe({}, {})
        }

        /** A book shown (EXPOSURE) or tapped (CLICK) in the list named by tag. */
        fun collectBookAction(type: LogType, tag: String, bookId: String) {
            Log.i("LogUpUtils", "$type $tag $bookId")
        }
    }
}
