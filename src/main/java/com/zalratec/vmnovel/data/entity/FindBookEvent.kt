package com.zalratec.vmnovel.data.entity

/**
 * A pushed book to open: the splash opens home with it.
 */
class FindBookEvent(val bookId: Int)
