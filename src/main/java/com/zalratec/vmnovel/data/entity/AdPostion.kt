/*
 * Groups string constants that name ad slot positions and two key names. Slot codes are plain
 * numeric strings or strings with a pos_ prefix, and every value here is distinct. They are
 * strings, not numbers, so callers must compare them as text.
 */
package com.zalratec.vmnovel.data.entity

class AdPostion {

    companion object {
        // 广告id
        const val APPKey = "key"
        /**
         * Unlike the slot codes below, APPKey and APPID hold the literal text key and app_id.
         */
        const val APPID = "app_id"

        /**
         * 阅读页面开屏广告:1
         */
        const val SPLASH = "1"

        /**
         * 首页banner广告:2
         */
        const val SJ_BANNER = "2"

        /**
         * 阅读页面-章节中部广告:3
         */
        const val READ_CHAPTER_CENTER = "3"

        /**
         * 阅读页面-底部banner广告:4
         */
        const val READ_BOTTOM_BANNER = "4"

        /**
         * 弹窗广告:5
         */
        const val DG_RECOMMEND = "5"

        /**
         * 书架悬浮:6
         */
        const val SUSPEND_BOOKRACK = "6"

        /**
         * 书城悬浮:7
         */
        const val SUSPEND_BOOKCITY = "7"

        /**
         * 老用户拉新:8
         */
        const val OLD_USER_CHARGE = "8"

        /**
         * Has no doc comment and fills the gap between codes 8 and 10.
         */
        const val READ_CHAPTER_END = "9"

        /**
         * 阅读免费弹窗:10
         */
        const val READ_FREE_AD = "10"

        /**
         * 搜索广告:11
         */
        const val SEARCH_AD = "11"

        /**
         * 书籍列表广告:12
         */
        const val SJ_LIST = "12"

        /**
         * 书城feed 广告:15
         */
        const val SC_FEED = "15"

        /**
         * 音频listen滑屏视频:16
         */
        const val VIDEO_CHAPTER_SHOW = "16"

        /**
         * 阅读页面视频广告:17
         */
        const val SJ_ADD_VIDEO = "17"

        /**
         * 阅读视频领取福利:18
         */
        const val VIDEO_READ_FREE_ADD = "18"



        /**
         * 阅读视频循环广告:19
         */
        const val VIDEO_READ_CYCLE = "19"

        /**
         * 音频listen全屏视频:20
         */
        const val VIDEO_CHAPTER_SHOW_FULL = "20"
        /**
         * 杂志频道插卡弹窗:104
         */
        const val SCROLL_DOUBLE_AD = "104"

        /**
         * 视频播放完视频广告 :21
         */
        const val VIDEO_PLAYER = "21"

        /**
         * Opens the 10x group, together with 102, 103, 105 and SCROLL_DOUBLE_AD 104, which is
         * declared earlier.
         */
        const val LISTEN_DOUBLE_AD = "101"

        /**
         * 缓存/下载 增加弹窗广告广告 :102
         */
        const val CACHE_DOUBLE_AD = "102"

        /**
         * 开屏插卡弹窗 :103
         */
        const val READ_START_DOUBLE_AD = "103"

        // 福利中心广告 10021
        const val VIDEO_FULI = "pos_10021"
        // 签到广告 10013
        const val VIDEO_SIGN = "pos_10013"
        /**
         * Uses the pos_ prefixed form, so it never equals any plain numeric code.
         */
        const val SEARCH_RESULT = "pos_10023"

        // 插卡弹窗广告
        const val READ_BANNER = "pos_10011"

        // 文字流
        const val READ_BOTTOM_FEED = "pos_1009"
        /**
         * Also uses the pos_ form, distinct from the other pos_ values.
         */
        const val APP_EXIT = "pos_10024"

        // 宙开广告位 ：105 置顶广告
        const val SJ_ZKGG = "105"
    }
}
