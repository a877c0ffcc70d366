/*
 * result lists the shelf's books, or is null.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The books on the user's shelf.
 */
class ShuJiaResp {
    var code: Int = 0
    var result: List<Books.Book>? = null
}
