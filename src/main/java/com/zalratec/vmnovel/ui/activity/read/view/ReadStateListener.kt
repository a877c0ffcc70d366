/*
 * Callbacks from ReadView and ReadPageController to the reading screen about what the reader sees
 * and does; the screen passes its ReadListener in as the view's listener.
 */
package com.zalratec.vmnovel.ui.activity.read.view

import com.zalratec.vmnovel.data.entity.AdBean

/**
 * What the reader's page view tells: taps, pages and chapters shown (chapter i 1-based; page type
 * 3, 10 or 7 a feed-ad page; isPass the ad after the chapter), the paid-chapter page's buttons,
 * and flips that could not be made (1 the load failed, 2 no page before, 3 none after).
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
    fun onChapterChanged(i: Int)
    /**
     * current is the 0-based page index; it is called for every page shown, ad pages included.
     */
    fun onCurrentPageType(type: Int, current: Int, isPass: Boolean)
    fun onFlip(result: Int)
}
