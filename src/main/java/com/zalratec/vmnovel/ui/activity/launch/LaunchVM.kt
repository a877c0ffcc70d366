/*
 * Coordinates two server calls for the splash: the start-up config, then the splash ad, which is
 * held back while the config is still loading. initSplash has to run first, because it sets
 * initLoading. A requestSplashAd that arrives in the meantime only records splashWaiting, and the
 * config's onFinish replays it whether the config call succeeded or failed. The ad answer is
 * stored in splashAdBean, which reportAdEvent later reads, and its sdk id is pushed through
 * splashSdkId. The view reaches the shared countdown flag through countDownState().
 */
package com.zalratec.vmnovel.ui.activity.launch

import android.app.Application
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdBeanResp
import com.zalratec.vmnovel.data.entity.SysInitResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.mvvmhabit.binding.command.BindingCommand
import com.zalratec.vmnovel.mvvmhabit.bus.event.SingleLiveEvent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManager
import java.util.concurrent.atomic.AtomicInteger

/**
 * The splash's model: loads the server's start-up configuration, then asks which ad shows on the
 * splash and hands its sdk id on ("" when the server names none). The countdown state is 0 while
 * it runs and 1 once skipped.
 */
class LaunchVM(application: Application) : BaseViewModel<BaseRepository>(application) {
    /**
     * Set on every ad answer, failures included, so an observer always hears back once the request
     * ends.
     */
    private val splashSdkId = SingleLiveEvent<String>()
    /**
     * Null until an ad answer arrives, and null again after a failed one; reportAdEvent then
     * reports nothing.
     */
    private var splashAdBean: AdBean? = null
    private val countDownState = AtomicInteger()
    /**
     * True from initSplash until its answer finishes. splashWaiting records a requestSplashAd made
     * during that window so it can be replayed.
     */
    private var initLoading = false
    private var splashWaiting = false

    /** The skip button: the countdown ends at its next tick. */
    val commandSkip = BindingCommand<Any>({ countDownState.set(1) })

    fun splashSdkIdEvent() = splashSdkId

    fun getSplashAdBean() = splashAdBean

    /** Loads the start-up configuration; the splash ad, which needs its ad slots, waits for it. */
    fun initSplash() {
        initLoading = true
        BookApi.getInstance().getSysInit().subscribe(object : SimpleEasySubscriber<SysInitResp>() {
            override fun getClassType() = SysInitResp::class.java

            override fun onSuccess(t: SysInitResp) {
                // Only a success code replaces the app's config; on failure, whatever config the
                // app already had stays.
                if (FunUtils.isSuccess(t.code)) XsApp.getInstance().setSysInitBean(t.result)
            }

            override fun onFinish(success: Boolean, t: SysInitResp?, e: Throwable?) {
                initLoading = false
                // Runs on failure too, so a waiting splash request still goes out when the config
                // load fails.
                if (splashWaiting) requestSplashAd()
            }
        })
    }

    fun requestSplashAd() {
        // Both a check and a record. While the config is in flight the request is deferred.
        // Otherwise splashWaiting is cleared, so a later config finish does not request a second
        // time.
        splashWaiting = initLoading
        if (splashWaiting) return
        BookApi.getInstance().getSplashAd().subscribe(object : SimpleEasySubscriber<AdBeanResp>() {
            override fun getClassType() = AdBeanResp::class.java

            override fun onFinish(success: Boolean, t: AdBeanResp?, e: Throwable?) {
                // A failed call or a failing code clears the bean, so an ad from an earlier
                // request is not reported afterwards.
                splashAdBean = if (FunUtils.isSuccess(t?.code)) t?.result else null
                // For example, sdk_id 3 gives "3", while a missing bean or a missing sdk_id gives
                // "".
                splashSdkId.value = splashAdBean?.sdk_id?.toString() ?: ""
            }
        })
    }

    /** Back from the background: the splash ad shows again. */
    fun onBackToForeground() {
        // Goes through the same deferral, so it waits if the config is still loading.
        requestSplashAd()
    }

    /** Reports the splash ad: type 0 shown, 1 clicked, 2 requested. */
    fun reportAdEvent(type: Int) {
        // With no bean, either before the first answer or after a failed one, nothing is reported.
        splashAdBean?.let { AdManager.apiBack(it, type) }
    }

    fun reportAdShow() {
        reportAdEvent(0)
    }

    fun countDownState() = countDownState

    /**
     * Any value other than 1, including the starting 0, counts as still running.
     */
    fun isCountDownCanceled() = countDownState.get() == 1
}
