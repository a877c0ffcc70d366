package com.zalratec.vmnovel.utils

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

        /** Sends a book shown (EXPOSURE) or tapped (CLICK) in the list named by tag to the server's logs. */
        fun collectBookAction(type: LogType, tag: String, bookId: String) {
            val fields = mapOf("type" to "book", "action" to type.name, "tag" to tag, "book_id" to bookId)
            BookApi.getInstance().logUp(fields).subscribe({}, {})
        }

        /** The exposure tag of the search results. */
        const val LOG_SEARCH_RESULT = "search_result"

        /** Sends a search (hit or not, keyword, the ids of the books hit, page) to the server's logs. */
        fun getSearchLog(isHit: String, keyword: String, hitBooks: String?, page: String) {
            val fields = mapOf("type" to "search", "is_hit" to isHit, "keyword" to keyword, "hit_books" to hitBooks.orEmpty(), "page" to page)
            BookApi.getInstance().logUp(fields).subscribe({}, {})
        }

        /** Sends an ad shown (EXPOSURE) or tapped (CLICK) at its position, with its network and kind, to the server's logs. */
        fun postAdInfoLog(type: LogType, adPosition: String, source: String, adType: String) {
            val fields = mapOf("type" to "ad_info", "action" to type.name, "position" to adPosition, "source" to source, "ad_type" to adType)
            BookApi.getInstance().logUp(fields).subscribe({}, {})
        }
    }
}
