/*
 * Event names, keys and values used in statistics calls, plus two animation ids. As const vals
 * they are inlined into callers, so changing one changes the name that is recorded.
 */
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
    const val SEARCH = "search"
    const val LOG_SEARCH_BUTTON = "search_button"
    const val LOG_SEARCH_CONTENT = "search_content"
    const val LOG_BOOK_NOT_EXIST = "book_not_exist"
    const val LOG_BOOK_NOT_RELATED = "book_not_related"
    const val LOG_BOOK_HOT_SEARCH = "book_hot_search"
    const val LOG_BOOK_JOIN_BOOKSHELF = "book_join_bookshelf"
    /**
     * A Chinese page label, unlike the other ASCII keys, so it is recorded exactly as written.
     */
    const val BOOK_PLAYER = "有声书播放页"
    const val AD_EVENT_KEY = "ad_event"
    const val AD_EVENT_VALUE = "full_screen_video"
    /** The feedback page's slide in and out. */
    const val FEEDBACK_ENTER = android.R.anim.slide_in_left
    /**
     * Pairs with FEEDBACK_ENTER; both are platform animation ids, which is why they can be const
     * values.
     */
    const val FEEDBACK_EXIT = android.R.anim.slide_out_right
}
