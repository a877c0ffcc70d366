/*
 * is_audio is an int flag rather than a boolean, and blocks may be null.
 */
package com.zalratec.vmnovel.data.entity

/**
 * One channel of the book city (boy, girl, audio books) with its blocks of books.
 */
class BookCityChannel {
    var channel_name: String? = null
    var is_audio: Int = 0
    var blocks: List<BlockBean>? = null
}
