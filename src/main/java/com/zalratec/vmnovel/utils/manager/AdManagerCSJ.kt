package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.content.Context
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
}
