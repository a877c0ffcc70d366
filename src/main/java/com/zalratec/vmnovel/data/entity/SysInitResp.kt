/*
 * result is the SysInitBean, or null when none came.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The server's answer with its start-up configuration.
 */
class SysInitResp {
    var code: Int = 0
    var result: SysInitBean? = null
}
