/*
 * Turns touches into page turns or menu actions, and drives text-to-speech over the current
 * chapter's text, which it takes from the controller's page loader. Each touch is judged at
 * ACTION_UP from the horizontal drag since ACTION_DOWN and from where the finger lifted. Speech
 * tracks a chapter offset: an utterance starts at from, the engine's word ranges move reached
 * forward, and resuming starts a new utterance at reached. Every utterance gets a fresh id so
 * callbacks from a stopped one are ignored. The controller must be set before any speech call.
 */
package com.zalratec.vmnovel.ui.activity.read.view

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.ReadEvent
import com.zalratec.vmnovel.data.entity.SpeakEvent
import com.zalratec.vmnovel.ui.activity.read.ReadAtParent
import com.zalratec.vmnovel.utils.BDSpeakUtil
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.greenrobot.eventbus.EventBus

/**
 * The reader's page (layout/at_read): a page of text; over it the load-fail view, the paid-chapter
 * page and the menu. A tap left or a swipe right turns back, right or left on, the middle: menu.
 * It also reads the chapter aloud (BDSpeakUtil): from the page shown, on into the next chapter at
 * its end, telling the listening page by ReadEvent 3 (speaking) and 4 (paused).
 */
class ReadView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var listener: ReadStateListener? = null
    /**
     * Until set, touches are consumed but do nothing; every speech call reads the loader through
     * it with !!.
     */
    var controller: ReadPageController? = null
    var bookmarkProvider: PageLoader? = null

    /**
     * While set, resumeSpeak only records that speech is wanted and returns.
     */
    var isBusy = false
    /**
     * X of the last ACTION_DOWN in pixels; ACTION_UP measures the drag from it.
     */
    private var downX = 0f
    val title: TextView get() = findViewById(R.id.tvChapterTitle)
    val menuShown get() = findViewById<View>(R.id.llMenu).visibility == VISIBLE

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<View>(R.id.tvBuy).setOnClickListener { listener?.onBuyChapterClick() }
        findViewById<View>(R.id.tvAutoBuy).setOnClickListener { listener?.onAutoBuyToggle() }
        findViewById<View>(R.id.tvVip).setOnClickListener { listener?.onFreeChapterVip() }
        findViewById<View>(R.id.tvRefresh).setOnClickListener { listener?.onRefreshRequest() }
        findViewById<View>(R.id.tvSpeak).setOnClickListener { listener?.onSpeakClick() }
    }

    /**
     * Always returns true, because consuming ACTION_DOWN is what delivers the ACTION_UP that
     * decides. Branches are tried in order, so an open menu or the auto-turn view takes the tap
     * before any page turn. With width 900: a lift at x 100 after a 10 px drag goes back, a drag
     * of -80 anywhere goes on, and a tap at x 450 with no drag reaches onCenterClick.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (e.action == MotionEvent.ACTION_DOWN) downX = e.x
        val c = controller
        if (e.action != MotionEvent.ACTION_UP || c == null) return true
        val dx = e.x - downX
        when {
            menuShown -> closeMenu()
            (context as Activity).findViewById<View>(R.id.readProfitView).visibility == VISIBLE -> listener?.onClickWhileAutoTurnPage()
            // A drag over 60 px right always goes back, even from the right third; a shorter drag
            // counts as a tap at the point where it ended.
            dx > 60 || (dx > -60 && e.x < width / 3) -> c.prevPage()
            dx < -60 || e.x > width * 2 / 3 -> c.nextPage()
            else -> listener?.onCenterClick()
        }
        return true
    }

    fun closeMenu() {
        findViewById<View>(R.id.llMenu).visibility = GONE
    }

    fun isLocked() = findViewById<View>(R.id.llLock).visibility == VISIBLE

    fun refreshAutoBuy() {
        findViewById<TextView>(R.id.tvAutoBuy).setText(if (PrefsManager.isAutoBuy()) R.string.read_auto_buy_on else R.string.read_auto_buy_off)
    }

    /** The paid-chapter page over the text (none for price null): VIP under pay type 2, else buying. */
    fun showLock(price: Int?) {
        val vip = FunUtils.getAppPayType() == 2
        // A null price hides only the lock page; the VIP view, the buy view and the tip are still
        // set.
        findViewById<View>(R.id.llLock).visibility = if (price == null) GONE else VISIBLE
        findViewById<View>(R.id.tvVip).visibility = if (vip) VISIBLE else GONE
        findViewById<View>(R.id.llBuy).visibility = if (vip) GONE else VISIBLE
        findViewById<TextView>(R.id.tvLockTip).text =
            if (vip) context.getString(R.string.read_lock_vip) else context.getString(R.string.read_lock_coin, price, XsApp.getInstance().getBookCoin())
        refreshAutoBuy()
    }

    fun showPage(text: String, number: String) {
        findViewById<TextView>(R.id.tvPage).text = text
        findViewById<TextView>(R.id.tvPageNum).text = number
    }

    /** Characters a line holds, and lines a page (all on one before the view has its size). */
    fun pageSize(): Pair<Int, Int> {
        val page = findViewById<TextView>(R.id.tvPage)
        // A height of 0 means the view is not laid out yet, so the whole text counts as one page.
        if (page.height == 0) return Int.MAX_VALUE to Int.MAX_VALUE
        val size = page.textSize
        // Each character counts as textSize wide, and each line as textSize times the spacing
        // multiplier plus the extra. Width 720, paddings 40 and 40, textSize 40 give 16
        // characters; height 1200, multiplier 1.2 and extra 0 give 25 lines.
        return maxOf(1, ((page.width - page.totalPaddingLeft - page.totalPaddingRight) / size).toInt()) to
            maxOf(1, (page.height / (size * page.lineSpacingMultiplier + page.lineSpacingExtra)).toInt())
    }

    var speaking = false
    /**
     * Chapter offset where the current utterance began; the engine reports its ranges relative to
     * it.
     */
    private var from = 0
    /**
     * Chapter offset of the last word the engine started; speech resumes here.
     */
    private var reached = 0
    /**
     * Raised by each speak call and used as that call's utterance id, so callbacks carrying an
     * older id are ignored.
     */
    private var utterance = 0
    private var timerEnd = 0L
    /**
     * Clears timerEnd before pausing so the time left then reads 0.
     */
    private val timer = Runnable { timerEnd = 0; pauseSpeak() }
    private val loader get() = controller!!.pageLoader()

    /**
     * The engine calls these off the UI thread, so only fields are written here, and onDone hands
     * its work to the view's thread with post.
     */
    private val progress = object : UtteranceProgressListener() {
        override fun onStart(id: String) {}
        // from 500 and start 120 give reached 620.
        override fun onRangeStart(id: String, start: Int, end: Int, frame: Int) { if (id == "$utterance") reached = from + start }
        override fun onError(id: String) {}
        override fun onDone(id: String) {
            // Drops an end that arrives after a pause or after a newer speak call.
            post { if (speaking && id == "$utterance") chapterSpoken() }
        }
    }

    private fun pageStart() = loader.pages.getOrNull(loader.index)?.start ?: 0

    /** Before the speech dialog: speech holds where it is (at the page shown when it was off) till it closes. */
    fun prepareSpeak() {
        // If speech was on, reached is kept; if it was off, speech restarts at the page shown.
        // speaking is cleared before the stop, so the stopped utterance's end is dropped.
        if (!speaking) reached = pageStart()
        speaking = false
        BDSpeakUtil.stop()
    }

    /** Seconds left before the sleep timer stops speech (0: no timer). */
    fun getLeftSpeakingTime() = maxOf(0L, (timerEnd - SystemClock.uptimeMillis()) / 1000).toInt()

    /** A new speed is heard at once. */
    fun applySpeakSpeed() {
        // Restarting the utterance at reached is how the new speed takes effect; paused speech is
        // left alone.
        if (speaking) resumeSpeak()
    }

    /** Speech stops in that many minutes (0: no timer); the listening page counts down. */
    fun setSpeakTimer(minutes: Int) {
        // Drops any earlier timer, so only the latest setting can fire; 30 minutes puts timerEnd
        // 1,800,000 ms ahead.
        removeCallbacks(timer)
        timerEnd = if (minutes > 0) SystemClock.uptimeMillis() + minutes * 60000L else 0
        if (minutes > 0) postDelayed(timer, minutes * 60000L)
        EventBus.getDefault().post(SpeakEvent(4, minutes))
    }

    /** Speech goes back to the start of the page shown, and speaks from there if it is on. */
    fun restartSpeak() {
        reached = pageStart()
        if (speaking) resumeSpeak()
    }

    /** Speech on from where it was; a chapter still loading is spoken once it is shown, a paid one not. */
    fun resumeSpeak() {
        // Set before the busy check so that the wish to speak outlives a chapter load.
        speaking = true
        if (isBusy) return
        if (isLocked()) return pauseSpeak()
        // Clamps reached to the text, which may be shorter after a chapter change; substring would
        // throw past its end.
        from = minOf(reached, loader.text.length)
        // The new id makes the previous utterance's callbacks stale. A failed start is flagged on
        // the reading activity, so the context must be a ReadAtParent.
        if (BDSpeakUtil.speak(loader.text.substring(from), "${++utterance}", progress) != TextToSpeech.SUCCESS) {
            (context as ReadAtParent).shouldRestartSpeak = true
        }
        EventBus.getDefault().post(ReadEvent(3, 0))
    }

    fun pauseSpeak() {
        // Cleared before the stop so an end callback already posted finds speaking false and does
        // nothing.
        speaking = false
        BDSpeakUtil.stop()
        EventBus.getDefault().post(ReadEvent(4, 0))
    }

    /** The chapter has been read to its end: on to the next, or speech ends with the book. */
    private fun chapterSpoken() {
        val at = context as ReadAtParent
        // Runs on the UI thread, posted from onDone. Below the chapter count it turns the activity
        // to loader.chapter + 1; otherwise speech ends.
        if (loader.chapter < at.chapters.size) at.turnChapter(loader.chapter + 1, 0) else pauseSpeak()
    }
}
