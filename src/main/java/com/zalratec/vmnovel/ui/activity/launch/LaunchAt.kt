/*
 * Runs app startup. It waits for privacy consent, asks the view model which splash ad source to
 * use, and shows that source's splash or a timed progress bar. It then routes to the home screen
 * or the preferences screen. initParam reads the push extra into pushExtras; initViewObservable
 * subscribes to events and starts the view model's splash request, and its observer calls one
 * loader per sdk id. Every loader ends in countDown or jump2Main. pushExtras, pushbookId and
 * clickAd are shared across these paths and decide where jump2Main goes and whether the countdown
 * stops early.
 */
package com.zalratec.vmnovel.ui.activity.launch

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.MainThread
import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.DateHelper
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.data.entity.FindBookEvent
import com.zalratec.vmnovel.data.entity.PrivateEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.AtLaunchBinding
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.ui.activity.main.HomeAt
import com.zalratec.vmnovel.ui.activity.userPrefs.UserPrefsAt
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogAdType
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerADMOB
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.AdManagerTD
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.android.schedulers.AndroidSchedulers

class LaunchAt : BaseAt<AtLaunchBinding, LaunchVM>() {

    /**
     * Start timestamp for the elapsed-time log; calcConsume logs the difference and resets it, so
     * each logged value is the time since the previous reset.
     */
    private var timeConsume = 0L;

    companion object {
        const val PUSH_EXTRAS = "push_extras"

        /**
         * The extra stored under PUSH_EXTRAS becomes pushExtras: "backToForeground" skips
         * preloading and navigation, and "backtime" makes jump2Main only finish.
         */
        fun start(activity: Context, pushExtras: String) {
            val intent = Intent(activity, LaunchAt::class.java)
            intent.putExtra(PUSH_EXTRAS, pushExtras)
            activity.startActivity(intent)
        }
    }


