package com.zalratec.vmnovel.utils

/**
 * What a statistics log records: something shown, or something tapped.
 */
enum class LogType {
    EXPOSURE, CLICK
}
