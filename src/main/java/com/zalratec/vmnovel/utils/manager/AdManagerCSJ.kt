package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog

/**
 * Pangle (穿山甲, sdk id 2) feed ads, loaded ahead and held by position for the pages that show them.
 */
object AdManagerCSJ {

    val feedAds = HashMap<String, MutableList<TTFeedAd>>()

    fun preLoadAdView(activity: Activity, adPosition: String) {
        loadFeed(activity, adPosition)
    }

    /** The feed ads of the shelf's book list. */
    fun preShuJiaListFeed() {
        loadFeed(XsApp.getInstance(), AdPostion.SJ_LIST)
    }

    private fun loadFeed(context: Context, adPosition: String) {
        val adSlot = AdSlot.Builder().setCodeId(FunUtils.getAdMerchantCodeId(adPosition, "2")).setImageAcceptedSize(690, 388).build()
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(adSlot, object : TTAdNative.FeedAdListener {
            override fun onError(code: Int, message: String) {
                MLog.e("csj feed $adPosition: $code $message")
            }

            override fun onFeedAdLoad(ads: List<TTFeedAd>?) {
                feedAds.getOrPut(adPosition) { ArrayList() }.addAll(ads.orEmpty())
            }
        })
    }

    fun hasFeedAdView(adPosition: String) = feedAds[adPosition]?.isNotEmpty() == true

    /**
     * A view of one of the feed ads loaded for the position (its title), which reports its show
     * and clicks; null when none is loaded, and another is asked for then.
     */
    fun getFeedAdView(activity: Activity, adPosition: String): View? {
        val ad = feedAds[adPosition]?.removeFirstOrNull() ?: return null.also { preLoadAdView(activity, adPosition) }
        val title = TextView(activity).apply { text = ad.title; setPadding(48, 48, 48, 48) }
        val view = FrameLayout(activity).apply { addView(title) }
        ad.registerViewForInteraction(view, listOf<View>(title), emptyList(), object : TTNativeAd.AdInteractionListener {
            override fun onAdClicked(view: View, ad: TTNativeAd) = AdManager.apiAdBack(adPosition, 1, familyCode = "2")

            override fun onAdCreativeClick(view: View, ad: TTNativeAd) = AdManager.apiAdBack(adPosition, 1, familyCode = "2")

            override fun onAdShow(ad: TTNativeAd) = AdManager.apiAdBack(adPosition, 0, familyCode = "2")
        })
        return view
    }
}
