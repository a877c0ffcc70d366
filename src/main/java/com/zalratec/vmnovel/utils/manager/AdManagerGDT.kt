package com.zalratec.vmnovel.utils.manager

import android.app.Activity
import android.view.View
import com.zalratec.vmnovel.utils.MLog

/**
 * GDT (广点通, sdk id 3) feed ads. No GDT SDK is part of the app, so none is loaded or held.
 */
object AdManagerGDT {

    fun preloadFeed(activity: Activity, adPosition: String) {
        MLog.e("gdt feed $adPosition: no sdk")
    }

    fun hasFeedViewAd(adPosition: String) = false

    /** None: there is no SDK to give one. */
    fun getReadFeedAdView(activity: Activity, adPosition: String): View? = null
}
