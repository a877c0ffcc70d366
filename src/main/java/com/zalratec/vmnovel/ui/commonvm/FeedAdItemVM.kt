/*
 * Wraps one native feed ad as an item view model for a multi-type list. The constructor puts the
 * ad and its logo bitmap into observable fields for data binding. The currentView command passes
 * the bound item view to registerAd. registerAd registers that view with the ad SDK and reports
 * clicks and impressions through a listener whose own flags let each log post fire at most once
 * per registration.
 */
package com.zalratec.vmnovel.ui.commonvm

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableField
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.mvvmhabit.binding.command.BindingCommand
import com.zalratec.vmnovel.mvvmhabit.binding.command.BindingConsumer
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.mvvmhabit.base.MultiItemViewModel
import com.zalratec.vmnovel.utils.LogAdSource
import com.zalratec.vmnovel.utils.LogAdType
import com.zalratec.vmnovel.utils.LogType
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.manager.AdManager

class FeedAdItemVM(viewModel: BaseViewModel<*>, ttFeedAd: TTFeedAd, adPosition: String) : MultiItemViewModel<BaseViewModel<*>>(viewModel) {
    // 广告数据
    var feedAd: ObservableField<TTFeedAd> = ObservableField()
    // 广告来源图标
    var adLogo: ObservableField<Bitmap> = ObservableField()

    /**
     * Tags the click and exposure log posts with the position string the caller passed in.
     */
    var adPosition: String

    init {
        feedAd.set(ttFeedAd)
        adLogo.set(ttFeedAd.adLogo)
        this.adPosition = adPosition
    }

    /**
     * Only a ViewGroup can be registered. Any other view the binding passes is ignored, so no ad
     * callbacks are set up for it.
     */
    var currentView = BindingCommand<View>(object : BindingConsumer<View> {
        override fun call(view: View) {
            if (view is ViewGroup) {
                registerAd(view)
            }
        }
    })

    /***
     * 注册广告的点击与展示回调
     */
    fun registerAd(viewGroup: ViewGroup) {
        //可以被点击的view
        val clickViews = ArrayList<View>()
        // The whole item container is the click area, so a tap anywhere on it counts as an ad
        // click. The creative view list stays empty.
        clickViews.add(viewGroup)

        //触发创意广告的view
        val creativeViews = ArrayList<View>()

        // Requires feedAd to still be set. The shown and clicked flags live in this listener, so
        // calling registerAd again creates fresh flags and can log again.
        feedAd.get()!!.registerViewForInteraction(viewGroup, clickViews, creativeViews, object : TTNativeAd.AdInteractionListener {

            //是否显示过
            var shown = false
            //是否点击过
            var clicked = false

            override fun onAdClicked(view: View, ad: TTNativeAd?) {
                if (ad != null && !clicked) {
                    clicked = true

                    MLog.e("广告 onAdClicked" + ad.title + "被点击")
                    LogUpUtils.postAdInfoLog(LogType.CLICK, adPosition, LogAdSource.CSJ, LogAdType.INFO)
                }
                // Runs on every click callback, including repeats and a null ad, unlike the
                // guarded log post above.
                AdManager.apiAdBack(AdPostion.SJ_LIST, 1, 0, "2")

            }

            override fun onAdCreativeClick(view: View, ad: TTNativeAd?) {
                if (ad != null) {
                    MLog.e("广告 onAdCreativeClick" + ad.title + "被点击")
                }

            }

            override fun onAdShow(ad: TTNativeAd?) {
                if (ad != null && !shown) {
                    shown = true
                    LogUpUtils.postAdInfoLog(LogType.EXPOSURE, adPosition, LogAdSource.CSJ, LogAdType.INFO)
                }
                // Also runs on every show callback, passing 0 where the click path passes 1.
                AdManager.apiAdBack(AdPostion.SJ_LIST, 0, 0, "2")

            }
        })

    }

}
