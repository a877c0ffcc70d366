package com.zalratec.vmnovel.utils.manager

/**
 * The server's own (API) ads and their reports.
 */
object AdManager {
}
