package com.zalratec.vmnovel.data.entity

/** The player's list stops (true) or resumes (false) its layout while the seek label is dragged. */
class LayoutFrosenEvent(val frosen: Boolean)