    /**
     * Keeps the bookId of the latest FindBookEvent received on the main thread; jump2Main opens
     * HomeAt with it when it is nonzero.
     */
    fun subscribeEvent() {
        val disposable = RxBus.getDefault().toObservable(FindBookEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    pushbookId = it.bookId
                })
        viewModel.addSubscribe(disposable)

    }

    override fun initViewObservable() {
        // Until AGREE_PRIVATE is stored as true, only the privacy dialog is shown; each
        // PrivateEvent re-runs this method from the top, which checks the flag again.
        if (!SPUtils.getInstance().getBoolean("AGREE_PRIVATE", false)) {
            val disposable = RxBus.getDefault().toObservable(PrivateEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        initViewObservable()
                    }
            viewModel.addSubscribe(disposable)
            DialogUtils.showPrivacyDialog(this)
            return
        }

        // Runs only after consent, before the splash request below, so a FindBookEvent posted
        // during startup can still set pushbookId.
        subscribeEvent()
        LogUpUtils.userAction("打开APP", "用户登录", "无", "任意")
        // For each non-null sdk id this resets the timer, preloads feeds and dispatches to a
        // loader; any id not matched, such as "8", gets a plain 1500 ms countdown.
        viewModel.splashSdkIdEvent().observeForever { sdk_id ->
            if (sdk_id != null) {
                resetTime()
                preloadAd()
                calcConsume("预加载广告~~~")
                MLog.e("========>>> 加载$sdk_id 开屏")
                when (sdk_id) {
                    "2" -> loadManis() //穿山甲
                    "10" -> loadTaoDou() //淘豆
                    "3" -> loadGdt() //广点通
                    "6" -> loadAdApi()
                    else -> countDown(1500)
                }
            }
        }

        // Stores 1 when notifications are enabled for this app and 0 otherwise, before the splash
        // requests below run.
        BookApi.is_push = if (FunUtils.isNotificationEnabled(this)) 1 else 0
        // Returning from background asks the view model for that case only; the initSplash and
        // requestSplashAd calls run only on a normal start.
        if (pushExtras != null && pushExtras == "backToForeground") {
            viewModel.onBackToForeground()
        } else {
            viewModel.initSplash()
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                viewModel.requestSplashAd()
            } else {
                viewModel.requestSplashAd()
            }
        }
    }

    /**
     * Example: if resetTime ran at 1000 and this runs at 1350, it logs 350 and restarts the
     * measurement at 1350.
     */
    private fun calcConsume(des: String) {
        MLog.e("耗时--" + des + " = " + (System.currentTimeMillis() - timeConsume))
        resetTime()
    }

    private fun resetTime() {
        timeConsume = System.currentTimeMillis()
    }

    /**
     * Preloads feed ads for later screens. On the very first launch it only clears the firstlaunch
     * flag, so preloading starts from the second launch. A server config with
     * feedad_preload_switch 0 stops it, but a missing config or sys_conf does not.
     */
    private fun preloadAd() {
        if (pushExtras != "backToForeground") {
            if (SPUtils.getInstance().getBoolean("firstlaunch", true)) {
                // 首次启动不预加载
                SPUtils.getInstance().put("firstlaunch", false)
            } else {
                val info = XsApp.getInstance().getSysInitBean()
                val sdi = info?.sys_conf
                if (info != null && sdi != null && sdi.feedad_preload_switch == 0) {
                    return
                }
                // The flag is keyed by today's date; when it is set, the chapter-center and
                // chapter-end slots are not preloaded, but the SC_FEED and SJ slots below still
                // are.
                val todayOpen = SPUtils.getInstance().getBoolean("readDailyRestDialog${DateHelper.dayFormat.today()}", false)

                if (!todayOpen) {
                    // Each check preloads a slot with one manager only if that slot lists that
                    // merchant id, so one slot can be preloaded by several managers.
                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_CENTER, "3"))
                        AdManagerGDT.preloadFeed(this, AdPostion.READ_CHAPTER_CENTER)
                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_END, "3"))
                        AdManagerGDT.preloadFeed(this, AdPostion.READ_CHAPTER_END)

                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_CENTER, "2"))
                        AdManagerCSJ.preLoadAdView(this, AdPostion.READ_CHAPTER_CENTER)
                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_END, "2"))
                        AdManagerCSJ.preLoadAdView(this, AdPostion.READ_CHAPTER_END)

                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_CENTER, "10"))
                        AdManagerTD.preloadFeed(this, AdPostion.READ_CHAPTER_CENTER)
                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_END, "8"))
                        AdManagerADMOB.preloadFeed(this, AdPostion.READ_CHAPTER_END)
                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_CENTER, "8"))
                        AdManagerADMOB.preloadFeed(this, AdPostion.READ_CHAPTER_CENTER)
                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_END, "10"))
                        AdManagerTD.preloadFeed(this, AdPostion.READ_CHAPTER_END)

                    //API广告
                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_CENTER, "6"))
                        AdManager.preloadApiReadAd(AdPostion.READ_CHAPTER_CENTER)
                    if (FunUtils.isAdMerchantExist(AdPostion.READ_CHAPTER_END, "6"))
                        AdManager.preloadApiReadAd(AdPostion.READ_CHAPTER_END)

                }

                if (FunUtils.isAdMerchantExist(AdPostion.SC_FEED, "2"))
                    AdManagerCSJ.preLoadAdView(this, AdPostion.SC_FEED)
                if (FunUtils.isAdMerchantExist(AdPostion.SC_FEED, "3"))
                    AdManagerGDT.preloadFeed(this, AdPostion.SC_FEED)

                if (FunUtils.isAdMerchantExist(AdPostion.SJ_LIST, "2"))
                    AdManagerCSJ.preShuJiaListFeed()

                // The SJ_LIST feed is preloaded with AdManagerGDT when merchant "3" is listed for
                // either SJ_LIST or SJ_BANNER.
                if (FunUtils.isAdMerchantExist(AdPostion.SJ_LIST, "3") || FunUtils.isAdMerchantExist(AdPostion.SJ_BANNER, "3"))
                    AdManagerGDT.preloadFeed(this, AdPostion.SJ_LIST)

                if (FunUtils.isAdMerchantExist(AdPostion.SJ_BANNER, "10"))
                    AdManagerTD.preloadFeed(this, AdPostion.SJ_BANNER)
            }
        }
    }

    /**
     * 广点通开屏广告：没有广点通 SDK，直接倒计时
     */
    private fun loadGdt(){
        countDown(1500)
    }

    /**
     * Closes the loading dialog that loadManis opened and falls back to a 1500 ms countdown, so a
     * failed ad still leads to jump2Main.
     */
    fun handleLoadError(){
        dismissDialog()
        countDown(1500)
    }

    /**
     * 淘豆开屏：未配置广告位时直接倒计时
     */
    private fun loadTaoDou(){
        val tdAdId = FunUtils.getAdMerchantCodeId(AdPostion.SPLASH,"10")
        if (tdAdId == "1"){
            countDown(1500)
        } else countDown(1500) // no TaoDou SDK here: a configured slot also falls to the countdown
    }

    /**
     * Fetches an ad through AdManager.getApiAd using the view model's splash bean. A returned ad
     * is shown, reported with apiBack and given a 4000 ms countdown. A null result is logged and
     * gets 1500 ms.
     */
    private fun loadAdApi() {
        val info = viewModel.getSplashAdBean()
        info?.let {
            AdManager.getApiAd(1, info.sdk_id, info.tag_id) {
                if(it!=null){
                    binding.adImage.visibility = View.VISIBLE
                    ImgLoader.loadImg(binding.adImage, it.img_url)
                    AdManager.apiBack(it)
                    // Only a jump_url that starts with "http" opens a browser. clickAd is set
                    // first, so the running countdown stops and onResume moves on when the user
                    // comes back.
                    binding.adImage.setOnClickListener { view ->
                        if(!it.jump_url.isNullOrEmpty() && it.jump_url!!.startsWith("http")){
                            clickAd = true
                            AdManager.apiBack(it,1)
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.jump_url)))
                        }
                    }
                    countDown(4000)
                }else{
                    // Logs the failed request with the splash bean's tag_id before the short
                    // countdown.
                    XsApp.getInstance().uploadAdLog("Api开屏",viewModel.getSplashAdBean()?.tag_id.toString())
                    countDown(1500)
                }
            }
        }
    }

    /**
     * 穿山甲开屏广告加载
     */
    private fun loadManis() {
        // The dialog is closed in onSplashAdLoad or handleLoadError; on the timeout path it stays
        // up until onDestroy closes it.
        showDialog()
        val splashId = FunUtils.getAdMerchantCodeId(AdPostion.SPLASH)
        // A code id of "1" is treated as no usable splash slot and goes straight to the error
        // fallback.
        if (splashId == "1"){
            handleLoadError()
            return
        }
        // Counts each load attempt made here; viewModel.reportAdEvent(2) is sent before the
        // request and reportAdEvent(1) on a click.
        loadSplashAdCount ++
        viewModel.reportAdEvent(2)
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(this)
        // The last argument to loadSplashAd, 3000, is the load timeout in milliseconds; when it
        // expires, onTimeout navigates on without a countdown.
        val adSlot = AdSlot.Builder().setCodeId(splashId).setImageAcceptedSize(1080, 1920).build()
        mTTAdNative.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            @MainThread
            override fun onError(code: Int, message: String) {
                val siInfo = viewModel.getSplashAdBean()
                XsApp.getInstance().uploadAdLog("开屏数据c","${siInfo?.tag_id}--3 未获取  原因：$message")
                MLog.e("======>>> 加载失败：$code-->$message")
                handleLoadError()
            }

            @MainThread
            override fun onTimeout() {
                jump2Main()
            }

            @MainThread
            override fun onSplashAdLoad(ad: TTSplashAd?) {
                dismissDialog()
                if (ad == null) {
                    jump2Main()
                    return
                }
                calcConsume("csj loadTime")
                //获取SplashView
                val view = ad.splashView
                // Clearing the container first keeps a single splash view in it if a load callback
                // fires again.
                binding.splashContainer.removeAllViews()
                //把SplashView 添加到ViewGroup中
                binding.splashContainer.addView(view)

                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        // The tag marks the view after its first click, so a click is reported and
                        // clickAd set at most once per view; show reporting below uses a separate
                        // tag the same way.
                        if (view.getTag(R.id.tag_click) == null){
                            view.setTag(R.id.tag_click, LogAdType.SPLASH)
                        }else{
                            return
                        }
                        // Stops countDownTick and makes onResume call jump2Main when the user
                        // returns from the ad.
                        clickAd = true
                        viewModel.reportAdEvent(1)
                    }

                    override fun onAdShow(view: View, type: Int) {
                        if (view.getTag(R.id.tag_show) == null){
                            view.setTag(R.id.tag_show, LogAdType.SPLASH)
                        }else{
                            return
                        }
                        viewModel.reportAdShow()
                    }

                    // Skipping or letting the ad's own timer run out both leave through jump2Main.
                    override fun onAdSkip() {
                        jump2Main()
                    }

                    override fun onAdTimeOver() {
                        jump2Main()
                    }
                })
            }
        }, 3000)
    }

    /**
     * Resets the view model's countdown state and schedules one tick after 16 ms on the progress
     * view. Each tick calls this again with currentTime raised by 16. Example for 1500: ticks run
     * at 0, 16, …, 1488, then 1504 reaches the limit, which is 95 ticks, about 1.5 s.
     */
    private fun countDown(countDownTime: Int, currentTime: Int = 0) {
        viewModel.countDownState().set(0)
        binding.progress.postDelayed({
            countDownTick(currentTime, countDownTime, 16)
        }, 16)
    }


    /**
     * A clicked ad ends the loop without navigating, leaving that to onResume; a canceled
     * countdown navigates without filling the bar.
     */
    private fun countDownTick(currentTime: Int, countDownTime: Int, step: Int) {
        if (clickAd) return
        if (currentTime >= countDownTime || viewModel.isCountDownCanceled()) {
            if (!viewModel.isCountDownCanceled()) {
                binding.progress.setProgress(1f)
            }
            jump2Main()
            return
        }
        // Example: at currentTime 750 of 1500 the bar is set to 0.5.
        binding.progress.setProgress(currentTime.toFloat() / countDownTime)
        countDown(countDownTime, currentTime + step)
    }


    var isOnResumeState = true

    /**
     * Several paths can reach this (timeout, skip, time over, countdown end, resume after a
     * click), and each one ends in finish. "backToForeground" only finishes; otherwise HomeAt
     * opens when PrefsManager.hasSetCateSex() is true, and UserPrefsAt(this) runs when it is
     * false.
     */
    private fun jump2Main() {
        if (pushExtras == "backtime") {
            finish()
            return
        }
        if (pushExtras != "backToForeground") {
            if (PrefsManager.hasSetCateSex()) {
                if (pushbookId != 0) {
                    HomeAt.start(this@LaunchAt,pushbookId)
                } else {
                    startActivity(HomeAt::class.java)
                }
            } else {
                UserPrefsAt(this)
            }
        }
        finish()
    }

    /**
     * The dialog is dismissed before super.onDestroy so it is closed while the window still
     * exists.
     */
    override fun onDestroy() {
        dismissDialog()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        isOnResumeState = false
    }

    /**
     * Set by the click handlers in loadAdApi and loadManis; read by countDownTick and onResume.
     */
    internal var clickAd = false

    /**
     * Coming back after an ad click, for example from the browser, continues to the next screen
     * instead of waiting for a countdown that has already stopped.
     */
    override fun onResume() {
        super.onResume()
        isOnResumeState = true
        if (clickAd) {
            jump2Main()
        }
    }

    override fun getPageName(): String {
        return Constants.ACT_SPLASH
    }

    /**
     * pushbookId stays 0 unless a FindBookEvent arrives, and 0 means a plain HomeAt start.
     */
    var loadSplashAdCount = 0
    var pushbookId = 0

    /**
     * Left empty so the back key cannot close the splash screen; super is not called.
     */
    override fun onBackPressed() {
    }

    /**
     * Reads the MTA_CHANNEL meta-data value from the app's manifest and returns "guan" when the
     * package lookup throws NameNotFoundException.
     */
    fun getChannel(): String? {
        try {
            val appInfo = XsApp.getInstance().getPackageManager()
                    .getApplicationInfo(XsApp.getInstance().getPackageName(), PackageManager.GET_META_DATA)
            return appInfo.metaData.getString("MTA_CHANNEL")
        } catch (e: PackageManager.NameNotFoundException) {

        }
        return "guan"
    }

    /**
     * Styles the status and navigation bars for the current theme and stores the push extra that
     * later branches read. When a launcher intent reaches an activity that is not its task's root,
     * it finishes so the existing task is shown instead.
     */
    override fun initParam() {
        ImmersionBar.with(this).reset().navigationBarColor(R.color.colorStatusBar)
                .statusBarDarkFont(!FunUtils.isDarkTheme()).init()
        getChannel()
        pushExtras = intent.getStringExtra(PUSH_EXTRAS)
        if (!isTaskRoot) {
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                finish()
            }
        }
    }

    private var pushExtras: String? = null

    override fun initContentView(savedInstanceState: Bundle?): Int {
        return R.layout.at_launch
    }

    override fun initVariableId(): Int {
        return 2
    }

    override fun initData() {

    }
}
