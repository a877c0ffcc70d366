package com.zalratec.vmnovel.data.entity

/**
 * An Alipay order to pay: the order string that the server made for it.
 */
class AliPayEvent(val payUrl: String)
