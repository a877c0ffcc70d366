package com.zalratec.vmnovel.data.entity

/** Back from the player: type 1 a plain back, any other through the exit dialogs. */
class PlayerBackEvent(val type: Int)
