package com.zalratec.vmnovel.utils

import com.zalratec.vmnovel.data.network.BookApi

/**
 * User-action and exposure logs for the server's statistics.
 */
class LogUpUtils {
    companion object Factory {
        /** Sends a user's action (module, page, what, action, and the book if any) to the server's logs. */
        fun userAction(module: String, page: String, content: String, action: String, bookId: Int = 0, bookName: String = "") {
            val fields = mapOf("type" to "action", "module" to module, "page" to page, "content" to content, "action" to action,
                "book_id" to bookId.toString(), "book_name" to bookName)
            BookApi.getInstance().logUp(fields).subscribe({}, {})
        }

        /** The exposure tag of the search results. */
        const val LOG_SEARCH_RESULT = "search_result"

        /** Sends a search (hit or not, keyword, the ids of the books hit, page) to the server's logs. */
        fun getSearchLog(isHit: String, keyword: String, hitBooks: String?, page: String) {
            val fields = mapOf("type" to "search", "is_hit" to isHit, "keyword" to keyword, "hit_books" to hitBooks.orEmpty(), "page" to page)
            BookApi.getInstance().logUp(fields).subscribe({}, {})
        }
    }
}
