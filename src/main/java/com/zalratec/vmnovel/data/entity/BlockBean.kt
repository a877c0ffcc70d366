/*
 * checked starts false; the other fields mirror the server's keys, and book_list may be null.
 */
package com.zalratec.vmnovel.data.entity

/**
 * A block of the book city or of a rank: its books, a page at a time.
 */
class BlockBean {
    var block_id: Int = 0
    var block_name: String? = null
    var block_intro: String? = null
    var num: Int = 0
    var book_list: List<Books.Book>? = null
    var checked: Boolean = false
}
