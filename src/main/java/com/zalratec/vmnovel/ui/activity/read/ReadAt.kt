/*
 * Reading screen built on ReadAtParent, which gets its callback objects from this class through
 * override methods. These callbacks cover chapter picking, the more menu, the speech dialog, the
 * bottom banner, a join flow and recommendation loading. Each factory builds a small class that
 * holds this activity and works only through its fields and methods (chapter, book, readView,
 * readPageController, loading and the banner views). Launching goes through the companion, which
 * stores bookSource in a static field before the Intent is sent; the more menu later passes that
 * value on to the detail page.
 */
package com.zalratec.vmnovel.ui.activity.read

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.activity.read.readmore.SpeakDg
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.activity.feedback.FeedbackAt
import com.zalratec.vmnovel.ui.activity.read.moremenu.MoreMenuWindow
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.CacheManager
import com.zalratec.vmnovel.utils.manager.SettingManager
import com.zalratec.vmnovel.utils.manager.ShuqianManager

class ReadAt : ReadAtParent() {

    /**
     * Called with the dialog and the picked chapter index; the index must not be null, or
     * chapter!! throws NullPointerException.
     */
    private class ChapterSelectedHandler(private val readAt: ReadAt) : (Dialog, Int?) -> Unit {
        override fun invoke(dialog: Dialog, chapter: Int?) {
            dialog.dismiss()
            readAt.chapter = chapter!!
            // Progress is saved only for indexes above 0, so picking chapter 0 leaves the stored
            // progress as it was.
            if (readAt.chapter > 0) {
                SettingManager.getInstance().saveReadProgress(readAt.book.book_id, readAt.chapter, 0, 0)
            }
            // The page loader is pointed at the chapter before openChapter and loadChapter run,
            // and loading is set to false just before loadChapter; onChapterSelected is the last
            // step.
            readAt.readPageController!!.pageLoader().setChapter(readAt.chapter)
            readAt.readPageController!!.openChapter(readAt.chapter)
            readAt.loading = false
            readAt.loadChapter(readAt.chapter)
            readAt.onChapterSelected()
        }
    }

    private class MoreMenuListener(private val readAt: ReadAt) : MoreMenuWindow.Listener {
        /**
         * Empty body: the share item does nothing.
         */
        override fun onShareListener() {

        }

        override fun onBookIntro() {
            // Opens the detail page with the stored bookSource, then finishes the reader so that
            // backing out of details does not return here.
            DetailAt.start(readAt, readAt.book.book_id, ReadAt.bookSource)
            readAt.finish()
        }

        override fun onFeedBack() {
            val items = CacheManager.getInstance().getCatalogs(readAt.book.book_id)
            // The upper bound includes the catalog size: with 10 catalog entries, chapters 0 to 10
            // open feedback, while -1 or 11 do nothing.
            if (readAt.chapter >= 0 && readAt.chapter <= items.size) {
                FeedbackAt.start(readAt)
                readAt.openFeedback(Constants.FEEDBACK_ENTER, Constants.FEEDBACK_EXIT)
            }
        }

        override fun onShuqianListener() {
            // Both the bookmark bean and the book id may be null; the bean is stored only when the
            // book id is not null.
            val bookmarksBeab = readAt.readView?.bookmarkProvider?.bookmarksBean
            readAt.book?.book_id?.let {
                ShuqianManager.getInstance().seBookmarksBean(bookmarksBeab, it)
            }
            // The toast and the bookmark refresh run even when nothing was stored.
            ToastUtils.showSingleToast("已加入书签")
            readAt.refreshBookmarks()
        }
    }

    /**
     * restartAfterDismiss carries a stop request from onStopSpeak to onDismiss.
     */
    class SpeakEventListener(private val readAt: ReadAt) : SpeakDg.OnEventListener {
        var restartAfterDismiss = false

        override fun onChangeSpeed() {
            readAt.readView?.applySpeakSpeed()
        }

        override fun onTiming(minutes: Int) {
            readAt.readView?.setSpeakTimer(minutes)
        }

