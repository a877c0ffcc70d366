package com.zalratec.vmnovel.data.entity

/**
 * The server's answer to a chapter or its purchase: the text only when the server consents (free,
 * bought, or VIP), with the user's coins and VIP state.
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
