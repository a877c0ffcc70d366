/*
 * Handles reading-view callbacks for the reading screen ReadAt: it shows or hides feed ads under a
 * page, follows chapter changes, and opens menus, dialogs, and purchase or VIP screens. Page-type
 * callbacks go through onCurrentPageType to loadFeedAd, which picks an ad view by merchant code,
 * falls back to findFeedAdView, and then sets the auto-turn delay through resetAutoTurnTimer.
 * Chapter callbacks move to the UI thread and update activity.chapterIndex, the page controller
 * and saved progress, then check whether the chapter file exists and whether the chapter needs VIP
 * or coins. State is shared with the activity through its public fields, such as chapterIndex,
 * adCounter, readView and speakDialog, and through the static ReadAt.autoTurnDelay.
 */
package com.zalratec.vmnovel.ui.activity.read

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.hubert.guide.NewbieGuide
import com.app.hubert.guide.model.GuidePage
import com.blankj.utilcode.util.SPUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.activity.read.readmore.SpeakDg
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.data.entity.OpenStatus
import com.zalratec.vmnovel.data.entity.ReLoadChapterEvent
import com.zalratec.vmnovel.data.entity.ReadEvent
import com.zalratec.vmnovel.ui.activity.launch.SkipView
import com.zalratec.vmnovel.ui.activity.read.ReadAt.SpeakEventListener
import com.zalratec.vmnovel.ui.activity.read.listen.ListenBookAt
import com.zalratec.vmnovel.ui.activity.read.dialog.SpeakDialog
import com.zalratec.vmnovel.ui.activity.read.view.ReadStateListener
import com.zalratec.vmnovel.ui.activity.videoad.FullScreenVideoActivity
import com.zalratec.vmnovel.ui.activity.vip.VipAt
import com.zalratec.vmnovel.utils.BDSpeakUtil
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerADMOB
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.AdManagerGDT
import com.zalratec.vmnovel.utils.manager.AdManagerTD
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.greenrobot.eventbus.EventBus

class ReadListener(private val activity: ReadAt) : ReadStateListener {
    /**
     * Key of the last page that got a feed ad, chapterIndex * 10000 + current. The start value
     * -100 is no page's key, so the first call always loads an ad.
     */
    var pagination: Int = -100

    /**
     * Guards BDSpeakUtil.init() so it runs only on the first onReadStart of this listener
     * instance.
     */
    var initBDSpeak = false

    /**
     * Loads a feed ad once per key chapterIndex * 10000 + current. For example, chapter 2, page 3
     * gives 20003. A repeat call with the same key only shows the continue-read bar. Always returns
     * true.
     */
    fun loadFeedAd(current: Int, adPostion: String, adMerchant: String = "2"): Boolean {
        // 同一页不重复加载信息流广告
        if (pagination != activity.chapterIndex * 10000 + current) {
            // Filled by the merchant-specific manager: codes "3", "8" and "10" pick GDT, AdMob and
            // TD, and any other code, including the default "2", goes to CSJ.
            var feedAdView: View? = null
            when (adMerchant) {
                "3" -> feedAdView = AdManagerGDT.getReadFeedAdView(activity, adPostion)
                "8" -> feedAdView = AdManagerADMOB.getReadFeedAdView(activity, adPostion)
                "10" -> feedAdView = AdManagerTD.getReadFeedAdView(activity, adPostion)
                else -> feedAdView = AdManagerCSJ.getFeedAdView(activity, adPostion)
            }
            // When the chosen merchant gives no view, findFeedAdView tries the others. If that
            // also returns null, nothing is added, but the key is still recorded, so the same page
            // does not try again.
            feedAdView ?: run { feedAdView = findFeedAdView(adPostion) }
            feedAdView?.let { showFeedView(it) }
            pagination = activity.chapterIndex * 10000 + current
        } else {
            showContinueRead()
        }
        // Runs in both branches, so while the auto-turn bar is visible, a feed-ad page gets the
        // short feed delay whether or not a new ad was loaded.
        resetAutoTurnTimer(true)
        return true
    }

