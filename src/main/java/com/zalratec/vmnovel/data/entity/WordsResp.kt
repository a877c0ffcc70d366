/*
 * WordBean pairs a book's id with its name; result may be null.
 */
package com.zalratec.vmnovel.data.entity

/**
 * Words the server suggests (autocomplete, hot words), each naming a book.
 */
class WordsResp {
    var code: Int = 0
    var result: List<WordBean>? = null

    class WordBean {
        var book_id: Int = 0
        var book_name: String? = null
    }
}
