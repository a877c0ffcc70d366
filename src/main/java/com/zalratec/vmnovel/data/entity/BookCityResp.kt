/*
 * result holds the channels in the server's order, or is null.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The book city: its channels.
 */
class BookCityResp {
    var code: Int = 0
    var result: List<BookCityChannel>? = null
}