    /**
     * Makes the ad container and the continue-read bar visible, and the free-ad row when that ad
     * position is configured. It then clears the container so it holds only feedAdView.
     */
    fun showFeedView(feedAdView: View) {
        activity.findViewById<FrameLayout>(R.id.flViewContainer).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tvContinueRead).visibility = View.VISIBLE
        if (FunUtils.isAdPosExist(AdPostion.READ_FREE_AD)) {
            activity.findViewById<LinearLayout>(R.id.llFreeAd).visibility = View.VISIBLE
        }
        activity.findViewById<FrameLayout>(R.id.flViewContainer).removeAllViews()
        activity.findViewById<FrameLayout>(R.id.flViewContainer).addView(feedAdView)
    }

    /**
     * Same visibility steps as showFeedView, but it leaves the container's current child in place,
     * so a repeat visit to the same page keeps the ad already shown.
     */
    fun showContinueRead() {
        activity.findViewById<FrameLayout>(R.id.flViewContainer).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tvContinueRead).visibility = View.VISIBLE
        if (FunUtils.isAdPosExist(AdPostion.READ_FREE_AD)) {
            activity.findViewById<LinearLayout>(R.id.llFreeAd).visibility = View.VISIBLE
        }
    }

    /**
     * Passes the shown ad to AdManager.apiBack with the extra argument 1; onShowApiAd makes the
     * same call without it.
     */
    override fun onShowViewAd(ad: AdBean) {
        AdManager.apiBack(ad, 1)
    }

    override fun onShowApiAd(ad: AdBean) {
        AdManager.apiBack(ad)
    }

    override fun onClickViewAd(ad: Any) {
        MLog.e("==========>>>>")
    }

    override fun onClickApiAd(ad: Any) {
        MLog.e("==========>>>>")
    }

    override fun onAdClosed() {
    }

    /**
     * Opens the auto-turn dialog only while readProfitView is visible, posting it through
     * runOnUiThread.
     */
    override fun onClickWhileAutoTurnPage() {
        if (activity.findViewById<SkipView>(R.id.readProfitView).visibility == View.VISIBLE) {
            activity.runOnUiThread { showAutoTurnPageDialog() }
        }
    }

    /**
     * Under pay type 2, a non-free chapter sends non-VIP users to the VIP screen. chapterIndex is
     * 1-based, so chapters[chapterIndex - 1] is the current chapter.
     */
    override fun onFreeChapterVip() {
        if (FunUtils.getAppPayType() == 2 && activity.chapters[activity.chapterIndex - 1].is_free != 0 && !XsApp.isVip) {
            VipAt.invoke(activity, activity.book.book_id)
        }
    }

    override fun onFlipEnd() {
        activity.resumeAutoTurn()
    }

    /**
     * If the menu is open, readView closes it; otherwise the menu opens and the full-screen menu
     * icon is made visible.
     */
    override fun onFullScreenToggle() {
        if (activity.isMenuShown) {
            activity.readView?.closeMenu()
        } else {
            activity.showReadMenu()
            activity.findViewById<ImageView>(R.id.iv_full_screen_menu).visibility = View.VISIBLE
        }
    }

    override fun onCenterClick() {
        // showMenu(true) runs first; showReadMenu follows only if the menu flag is still off after
        // that call.
        activity.showMenu(true)
        if (!activity.isMenuShown) {
            activity.showReadMenu()
        }
    }

    /**
     * Order of steps: prepareRead runs first, then a page refresh is posted 200 ms later on the
     * root layout and the guide 500 ms later. The file check runs only if the load-fail panel is
     * already up, and ReadEvent(2, 0) is posted on every call.
     */
    override fun onReadStart() {
        activity.prepareRead()
        activity.findViewById<RelativeLayout>(R.id.rlBookReadRoot).postDelayed({ reloadCurrentPage() }, 200)
        scheduleGuideSlide()
        if (activity.findViewById<View>(R.id.llLoadFail).visibility == View.VISIBLE) {
            loadChapterIfMissing()
        }
        EventBus.getDefault().post(ReadEvent(2, 0))
        if (!initBDSpeak) {
            initBDSpeak = true
            BDSpeakUtil.init()
        }
    }

    override fun onRefreshRequest() {
        activity.refreshContent()
    }

    override fun onRefreshDone() {
    }

    override fun onSpeakClick() {
        if (activity.readView == null) return
        // Apps other than "aiquxs" open the separate listen screen. "aiquxs" prepares in-view
        // speech and opens SpeakDg with the remaining speaking time, or -1 when that value is
        // null.
        if (FunUtils.getAppID() != "aiquxs") {
            ListenBookAt.invoke(activity, activity.book)
        } else {
            activity.readView?.prepareSpeak()
            val dg = SpeakDg(activity, activity.readView?.getLeftSpeakingTime() ?: -1)
            dg.setListener(SpeakEventListener(activity))
            dg.show()
        }
    }

    override fun onRewardVideoClick() {
        FullScreenVideoActivity(activity, AdPostion.READ_FREE_AD, activity.book.book_id)
    }

    override fun onAutoBuyToggle() {
        // Flips the stored auto-buy flag, then has readView redraw its auto-buy state.
        PrefsManager.setAutoBuy(!PrefsManager.isAutoBuy())
        activity.readView?.refreshAutoBuy()
    }

    override fun onBuyChapterClick() {
        // A zero coin balance opens the VIP screen. Otherwise an unbought current chapter is
        // bought in mode 2 when auto-buy is on or mode 1 when it is off, and an already bought
        // chapter is reloaded.
        if (XsApp.getInstance().getBookCoin() == 0) {
            VipAt.invoke(activity, activity.book.book_id)
        } else if (!FunUtils.isBuyThisChapter(activity.book.book_id, activity.chapters[activity.chapterIndex - 1]._id)) {
            activity.buyChapter(true, if (PrefsManager.isAutoBuy()) 2 else 1)
        } else activity.reloadChapter(ReLoadChapterEvent())
    }

    override fun onPrepare() {
        activity.hideLoading()
    }

    override fun onChapterChanged(i: Int) {
        // handleChapterChanged touches views and activity state, so it runs through runOnUiThread.
        activity.runOnUiThread { handleChapterChanged(i) }
    }

    /**
     * i is the new 1-based chapter index. Only a step of exactly one chapter forward counts toward
     * the cycle video; when adCounter reaches ReadAt.adThreshold(), it is set to -1 and the dialog
     * shows. With a threshold of 3 and adCounter at 0, the third forward step shows it, and after
     * the reset four more steps are needed.
     */
    private fun handleChapterChanged(i: Int) {
        if (i == activity.chapterIndex + 1 && FunUtils.isAdPosExist(AdPostion.VIDEO_READ_CYCLE)) {
            activity.adCounter++
            if (activity.adCounter == ReadAt.adThreshold()) {
                activity.adCounter = -1
                DialogUtils.showReadVideoDialog(activity, activity.book.book_id, AdPostion.VIDEO_READ_CYCLE)
            }
        }
        // Computed before chapterIndex is overwritten, because the comparison needs the old index.
        // Any forward jump, not only a step of one, tries the read-start ad.
        val movingForward = (i > activity.chapterIndex)
        if (movingForward) activity.runOnUiThread { showReadStartAd() } // 到下一章了
        activity.chapterIndex = i
        activity.readPageController?.pageController?.jumpTo(activity.chapterIndex)
        activity.readPageController?.setChapter(activity.chapterIndex)
        // Saves the current chapter name under a per-book key, e.g. "Read_Book_42" for book id 42.
        SPUtils.getInstance().put("Read_Book_" + activity.book.book_id, activity.chapters[activity.chapterIndex - 1].chapter_name)
        loadChapterIfMissing()
        EventBus.getDefault().post(ReadEvent(1, activity.chapterIndex))
        // Pay type 2 checks the current chapter against VIP; pay type 4 looks at the next chapter,
        // chapters[chapterIndex], and only when that chapter exists.
        if (FunUtils.getAppPayType() == 2) {
            if (activity.chapters[activity.chapterIndex - 1].is_free != 0 && !XsApp.isVip) VipAt.invoke(activity, activity.book.book_id)
        } else if (FunUtils.getAppPayType() == 4) {
            if (activity.chapterIndex < activity.chapters.size && activity.chapters[activity.chapterIndex].is_free != 0) {
                if (!FunUtils.isBuyThisChapter(activity.book.book_id, activity.chapters[activity.chapterIndex]._id)) {
                    // With auto-buy on, the next chapter is bought in mode 2 with no further
                    // checks. Otherwise, only on a forward move and only when the current chapter
                    // is also paid, the current chapter's coin cost is compared with the balance,
                    // and a shortfall shows a toast and the VIP screen.
                    if (PrefsManager.isAutoBuy()) activity.buyChapter(false, 2)
                    else if (movingForward) {
                        if (activity.chapters[activity.chapterIndex - 1].is_free != 0) {
                            // The cost comes from the current chapter's word count and the book's
                            // word_coin rate.
                            val coin = FunUtils.calcCoin(activity.chapters[activity.chapterIndex - 1].words_count, activity.book.word_coin)
                            if (XsApp.getInstance().getBookCoin() < coin) {
                                ToastUtils.showToast("书币不足，请尽快充值")
                                VipAt.invoke(activity, activity.book.book_id)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows nothing while readView is busy or locked. The saved time "readStartAd" defaults to
     * now, so with no saved value the time check passes. When real-read-time status is on, the ad
     * also waits until "readStartAdRealReadTime" is 0 or less.
     */
    private fun showReadStartAd() {
        if (FunUtils.isAdPosExist(AdPostion.READ_START_DOUBLE_AD)) {
            if (activity.readView != null && activity.readView!!.isBusy == true) return
            if (activity.readView != null && activity.readView!!.isLocked() == true) return

            if (System.currentTimeMillis() >= SPUtils.getInstance().getLong("readStartAd", System.currentTimeMillis())) {
                if (FunUtils.checkOpenStatus(OpenStatus.REAL_READTIME)) {
                    SPUtils.getInstance().getInt("readStartAdRealReadTime")
                    if (SPUtils.getInstance().getInt("readStartAdRealReadTime") <= 0) {
                        DialogUtils.showReadStartAdDialog(activity, activity.book.book_id)
                    }
                } else {
                    DialogUtils.showReadStartAdDialog(activity, activity.book.book_id)
                }
            }
        }
    }

    override fun onCurrentPageType(type: Int, current: Int, isPass: Boolean) {
        activity.runOnUiThread {
            // isPass switches the ad position from chapter-center to chapter-end and is also
            // handed to the activity as the page-type flag.
            var pos = AdPostion.READ_CHAPTER_CENTER
            if (isPass) pos = AdPostion.READ_CHAPTER_END
            activity.setPageTypeFlag(isPass)
            // Types 3, 10 and 7 map to merchant codes "2", "8" and "10". Any other type resets the
            // timer to the normal delay and hides the ad container, the continue bar and the
            // free-ad row.
            when (type) {
                3 -> loadFeedAd(current, pos, "2")
                10 -> loadFeedAd(current, pos, "8")
                7 -> loadFeedAd(current, pos, "10")
                else -> {
                    resetAutoTurnTimer(false)
                    activity.findViewById<FrameLayout>(R.id.flViewContainer).visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvContinueRead).visibility = View.GONE
                    activity.findViewById<LinearLayout>(R.id.llFreeAd).visibility = View.GONE
                }
            }
        }
    }

    override fun onFlip(result: Int) {
        // Result 1 is a failed content load: the menu and book name appear when the book has a
        // name, and the network toast shows in any case. Result 2 means there is no previous page.
        // Result 3 means there is no next page: negative book ids only get a toast, while others
        // get a SpeakDialog that is created once, reused, and shown if not already showing.
        when (result) {
            1 -> {
                if (!TextUtils.isEmpty(activity.book.book_name)) {
                    activity.showMenu(true)
                    if (!activity.isMenuShown) {
                        activity.showReadMenu()
                    }
                    activity.readPageController!!.showBookName(activity.book.book_name)
                }
                ToastUtils.showSingleLongToast("读取内容失败，请检查网络")
            }
            2 ->
                ToastUtils.showSingleLongToast("没有上一页啦")
            3 ->
                if (activity.book.book_id < 0) {
                    ToastUtils.showSingleLongToast("没有下一页啦")
                } else {
                    if (activity.speakDialog == null) {
                        activity.speakDialog = SpeakDialog(activity, activity.book.book_id, activity.book.category_id, activity.book.book_is_action == 1)
                    }
                    if (!activity.speakDialog!!.isShowing) {
                        activity.speakDialog!!.show()
                    }
                }
        }
    }

    private fun showAutoTurnPageDialog() {
        DialogUtils.showAutoTurnPageDialog(activity)
    }

    private fun reloadCurrentPage() {
        activity.refreshPage()
    }

    private fun scheduleGuideSlide() {
        activity.findViewById<SkipView>(R.id.readProfitView).postDelayed({ showGuideSlideNow() }, 500)
    }

    private fun showGuideSlideNow() {
        // Flip style 4 gets the thumb-slide guide layout; any other style gets the left-right
        // variant.
        val layout = if (FunUtils.getDefaultFlipStyle() == 4) R.layout.guide_thumb_slide else R.layout.guide_thumb_slide_leftright
        NewbieGuide.with(activity).setLabel("grid_view_guide").addGuidePage(GuidePage.newInstance().setLayoutRes(layout)).show()
    }

    /**
     * Acts only when chapterIndex is a valid 1-based index into chapters. An empty result from the
     * cached chapter file gives the refresh button night or day colours and shows the load-fail
     * panel; otherwise the panel is hidden.
     */
    private fun loadChapterIfMissing() {
        if (activity.chapterIndex > 0 && activity.chapterIndex - 1 < activity.chapters.size) {
            val content = FileUtils.loadStringFromFile(FileUtils.getChapterPath(activity.book.book_id, activity.chapters[activity.chapterIndex - 1]._id))
            if (TextUtils.isEmpty(content)) { // 章节内容不存在
                if (PrefsManager.isNightModel()) {
                    activity.findViewById<TextView>(R.id.tvRefresh).setTextColor(activity.getResColor(R.color.chapter_content_night))
                    activity.findViewById<TextView>(R.id.tvRefresh).setBackgroundResource(R.drawable.sp_read_refresh_cornor20_night)
                } else {
                    activity.findViewById<TextView>(R.id.tvRefresh).setTextColor(activity.getResColor(R.color.chapter_content_day))
                    activity.findViewById<TextView>(R.id.tvRefresh).setBackgroundResource(R.drawable.sp_read_refresh_cornor20)
                }
                activity.runOnUiThread { showLoadFail() }

            } else {
                activity.runOnUiThread { hideLoadFail() }
            }
        }
    }

    private fun showLoadFail() {
        // With flip style 3, the load-fail panel is never made visible.
        if (PrefsManager.getFlipStyle() != 3) {
            activity.findViewById<View>(R.id.llLoadFail).visibility = View.VISIBLE
        }
    }

    private fun hideLoadFail() {
        activity.findViewById<View>(R.id.llLoadFail).visibility = View.GONE
    }

    /**
     * Checks CSJ, GDT, TD, then AdMob, and returns the view of the first merchant that reports one
     * for the position, or null if none does.
     */
    fun findFeedAdView(adPostion: String): View? {
        if (AdManagerCSJ.hasFeedAdView(adPostion)) {
            return AdManagerCSJ.getFeedAdView(activity, adPostion)
        } else if (AdManagerGDT.hasFeedViewAd(adPostion)) {
            return AdManagerGDT.getReadFeedAdView(activity, adPostion)
        } else if (AdManagerTD.hasFeedViewAd(adPostion)) {
            return AdManagerTD.getReadFeedAdView(activity, adPostion)
        } else if (AdManagerADMOB.hasFeedViewAd(adPostion)) {
            return AdManagerADMOB.getReadFeedAdView(activity, adPostion)
        }
        return null
    }

    fun resetAutoTurnTimer(isFeed: Boolean) {
        // Acts only while the auto-turn bar readProfitView is visible. Feed pages get 3000 ms;
        // other pages use the saved "autoTurnPageTime" in seconds, default 20, so the default
        // gives 20 * 1000 = 20000 ms.
        if (activity.findViewById<SkipView>(R.id.readProfitView).visibility == View.VISIBLE) {
            val time = if (isFeed) 3000 else SPUtils.getInstance().getInt("autoTurnPageTime", 20) * 1000
            ReadAt.autoTurnDelay = time
        }
    }
}