        override fun onStopSpeak() {
            // Stopping only sets the flag; speech itself changes when the dialog is dismissed.
            restartAfterDismiss = true
        }

        override fun onChangeVoice() {
            readAt.readView?.restartSpeak()
        }

        override fun onDismiss() {
            // Example: after onStopSpeak the dismiss restarts speech, otherwise it resumes it. The
            // flag is then cleared, so the next dismiss resumes again. The activity's own
            // shouldRestartSpeak check is separate and can add a second restart through
            // readAt.restartSpeak.
            if (restartAfterDismiss) {
                readAt.readView?.restartSpeak()
            } else {
                readAt.readView?.resumeSpeak()
            }
            restartAfterDismiss = false
            if (readAt.shouldRestartSpeak) {
                readAt.restartSpeak()
            }
        }
    }

    /**
     * adBean is the slot the handler was built for and gives the sdk id. bean is the result passed
     * to invoke and gives the image, the report and the click target.
     */
    private class BottomBannerAdHandler(private val readAt: ReadAt, private val adBean: AdBean) : (AdBean?) -> Unit {
        override fun invoke(bean: AdBean?) {
            // Stops here once the activity is destroyed, since Glide.with on a destroyed activity
            // throws.
            if (readAt.isDestroyed) return

            if (bean != null) {
                readAt.loadBannerSdk(adBean.sdk_id)
                // Clearing the earlier Glide request on this view keeps an older load from landing
                // over the new image.
                Glide.with(readAt).clear(readAt.findViewById<ImageView>(R.id.ivBottomBanner))

                // When the image loads, the SDK container flAdSdk is emptied so only the image
                // banner remains; when it fails, the banner is hidden on the UI thread.
                ImgLoader.loadListener(bean.img_url, readAt.findViewById<ImageView>(R.id.ivBottomBanner)) { isSuccess ->
                    if (isSuccess) readAt.findViewById<FrameLayout>(R.id.flAdSdk).removeAllViews() else readAt.runOnUiThread { readAt.setBottomBannerVisible(false) }
                }
                MLog.e("==========>>> " + bean.img_url)
                // The one-argument apiBack runs when the banner is shown; the click handler calls
                // it again with 1.
                AdManager.apiBack(bean)
                readAt.findViewById<View>(R.id.ivBottomBanner).setOnClickListener {
                    AdManager.apiBack(bean, 1)

                    readAt.runOnUiThread {
                        FunUtils.bannerIntent(readAt, bean.jump_id, bean.book_id, bean.jump_url)
                    }
                }
            } else {
                // A null result hides the banner.
                readAt.setBottomBannerVisible(false)
            }
        }
    }

