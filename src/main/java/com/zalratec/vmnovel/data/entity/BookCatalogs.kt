/*
 * The outer class is the catalogue answer, a code plus the chapters. BookCatalog is Serializable,
 * like Book, so chapters can travel in Intent extras.
 */
package com.zalratec.vmnovel.data.entity

import java.io.Serializable

class BookCatalogs {
    /**
     * One chapter of a book's catalogue.
     */
    class BookCatalog : Serializable {
        var _id: Int = 0
        var chapter_name: String? = null

        /** Where the chapter's audio is served, for audio books. */
        var audio_url: String? = null
        /** 0 free to read; any other value needs VIP or a purchase. */
        var is_free: Int = 0
        var words_count: Int = 0
    }

    /** The server's answer with a book's catalogue. */
    var code: Int = 0
    var result: List<BookCatalog>? = null
}
