/*
 * Serves AdMob ads for the reader: it starts the SDK, loads an adaptive banner into a given
 * container, and preloads native ads per position under a stored quota. Only one banner is held at
 * a time in bannerReadView, and each new load destroys the old one. Banner events are reported
 * through AdManager.apiAdBack with family code "8": status 2 before the request, 0 on load and 1
 * on click. The native-ad callback clears the matching chapter loading flag.
 */
package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.storage.prefs.PrefsStore
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog

object AdManagerADMOB {
    var isLoadingChapterCenter = false
    var isLoadingChapterEnd = false
    var rewardedAd: RewardedAd? = null
    var mTestDeviceId = "02E92C7C063F7266C8573073FE537EE5"
    var bannerReadView: AdView? = null
    /**
     * Spans the full screen width with a height of width / 6.4, so a 1080 px wide screen gives
     * 1080 x 169 (168.75 rounded).
     */
    private fun getUnifiedBannerLayoutParams(act: Activity): FrameLayout.LayoutParams? {
        val point = Point()
        act.windowManager.defaultDisplay.getSize(point)
        return FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f))
    }

    fun init() {

        MobileAds.initialize(
            XsApp.getContext()
        ) {
            // Runs once the SDK finishes initializing and logs each adapter's description and
            // latency; the !! assumes every key in the map has a status.
            val statusMap = it.adapterStatusMap
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                Log.d(
                    "MyApp", String.format(
                        "Adapter name: %s, Description: %s, Latency: %d",
                        adapterClass, status!!.description, status.latency
                    )
                )
            }
        }
    }


    /**
     * Triggers a native preload for the position and returns null; the context is cast to
     * Activity, so any other Context throws ClassCastException.
     */
    fun getReadFeedAdView(context: Context, adPosition: String): View? {
        preloadFeed(context as Activity, adPosition)
        return null
    }

    fun loadReadBanner(
        container: ViewGroup,
        adPosition: String,
        refreshUnit: Int = 60,
        callback: ((Boolean) -> Unit)
    ) {
        // The previous banner is destroyed before the field is reassigned, because only one banner
        // instance is kept.
        if (bannerReadView != null) {
            bannerReadView?.destroy()
        }

        AdManager.apiAdBack(adPosition, 2, familyCode = "8")

        bannerReadView = AdView(container.context as Activity)


        val mWindowManager: WindowManager =
            container.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val mDefaultDisplay = mWindowManager.defaultDisplay

        val displayMetrics = DisplayMetrics()
        mDefaultDisplay.getMetrics(displayMetrics)
        val density = displayMetrics.density
        // Before layout the container width is 0, so the screen width in pixels is used instead.
        val finalWidth: Float = if (container.width.toFloat() == 0F) {
            displayMetrics.widthPixels.toFloat()


        } else {
            container.width.toFloat()
        }
        // Converts pixels to dp for the adaptive size API, for example 1080 px at density 3.0
        // gives 360 dp.
        val adWidth: Int = (finalWidth / density).toInt()

        bannerReadView?.adUnitId = FunUtils.getAdMerchantCodeId(adPosition, "8")

        // The SDK picks the banner height for the current orientation, while the layout params
        // added below use the width / 6.4 height.
        bannerReadView?.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(container.context, adWidth))
        bannerReadView?.setAdListener(object : AdListener() {
            override fun onAdOpened() {
            }

            override fun onAdClosed() {
                // Closing the ad empties the whole container, not just the banner.
                container.removeAllViews()
            }

            // Reports failure and destroys the view, but bannerReadView keeps the destroyed
            // reference until the next load replaces it.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                callback.invoke(false)
                bannerReadView?.destroy()
            }

            override fun onAdLoaded() {
                AdManager.apiAdBack(adPosition, 0, familyCode = "8")
                callback.invoke(true)
            }

            override fun onAdClicked() {
                AdManager.apiAdBack(adPosition, 1, familyCode = "8")
            }
        })

        if (bannerReadView != null) {
            // Clears earlier children so only the new banner is shown.
            container.removeAllViews()
            val paramsBanner = getUnifiedBannerLayoutParams(container.context as Activity)
            container.addView(bannerReadView, paramsBanner)
        }

        val adRequest = AdRequest.Builder().build()
        // The request is issued only after the listener is set, so load and failure events reach
        // the callback.
        bannerReadView?.loadAd(adRequest)

    }

    fun hasFeedViewAd(adPosition: String): Boolean {
        return false
    }


    fun preloadFeed(context: Activity, adPosition: String) {
        // Returns without loading when no merchant is configured for this position and family "8".
        if (!FunUtils.isAdMerchantExist(adPosition, "8")) return

        var count = 1

        // Remaining preload quota per position; a negative value means no limit
        val countADM = PrefsStore.getInstance("adConfig").getInt("$adPosition-8-num")
        // A quota of 0 means it is used up, so nothing is requested.
        if (countADM == 0) {
            return
        }
        // A positive quota is decremented before loading, for example 3 is stored as 2; negative
        // values are left unchanged.
        if (countADM > 0) {
            PrefsStore.getInstance("adConfig").put("$adPosition-8-num", countADM - 1)
            MLog.e("==========>>> admob 章节中剩余数  ${countADM-1}")

        }

        // The chapter-end position loads one native ad and every other position loads two.
        if (adPosition != AdPostion.READ_CHAPTER_END) {
            count = 2
        }

        for (i in 0 until count) {
            val adRequest = AdRequest.Builder().build()
            FunUtils.getAdMerchantCodeId(adPosition, "8")

            // Each iteration builds its own AdLoader for the position's unit id.
            val adLoader = AdLoader.Builder(context, FunUtils.getAdMerchantCodeId(adPosition, "8"))
                .forNativeAd { nativeAd: NativeAd ->

                    if (adPosition == AdPostion.READ_CHAPTER_CENTER) {
                        // When a native ad arrives, the flag for its position is cleared.
                        isLoadingChapterCenter = false
                    } else if (adPosition == AdPostion.READ_CHAPTER_END) {
                        isLoadingChapterEnd = false
                    }

                }
                .withAdListener(object : AdListener() {
                })
                .build()

            adLoader.loadAd(adRequest)
        }
    }

    /**
     * Callback used to hand over a loaded RewardedAd.
     */
    interface VideoCallBackGG {
        fun callBack(ad: RewardedAd)
    }


    fun preloadRewardVideo(
        context: Context,
        adBean: AdBean,
        adPosition: String,
        back: VideoCallBackGG
    ) {
        val adRequest = AdRequest.Builder().build()
    }
}
