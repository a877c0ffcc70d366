/*
 * Runs the reading screen for one book. configViews wires the views and the page controller, and
 * initDatas shows the cached catalogue, then fetches the server's. Each chapter goes through
 * turnChapter, then loadChapter (file first, then server), then showChapter into the
 * ReadPageController. Shared flags keep the order: loading stops a second load while one is
 * pending, and only the chapter the page loader waits for is shown, so late answers for chapters
 * left behind are dropped. Subclasses supply the ad, menu, catalogue and shelf callbacks, and the
 * activity also drives buying, auto page turning, the bottom banner and speech events from the
 * EventBus.
 */
package com.zalratec.vmnovel.ui.activity.read

import android.app.Dialog
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdBean
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.data.entity.BookCatalogs
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.ChapterResp
import com.zalratec.vmnovel.data.entity.MultiBooksResp
import com.zalratec.vmnovel.data.entity.ReLoadChapterEvent
import com.zalratec.vmnovel.data.entity.SpeakEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.read.dialog.SpeakDialog
import com.zalratec.vmnovel.ui.activity.read.moremenu.MoreMenuWindow
import com.zalratec.vmnovel.ui.activity.read.view.ReadPageController
import com.zalratec.vmnovel.ui.activity.read.view.ReadView
import com.zalratec.vmnovel.ui.activity.videoad.FullScreenVideoActivity
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.AdManager
import com.zalratec.vmnovel.utils.manager.AdManagerADMOB
import com.zalratec.vmnovel.utils.manager.CacheManager
import com.zalratec.vmnovel.utils.manager.SettingManager
import com.zalratec.vmnovel.utils.manager.ShuqianManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The reader (ReadAt's page): opens the book of ReadAt.start at the chapter asked for or where the
 * user left it, loads the catalogue and the chapters from the server (kept where FileUtils says),
 * shows them page by page in the readView and tells ReadListener. Chapters are 1-based:
 * chapterIndex N is chapters[N - 1] (chapter is the same). ReadAt makes the helpers.
 */
abstract class ReadAtParent : BaseActivity() {
    /**
     * Set in configViews from the intent; when there is none the screen finishes, and initDatas
     * checks isFinishing before using it.
     */
    lateinit var book: Books.Book
    /**
     * Starts as the cached catalogue and is replaced by the server's when that loads; every
     * chapter number here indexes it minus one.
     */
    var chapters: List<BookCatalogs.BookCatalog> = emptyList()
    var chapterIndex = 1
    var chapter: Int by this::chapterIndex
    /**
     * True while loadChapter waits for a chapter; turnChapter clears it so a new chapter can be
     * asked for at once.
     */
    var loading = false
    val recommendBooks = ArrayList<Books.Book>()
    var adCounter = 0
    var speakDialog: SpeakDialog? = null
    var readView: ReadView? = null
    var readPageController: ReadPageController? = null
    val isMenuShown get() = readView?.menuShown == true
    private lateinit var listener: ReadListener
    private var started = false
    /**
     * Only one turn is pending at a time, because resumeAutoTurn removes this runnable before
     * posting it again.
     */
    private val autoTurn = Runnable { readPageController?.nextPage() }

    /** Speech was asked for before the device's engine was ready: it is started again. */
    var shouldRestartSpeak = false

    abstract fun chapterSelectedHandler(): (Dialog, Int?) -> Unit
    abstract fun moreMenuListener(): MoreMenuWindow.Listener
    abstract fun bottomBannerHandler(slot: AdBean): (AdBean?) -> Unit
    abstract fun bannerSdkCallback(slot: AdBean): (Boolean) -> Unit
    abstract fun sjJoinCallback(showAd: Boolean): FunUtils.SJCallBack
    abstract fun recommendBooksSubscriber(): SimpleEasySubscriber<MultiBooksResp>

    override fun getLayoutId() = R.layout.at_read

    override fun getPageName() = "read"

    override fun configViews() {
        // A missing or wrong-typed book extra finishes the activity and skips the rest of the
        // wiring.
        book = intent.getSerializableExtra("book") as? Books.Book ?: return finish()
        readView = findViewById(R.id.readView)
        listener = ReadListener(this as ReadAt)
        readView!!.listener = listener
        readPageController = ReadPageController(this, readView!!)
        findViewById<TextView>(R.id.tvBack).apply { text = book.book_name }.setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tvCatalog).setOnClickListener { showCatalog() }
        findViewById<View>(R.id.tvMore).setOnClickListener { MoreMenuWindow(this, moreMenuListener()).showAsDropDown(it) }
        findViewById<View>(R.id.tvAutoTurn).setOnClickListener { startAutoTurn() }
        findViewById<View>(R.id.tvContinueRead).setOnClickListener { readPageController?.nextPage() }
        findViewById<View>(R.id.llFreeAd).setOnClickListener { listener.onRewardVideoClick() }
        // Registration happens only after the book check, which is why onDestroy asks isRegistered
        // first.
        EventBus.getDefault().register(this)
        readPageController!!.pageController?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(bar: SeekBar) {}
            // Seek bar progress is 0-based, so progress 4 opens chapter 5 at its first character.
            override fun onStopTrackingTouch(bar: SeekBar) = turnChapter(bar.progress + 1, 0)
        })
    }

    override fun initDatas() {
        // configViews may already have called finish without setting book.
        if (isFinishing) return
        BookApi.getInstance().getRecommendBooks(book.book_id).subscribe(recommendBooksSubscriber())
        // The cached catalogue is used until the server answers, and stays if the request fails.
        chapters = CacheManager.getInstance().getCatalogs(book.book_id)
        showLoading()
        loadCatalog()
    }

    private fun loadCatalog() {
        BookApi.getInstance().getCatalog(book.book_id).subscribe(object : SimpleEasySubscriber<BookCatalogs>() {
            override fun getClassType() = BookCatalogs::class.java

            override fun onFinish(success: Boolean, t: BookCatalogs?, e: Throwable?) {
                listener.onPrepare()
                if (FunUtils.isSuccess(t?.code)) {
                    chapters = t!!.result.orEmpty()
                    CacheManager.getInstance().saveCatalogs(book.book_id, chapters)
                }
                show(R.id.llLoadFail, chapters.isEmpty())
                // With no chapters at all, the reader is told the load failed and nothing is
                // opened.
                if (chapters.isEmpty()) return listener.onFlip(1)
                readPageController!!.pageController?.max = chapters.size - 1
                val progress = SettingManager.getInstance().getReadProgress(book.book_id)
                // indexOfFirst gives -1 when no chapter has the requested id, so asked is 0 and
                // the saved progress is used; an id that matches chapters[4] gives chapter 5.
                val asked = chapters.indexOfFirst { it._id.toString() == intent.getStringExtra("chapterId") } + 1
                // The saved chapter is clamped to the catalogue: a saved 120 in a 100-chapter book
                // opens chapter 100.
                chapterIndex = if (asked > 0) asked else progress[0].coerceIn(1, chapters.size)
                // A requested chapter opens at its start, while saved progress reopens at the
                // saved character position.
                turnChapter(chapterIndex, if (asked > 0) 0 else progress[2])
            }
        })
    }

    /** Chapter n at the character pos (its last page for -1). */
    fun turnChapter(n: Int, pos: Int) {
        // The loader's chapter is set first, because showChapter compares against it to drop
        // answers for any other chapter.
        readPageController!!.pageLoader().setChapter(n)
        readPageController!!.openChapter(n)
        // Clearing loading lets this chapter's load start even if an earlier one is still pending.
        loading = false
        loadChapter(n, pos)
    }

    /** Chapter n from the device, else from the server, which keeps a paid chapter's text back unless it is bought or the user is VIP. */
    fun loadChapter(n: Int, pos: Int = 0) {
        val item = chapters.getOrNull(n - 1)
        if (loading || item == null) return
        loading = true
        val path = FileUtils.getChapterPath(book.book_id, item._id)
        val text = FileUtils.loadStringFromFile(path)
        // A non-empty saved file is shown straight away as an unlocked chapter, with no network
        // call.
        if (!text.isNullOrEmpty()) return showChapter(n, text, false, pos)
        BookApi.getInstance().getChapter(book.book_id, item._id).subscribe(object : SimpleEasySubscriber<ChapterResp>() {
            override fun getClassType() = ChapterResp::class.java

            override fun onFinish(success: Boolean, t: ChapterResp?, e: Throwable?) {
                // result is null when there is no response or the code is not a success.
                val result = t?.result?.takeIf { FunUtils.isSuccess(t.code) }
                result?.let { keep(path, it) }
                // A success without content is shown as locked with empty text; a failure shows
                // empty text unlocked and reports onFlip(1).
                showChapter(n, result?.content ?: "", result != null && result.content == null, pos)
                if (result == null) listener.onFlip(1)
            }
        })
    }

    /** The server's word on the user's coins and VIP, and the chapter's text when it gave it. */
    private fun keep(path: String, chapter: ChapterResp.Chapter) {
        XsApp.getInstance().setBookCoin(chapter.coin)
        XsApp.isVip = chapter.is_vip == 1
        // Only text that came back is written to the chapter's file, so a locked chapter is
        // fetched again next time.
        chapter.content?.let { FileUtils.saveStringToFile(path, it) }
    }

    private fun showChapter(n: Int, text: String, locked: Boolean, pos: Int) {
        // Answers for a chapter the loader has moved past are ignored, which leaves loading to the
        // chapter now waited for.
        if (n != readPageController!!.pageLoader().chapter) return
        loading = false
        readPageController!!.showChapter(text, locked, pos)
        if (!started) listener.onReadStart()
        started = true
    }

    /** Buys the chapter shown (current) or the next with coins at the server; buyType 1 once, 2 by auto-buy. */
    fun buyChapter(current: Boolean, buyType: Int) {
        // chapters[chapterIndex - 1] is the chapter shown and chapters[chapterIndex] is the next,
        // since indices are 1-based; on the last chapter the next is null and nothing is bought.
        val item = chapters.getOrNull(if (current) chapterIndex - 1 else chapterIndex) ?: return
        BookApi.getInstance().buyChapter(book.book_id, item._id, buyType).subscribe(object : SimpleEasySubscriber<ChapterResp>() {
            override fun getClassType() = ChapterResp::class.java

            override fun onFinish(success: Boolean, t: ChapterResp?, e: Throwable?) {
                // On failure the toast shows the server's message, or net_error when there was no
                // response.
                val result = t?.result?.takeIf { FunUtils.isSuccess(t.code) } ?: return ToastUtils.showToast(t?.message ?: getString(R.string.net_error))
                FunUtils.setBuyThisChapter(book.book_id, item._id)
                // The bought text is saved to the chapter's file, so the reload below and any
                // later load read it from the device.
                keep(FileUtils.getChapterPath(book.book_id, item._id), result)
                if (current) reloadChapter(ReLoadChapterEvent())
            }
        })
    }

    /**
     * The event is ignored, and the current chapter reopens from its first character.
     */
    fun reloadChapter(event: ReLoadChapterEvent) = turnChapter(chapterIndex, 0)

    fun refreshContent() = if (chapters.isEmpty()) loadCatalog() else reloadChapter(ReLoadChapterEvent())

    /** Back from the VIP page, a locked chapter is asked for again. */
    override fun onRestart() {
        super.onRestart()
        if (readView!!.isLocked()) reloadChapter(ReLoadChapterEvent())
    }

    fun prepareRead() = loadBottomBanner()

    fun refreshPage() = readPageController!!.refresh()

    fun onChapterSelected() = readView!!.closeMenu()

    private fun showCatalog() {
        val dialog = Dialog(this)
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, chapters.map { it.chapter_name })
        // List positions are 0-based, so chapter N sits at N - 1 and a tap at position p selects
        // chapter p + 1.
        list.setSelection(chapterIndex - 1)
        val handler = chapterSelectedHandler()
        list.setOnItemClickListener { _, _, position, _ -> handler(dialog, position + 1) }
        dialog.setContentView(list)
        dialog.show()
    }

    fun showReadMenu() {
        readPageController?.pageController?.jumpTo(chapterIndex)
        show(R.id.llMenu, true)
    }

    /** The status bar shows with the menu. */
    fun showMenu(show: Boolean) {
        // 0 clears all system UI flags; otherwise the fullscreen flag hides the status bar.
        window.decorView.systemUiVisibility = if (show) 0 else View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    fun openFeedback(enter: Int, exit: Int) = overridePendingTransition(enter, exit)

    /** The page's bookmark sign. */
    fun refreshBookmarks() {
        val pos = readView?.bookmarkProvider?.bookmarksBean?.pos
        // The mark shows when a saved bookmark has the current chapter and the shown page's start
        // position.
        show(R.id.tvMark, ShuqianManager.getInstance().getBookmarks(book.book_id).any { it.chapter == chapterIndex && it.pos == pos })
    }

    /** On the feed-ad page after a chapter, the continue button leads to the next chapter. */
    fun setPageTypeFlag(isPass: Boolean) {
        findViewById<TextView>(R.id.tvContinueRead).setText(if (isPass) R.string.read_next_chapter else R.string.read_continue)
    }

    /** The bottom banner (position 4): the server's own image ad, or the SDK banner of the slot's network. */
    private fun loadBottomBanner() {
        val slot = XsApp.getInstance().getSysInitBean()?.ad_list?.find { it.position == AdPostion.READ_BOTTOM_BANNER } ?: return
        // Network 6 is the server's own ad and 8 is loaded by AdManagerADMOB into flAdSdk; any
        // other network is reported straight away as not loaded.
        when (slot.sdk_id) {
            6 -> AdManager.getApiAd(4, 6, slot.tag_id, bottomBannerHandler(slot))
            8 -> AdManagerADMOB.loadReadBanner(findViewById(R.id.flAdSdk), AdPostion.READ_BOTTOM_BANNER, callback = bannerSdkCallback(slot))
            else -> bannerSdkCallback(slot)(false)
        }
    }

    /** Shows the bottom banner: the server's image (sdk id 6), else the SDK's view. */
    fun loadBannerSdk(sdkId: Int) {
        setBottomBannerVisible(true)
        show(R.id.flAdSdk, sdkId != 6)
    }

    fun setBottomBannerVisible(visible: Boolean) = show(R.id.flBottomBanner, visible)

    private fun show(id: Int, visible: Boolean) {
        findViewById<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Pages turn by themselves every ReadAt.autoTurnDelay ms while readProfitView shows. */
    private fun startAutoTurn() {
        readView!!.closeMenu()
        show(R.id.readProfitView, true)
        listener.resetAutoTurnTimer(false)
        resumeAutoTurn()
    }

    fun resumeAutoTurn() {
        readView!!.removeCallbacks(autoTurn)
        // A turn is posted only while readProfitView is shown, so hiding it in stopAutoTurn ends
        // the cycle; each call schedules at most one turn.
        if (findViewById<View>(R.id.readProfitView).isShown) readView!!.postDelayed(autoTurn, ReadAt.autoTurnDelay.toLong())
    }

    fun stopAutoTurn() {
        show(R.id.readProfitView, false)
        readView?.removeCallbacks(autoTurn)
    }

    /** Leaving a book that is not on the shelf asks to put it there. */
    override fun onBackPressed() {
        // An open menu takes the first back press.
        if (isMenuShown) return readView!!.closeMenu()
        if (XsApp.getInstance().shuJiaList.contains(book)) return super.onBackPressed()
        // Leaving without joining just finishes; joining shows a loader and tells the shelf
        // callback whether the shelf video position exists.
        AlertDialog.Builder(this).setMessage(R.string.read_join_shelf).setNegativeButton(R.string.read_leave) { _, _ -> finish() }
            .setPositiveButton(R.string.join_shelf) { _, _ ->
                showLoading()
                FunUtils.joinShuJia(this, book, ReadAt.bookSource, sjJoinCallback(FunUtils.isAdPosExist(AdPostion.SJ_ADD_VIDEO)))
            }.show()
    }

    fun dismissSjLoading() {
        dismissLoading()
        finish()
    }

    /** The video of position 17. */
    fun showSjAd() {
        FullScreenVideoActivity(this, AdPostion.SJ_ADD_VIDEO, book.book_id)
    }

    fun restartSpeak() {
        shouldRestartSpeak = false
        readView?.restartSpeak()
    }

    /** The listening page's SpeakEvents (see there): 100 and 101 turn speech on, the chapter asked for spoken once shown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpeakEvent(event: SpeakEvent) {
        when (event.type) {
            100 -> { readView!!.speaking = true; restartSpeak() }
            // The chapter is spoken after it loads, because the page controller's showChapter
            // restarts speech once the text is shown.
            101 -> { readView!!.speaking = true; turnChapter(event.num, 0) }
            0, 1 -> readView!!.pauseSpeak()
            5 -> readView!!.resumeSpeak()
        }
    }

    override fun onDestroy() {
        // Guarded, because an early finish in configViews skips registration.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        readView?.pauseSpeak()
        // Removes any pending automatic turn so none fires after the screen is gone.
        stopAutoTurn()
        super.onDestroy()
    }
}
