package com.zalratec.vmnovel.utils.common.time.date

import java.util.TimeZone

object TimeProvider {
    /** Today as a day count since 1970 in the device's time zone. */
    fun currentDay(): Long {
        val now = System.currentTimeMillis()
        return (now + TimeZone.getDefault().getOffset(now)) / 86_400_000L
    }
}
