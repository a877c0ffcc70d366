/*
 * today() formats the current moment in the device's default time zone, so a key built from it
 * changes at local midnight.
 */
package com.zalratec.vmnovel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the app writes them into its keys.
 */
object DateHelper {
    /** Days, e.g. 2024-05-01. */
    val dayFormat = DayFormat()

    class DayFormat : SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) {
        fun today(): String = format(Date())
    }
}
