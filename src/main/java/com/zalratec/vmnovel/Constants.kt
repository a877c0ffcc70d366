package com.zalratec.vmnovel

/**
 * Names shared across the app: page names for statistics.
 */
object Constants {
    const val CHOSE = "chose"
    const val ACT_SPLASH = "splash"
    const val CACHE_DELETE_EVENT = "cache_delete"
    const val EVENT_BOOK_LIST_CLICK = "book_list_click"
    const val PASSWORD_DIALOG_EVENT = "password_dialog"
    const val BOOK_PLAYER = "有声书播放页"
    const val AD_EVENT_KEY = "ad_event"
    const val AD_EVENT_VALUE = "full_screen_video"
}
