/*
 * result stays null when the answer carries no slot.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The server's answer with one ad slot (the splash ad, or one of its own ads).
 */
class AdBeanResp {
    var code: Int = 0
    var result: AdBean? = null
}
