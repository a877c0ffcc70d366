package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.view.View
import com.zalratec.vmnovel.utils.MLog

/**
 * TaoDou (淘豆, sdk id 10) feed ads. No TaoDou SDK is part of the app, so none is loaded or held.
 */
object AdManagerTD {

    fun preloadFeed(activity: Activity, adPosition: String) {
        MLog.e("td feed $adPosition: no sdk")
    }

    fun hasFeedViewAd(adPosition: String) = false

    /** None: there is no SDK to give one. */
    fun getReadFeedAdView(activity: Activity, adPosition: String): View? = null
}
