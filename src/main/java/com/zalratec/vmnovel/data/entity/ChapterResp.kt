/*
 * Chapter holds the text together with the coin balance and is_vip; content may be null when no
 * text came.
 */
package com.zalratec.vmnovel.data.entity

/**
 * A chapter or its purchase: the text only with the server's consent, the user's coins and VIP.
 */
class ChapterResp {
    var code: Int = 0
    var message: String? = null
    var result: Chapter? = null

    class Chapter {
        var content: String? = null
        var coin: Int = 0
        var is_vip: Int = 0
    }
}
