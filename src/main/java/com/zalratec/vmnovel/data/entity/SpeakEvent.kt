package com.zalratec.vmnovel.data.entity

/**
 * The listening side's word to the reader's speech: type 100 speak from the page shown, 101 speak
 * chapter num, 0 pause, 5 resume, 1 stop; and back to the listening page, 4 a sleep timer of num
 * minutes.
 */
class SpeakEvent(val type: Int, val num: Int = 0)
