package com.zalratec.vmnovel.data.entity

/**
 * A book's catalogue as the server lists it: its chapters in order, without their text.
 */
class BookCatalogs {
    var code: Int = 0
    var result: List<BookCatalog>? = null

    /** One chapter: is_free 0 is free to read, any other value needs VIP or a purchase. */
    class BookCatalog {
        var _id: Int = 0
        var chapter_name: String? = null
        var is_free: Int = 0
        var words_count: Int = 0
    }
}
