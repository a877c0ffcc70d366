/*
 * hit_books is a single string rather than a list, so the ids must be split out of it; result
 * holds the books either way.
 */
package com.zalratec.vmnovel.data.entity

/**
 * A page of search results: is_hit 1 when books match the keyword (their ids in hit_books),
 * 0 when the result holds related books only.
 */
class SearchResultResp {
    var code: Int = 0
    var result: List<Books.Book>? = null
    var is_hit: Int = 0
    var hit_books: String? = null
}
