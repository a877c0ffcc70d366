package com.zalratec.vmnovel.data.entity

/**
 * The reader's news for the listening side: type 1 the chapter (num) changed, 2 reading started,
 * 3 speech speaking, 4 speech paused.
 */
class ReadEvent(val type: Int, val num: Int)
