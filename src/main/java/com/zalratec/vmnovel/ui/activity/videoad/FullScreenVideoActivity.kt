/*
 * Shows a full-screen video ad for the ad position passed in the launching intent, then closes
 * itself. onCreate reads the position, may show a tip toast, and looks up the AdBean; only when it
 * exists with sdk_id 2 does loadMainisAdFull request the ad. Ad milestones are reported through
 * AdManager.apiBack with the shared adBean. Every exit path (load error, close, completion,
 * missing bean, other sdk_id) ends in finish(), so onDestroy always records the tracking event and
 * posts the follow-up EventBus event for the position.
 */
package com.zalratec.vmnovel.ui.activity.videoad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import com.blankj.utilcode.util.ToastUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.data.entity.ListenBookEvent
import com.zalratec.vmnovel.data.entity.RetroactiveEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.manager.AdManager

import org.greenrobot.eventbus.EventBus

/**
 * 全屏视频广告页面
 */
class FullScreenVideoActivity : Activity() {

    private lateinit var adPosition: String
    private var bookId: Int = 0
    var adBean: AdBean? = null

    private var flAdContainer: FrameLayout? = null

    companion object {
        /**
         * Operator invoke lets callers write FullScreenVideoActivity(context, from, bookId) like a
         * constructor call. It only starts the activity, passing the "from" and "bookId" extras
         * that onCreate reads back.
         */
        operator fun invoke(context: Activity, from: String, bookId: Int) {
            val intent = Intent(context, FullScreenVideoActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("bookId", bookId)
            context.startActivity(intent)
        }
    }

    /**
     * 加载穿山甲的全屏播放广告
     * @param codeId 穿山甲广告代码位
     * @param orientation 横竖屏
     */
    private fun loadMainisAdFull(codeId: String, orientation: Int) {
        // Reports the request with flag 2 before loading. The later callbacks report again with no
        // flag on show and with flag 1 on a bar click. The !! relies on onCreate having assigned a
        // non-null bean first.
        AdManager.apiBack(adBean!!, 2)

        // The portrait/landscape value comes from the caller; onCreate always passes
        // TTAdConstant.VERTICAL.
        val builder = AdSlot.Builder()
            .setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(1080, 1920)
            //横竖屏
            .setOrientation(orientation)
            .build()

        TTAdSdk.getAdManager().createAdNative(this)
            .loadFullScreenVideoAd(builder, object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String) {
                    // The logged code id is resolved with "2" as the extra argument, so it can
                    // differ from the id onCreate used for the request.
                    MLog.e("========>>> $code-->${message}---> ${FunUtils.getAdMerchantCodeId(adPosition, "2")}")
                    // A failed load closes the page at once, and onDestroy still posts its event.
                    finish()
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    MLog.e("FullVideoAd loaded")
                    ad.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {
                            AdManager.apiBack(adBean!!)
                            MLog.e("=========>>> FullVideoAd show")
                        }

                        override fun onAdVideoBarClick() {
                            AdManager.apiBack(adBean!!, 1)

                            MLog.e("=========>>> FullVideoAd bar click")
                        }

                        override fun onAdClose() {
                            MLog.e("=========>>> FullVideoAd ic_close")
                            finish()
                        }

                        override fun onVideoComplete() {
                            MLog.e("=========>>> FullVideoAd complete")
                            finish()
                        }

                        // Only logs, so the page stays open until onAdClose calls finish().
                        override fun onSkippedVideo() {
                            MLog.e("=========>>> FullVideoAd skipped")
                        }

                        fun logSkipped() {
                            MLog.e("=========>>> FullVideoAd skipped")
                        }
                    })
                    // The ad is shown as soon as it loads, without waiting for either cached
                    // callback.
                    ad.showFullScreenVideoAd(this@FullScreenVideoActivity)
                }

                // Both cached overloads only log.
                override fun onFullScreenVideoCached() {
                    MLog.e("=========>>> FullVideoAd video cached")
                }

                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                    MLog.e("=========>>> FullVideoAd video cached")
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The content view is set after the no-title request because a window feature must be
        // requested before content is added.
        setContentView(R.layout.layout_ad_container)

        flAdContainer = findViewById(R.id.flAdContainer)
        // A missing "from" falls back to a value, so the lateinit field is always set before any
        // finish() and before onDestroy reads it.
        adPosition = intent.getStringExtra("from") ?: ""
        bookId = intent.getIntExtra("bookId", 0)


        if (adPosition == AdPostion.LISTEN_DOUBLE_AD) {
            ToastUtils.showShort("即将开启听书模式")
        } else if (adPosition == AdPostion.VIDEO_PLAYER) {
            ToastUtils.showShort("即将开启听书模式")
        }else if (adPosition == AdPostion.READ_FREE_AD) {
            ToastUtils.showShort("即将进入免广告模式")
        }else if (adPosition == AdPostion.VIDEO_CHAPTER_SHOW_FULL) {
            val tipText = XsApp.getInstance().getSysInitBean()?.sys_conf?.chapter_show_tiptext ?: ""
            if (!TextUtils.isEmpty(tipText)){
                // Example: a tip text of "a\\nb,c" gives two entries. The one at the index
                // FunUtils.randomIndex returns is shown, with each literal backslash-n turned into
                // a real line break.
                val split = tipText.split(",")
                val randomIndex = FunUtils.randomIndex(split.size)
                ToastUtils.showShort(tipText.split(",")[randomIndex].replace("\\n","\n"))
            }
        }

        adBean = FunUtils.getAdBean(adPosition)
        if (adBean == null) {
            // No configured ad means no load, but onDestroy still runs and posts its event.
            finish()
            return
        }

        // Only sdk_id 2 starts a load here; any other value loads no ad and closes the page.
        if (adBean!!.sdk_id.toString() == "2") {
            MLog.e("=============>>>> 加载穿山甲广告")
            loadMainisAdFull(FunUtils.getAdMerchantCodeId(adPosition), TTAdConstant.VERTICAL)
        } else finish()
    }


    override fun onDestroy() {
        XsApp.getInstance().trackEvent(Constants.AD_EVENT_KEY, Constants.AD_EVENT_VALUE)
        // "sign" posts RetroactiveEvent, and the listen and video-player positions post
        // ListenBookEvent. This happens whether or not an ad was actually shown.
        if (adPosition == "sign") {
            EventBus.getDefault().post(RetroactiveEvent())
        } else if (adPosition == AdPostion.LISTEN_DOUBLE_AD || adPosition == AdPostion.VIDEO_PLAYER) {
            EventBus.getDefault().post(ListenBookEvent())
        }
        super.onDestroy()
    }
}
