package com.zalratec.vmnovel.data.entity

/** A playback-speed choice and its place in the list. */
class PlayerSpeedEvent(val speed: Float, val choicePos: Int)
