package com.zalratec.vmnovel.data.entity

/**
 * The book city switches to the channel of this reading preference (1 boy, 2 girl).
 */
class ChangeScPageEvent(val sex: Int)
