package com.zalratec.vmnovel.utils.manager

/**
 * The signed-in user, kept on the device.
 */
object UserManager {
}
