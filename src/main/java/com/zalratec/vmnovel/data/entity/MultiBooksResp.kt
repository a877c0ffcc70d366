/*
 * result may be null; the books keep the server's order.
 */
package com.zalratec.vmnovel.data.entity

/**
 * A list of books from the server (the reader's recommendations).
 */
class MultiBooksResp {
    var code: Int = 0
    var result: List<Books.Book>? = null
}
