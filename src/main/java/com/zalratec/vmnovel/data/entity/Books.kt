/*
 * Book is Serializable, so it can be passed between pages. Its identity is its book_id alone,
 * which lets lists and sets find or drop a book even when other fields such as cacheSize differ.
 */
package com.zalratec.vmnovel.data.entity

import java.io.Serializable

class Books {
    /**
     * A book as the server lists it. Two books are the same book when their ids are equal.
     */
    class Book : Serializable {
        var book_id: Int = 0
        var book_name: String? = null
        var book_brief: String? = null
        var book_cover: String? = null
        var author_name: String? = null
        var category_id: Int = 0
        var category_name: String? = null
        var book_level: String? = null
        var book_word_num: Int = 0
        var book_is_action: Int? = 0
        var pay_type: Int? = 0
        var is_player: Int = 0
        var word_coin: Int = 0
        var cacheSize: Long = 0

        /**
         * Any other field may differ: two Books with id 7 but different cacheSize are equal and
         * share the hash 7.
         */
        override fun equals(other: Any?) = other is Book && other.book_id == book_id

        override fun hashCode() = book_id

        /** The catalogue, when the server sends the book with it. */
        var chapters: List<BookCatalogs.BookCatalog>? = null
    }
}
