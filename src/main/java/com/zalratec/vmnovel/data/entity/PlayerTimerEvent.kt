package com.zalratec.vmnovel.data.entity

/** A sleep-timer choice: its place in the list and its minutes (0 = off). */
class PlayerTimerEvent(val choicePos: Int, val timer: Int)
