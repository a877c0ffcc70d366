package com.zalratec.vmnovel.utils.player.dto

/** Where the playing chapter stands: position and length in ms, and both as "mm:ss". */
class PlayingBook(var playerPosition: Int, var duration: Int, var allTime: String, var nowTime: String)
