package com.zalratec.vmnovel.utils

import com.zalratec.vmnovel.data.network.BookApi

/**
 * User-action and exposure logs for the server's statistics.
 */
class LogUpUtils {
    companion object Factory {
        /** The exposure tag of the rank lists. */
        const val LOG_RANK = "rank"
        /** Sends a user's action (module, page, what, action, and the book if any) to the server's logs. */
        fun userAction(module: String, page: String, content: String, action: String, bookId: Int = 0, bookName: String = "") {
            val fields = mapOf("type" to "action", "module" to module, "page" to page, "content" to content, "action" to action,
                "book_id" to bookId.toString(), "book_name" to bookName)
            BookApi.getInstance().logUp(fields).subscribe({}, {})
        }
    }
}
