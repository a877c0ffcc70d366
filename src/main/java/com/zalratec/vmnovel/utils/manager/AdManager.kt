package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdBeanResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils

/**
 * The server's own (API) ads and their reports.
 */
object AdManager {

    /** The server's own ads preloaded for the reading page, by position. */
    val apiReadAds = HashMap<String, AdBean>()

    /** Asks the server for its own ad of a slot; the callback gets null when there is none. */
    fun getApiAd(position: Int, sdkId: Int, tagId: Int, callback: (AdBean?) -> Unit) {
        BookApi.getInstance().getApiAd(position, sdkId, tagId).subscribe(object : SimpleEasySubscriber<AdBeanResp>() {
            override fun getClassType() = AdBeanResp::class.java

            override fun onFinish(success: Boolean, t: AdBeanResp?, e: Throwable?) {
                callback(if (FunUtils.isSuccess(t?.code)) t?.result else null)
            }
        })
    }

    /** Loads the server's own ad of the position's slot, for the reading page to show. */
    fun preloadApiReadAd(adPosition: String) {
        val slot = FunUtils.getAdMerchant(adPosition, "6") ?: return
        getApiAd(adPosition.toInt(), slot.sdk_id, slot.tag_id) { if (it != null) apiReadAds[adPosition] = it }
    }

    /** Reports one of the server's own ads: type 0 shown, 1 clicked, 2 requested. */
    fun apiBack(ad: AdBean, type: Int = 0) {
        apiAdBack(ad.position ?: "", type, ad.tag_id, ad.sdk_id.toString())
    }

    /** Reports an ad of a network (familyCode, the sdk id) at a position: type 0 shown, 1 clicked, 2 requested. */
    fun apiAdBack(adPosition: String, type: Int, tagId: Int = 0, familyCode: String = "6") {
        BookApi.getInstance().adBack(adPosition, type, tagId, familyCode).subscribe({}, {})
    }
}
