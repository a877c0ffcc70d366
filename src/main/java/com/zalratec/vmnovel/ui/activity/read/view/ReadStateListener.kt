package com.zalratec.vmnovel.ui.activity.read.view

import com.zalratec.vmnovel.data.entity.AdBean

/**
 * What the reader's page view tells: taps, page and chapter changes, ad pages, the paid-chapter
 * page's buttons and failed loads.
 */
interface ReadStateListener {
    fun onShowViewAd(ad: AdBean)
    fun onShowApiAd(ad: AdBean)
    fun onClickViewAd(ad: Any)
    fun onClickApiAd(ad: Any)
    fun onAdClosed()
    fun onClickWhileAutoTurnPage()
    fun onFreeChapterVip()
    fun onFlipEnd()
    fun onFullScreenToggle()
    fun onCenterClick()
    fun onReadStart()
    fun onRefreshRequest()
    fun onRefreshDone()
    fun onSpeakClick()
    fun onRewardVideoClick()
    fun onAutoBuyToggle()
    fun onBuyChapterClick()
    fun onPrepare()

    /** Chapter i (1-based) shows now. */
    fun onChapterChanged(i: Int)

    /** The page shown: its type (3, 10 or 7 a feed-ad page of network 2, 8 or 10), its index in the chapter, and whether it is the ad after the chapter. */
    fun onCurrentPageType(type: Int, current: Int, isPass: Boolean)

    /** A flip that could not be made: 1 the load failed, 2 no page before, 3 no page after. */
    fun onFlip(result: Int)
}