    /**
     * All four SDK callback classes run the same steps: on true they load the slot's SDK banner
     * and clear the image view's bitmap, and on false they hide the banner.
     */
    private class BannerSdkLoadCallback(private val readAt: ReadAt, private val adBean: AdBean) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            if (success) { readAt.loadBannerSdk(adBean.sdk_id);readAt.findViewById<ImageView>(R.id.ivBottomBanner).setImageBitmap(null) } else readAt.setBottomBannerVisible(false)
        }
    }

    private class BannerSdkRetryCallback(private val readAt: ReadAt, private val adBean: AdBean) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            if (success) { readAt.loadBannerSdk(adBean.sdk_id);readAt.findViewById<ImageView>(R.id.ivBottomBanner).setImageBitmap(null) } else readAt.setBottomBannerVisible(false)
        }
    }

    private class BannerSdkCloseCallback(private val readAt: ReadAt, private val adBean: AdBean) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            if (success) { readAt.loadBannerSdk(adBean.sdk_id);readAt.findViewById<ImageView>(R.id.ivBottomBanner).setImageBitmap(null) } else readAt.setBottomBannerVisible(false)
        }
    }

    private class BannerSdkFailCallback(private val readAt: ReadAt, private val adBean: AdBean) : (Boolean) -> Unit {
        override fun invoke(success: Boolean) {
            if (success) { readAt.loadBannerSdk(adBean.sdk_id);readAt.findViewById<ImageView>(R.id.ivBottomBanner).setImageBitmap(null) } else readAt.setBottomBannerVisible(false)
        }
    }

    /**
     * The Int result is not read. The loading indicator is dismissed every time, and the ad is
     * shown only when showAd was true at creation.
     */
    private class SjJoinCallback(private val readAt: ReadAt, private val showAd: Boolean) : FunUtils.SJCallBack {
        override fun callBack(result: Int) {
            readAt.dismissSjLoading()
            if (showAd) {
                readAt.showSjAd()
            }
        }
    }

    /**
     * Books are added only on a successful finish with a non-empty list; super.onFinish runs first
     * in every case.
     */
    private class RecommendBooksSubscriber(private val readAt: ReadAt) : SimpleEasySubscriber<MultiBooksResp>() {
        override fun onFinish(suc: Boolean, result: MultiBooksResp?, throwable: Throwable?) {
            super.onFinish(suc, result, throwable)
            if (suc) {
                val books = result?.result
                // Example: 5 results add the first 3, and 2 results add both. The books are
                // appended to whatever recommendBooks already holds.
                if (books != null && books.isNotEmpty()) {
                    // keep at most three recommended books
                    readAt.recommendBooks.addAll(if (books.size > 3) books.subList(0, 3) else books)
                }
            }
        }

        override fun getClassType(): Class<MultiBooksResp> = MultiBooksResp::class.java
    }

    /**
     * Each factory call returns a new instance tied to this activity, so two handlers share no
     * state, and each speech listener has its own flag.
     */
    override fun chapterSelectedHandler(): (Dialog, Int?) -> Unit = ChapterSelectedHandler(this)

    override fun moreMenuListener(): MoreMenuWindow.Listener = MoreMenuListener(this)

    override fun bottomBannerHandler(slot: AdBean): (AdBean?) -> Unit = BottomBannerAdHandler(this, slot)

    /** One of the four like callbacks a banner network (sdk id); only AdMob's (8) loads here. */
    override fun bannerSdkCallback(slot: AdBean): (Boolean) -> Unit = when (slot.sdk_id) {
        // Chosen by sdk_id: 2, 3 and 8 map to their own classes, and any other id, such as 5, gets
        // BannerSdkFailCallback. Since the bodies match, every branch behaves the same.
        2 -> BannerSdkLoadCallback(this, slot)
        3 -> BannerSdkRetryCallback(this, slot)
        8 -> BannerSdkCloseCallback(this, slot)
        else -> BannerSdkFailCallback(this, slot)
    }

    override fun sjJoinCallback(showAd: Boolean): FunUtils.SJCallBack = SjJoinCallback(this, showAd)

    override fun recommendBooksSubscriber(): SimpleEasySubscriber<MultiBooksResp> = RecommendBooksSubscriber(this)

    /**
     * Companion members are static, so bookSource and autoTurnDelay are shared by every ReadAt and
     * keep their values between openings.
     */
    companion object {
        /** Where the reader was opened from. */
        var bookSource = ""

        /** A page's time while pages turn by themselves, in ms (ReadListener sets it). */
        var autoTurnDelay = 20000

        /** The chapters read on before the video offer (ad position 19). */
        fun adThreshold() = 3

        // Passes chapter id "0", which startAtChapter treats as resuming where the user left off.
        fun start(context: Context, book: Books.Book, source: String) = startAtChapter(context, book, source, "0")

        /** Opens the book at the chapter of that id ("0": where the user left it). */
        fun startAtChapter(context: Context, book: Books.Book, source: String, chapterId: String) {
            // Set before the Intent is sent, replacing the source from the previous opening.
            bookSource = source
            // The book travels as the "book" extra, and the chapter id as the string extra
            // "chapterId".
            context.startActivity(Intent(context, ReadAt::class.java).putExtra("book", book).putExtra("chapterId", chapterId))
        }

        /** Back to the open reader (from the listening page). */
        fun start(context: Context) = context.startActivity(Intent(context, ReadAt::class.java).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT))
    }
}
