package com.zalratec.vmnovel.data.entity

/** The server's answer with the user's shelf. */
class ShuJiaResp : BaseBean() {
    val result: List<Books.Book>? = null
/**
 * The books on the user's shelf.
 */
class ShuJiaResp {
    var code: Int = 0
    var result: List<Books.Book>? = null
}
