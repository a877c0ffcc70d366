package com.zalratec.vmnovel.data.entity

/** The manuscript file chosen on FileSelectionAt (its path), handed to WorksAt. */
class WorksFileUrlEvent(val url: String, val type: Int)
