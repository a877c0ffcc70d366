/*
 * Fields start at 0 or null and carry the server's key names; img_url and jump_url matter only for
 * the server's own ads.
 */
package com.zalratec.vmnovel.data.entity

/**
 * One ad slot of the server's ad settings: the position it fills (AdPostion), the ad network by
 * sdk id (2 Pangle, 3 GDT, 6 the server's own ads, 8 AdMob, 10 TaoDou), the server's tag id and
 * the network's code id. The server's own ads also carry their image and link.
 */
class AdBean {
    var position: String? = null
    var sdk_id = 0
    var tag_id = 0
    var code_id: String? = null
    var img_url: String? = null
    var jump_url: String? = null
    /** Where a tap on the server's own ad leads: 1 a book (book_id), else jump_url. */
    var jump_id = 0
    var book_id = 0
}
