/*
 * The model drives the player's views itself. bindRecyclerView inflates the head and wires its
 * controls and the player's completion listener. It must run before loadBook or any control call,
 * because head and dragView are lateinit. Taps on back, speed and timer only post RxBus events;
 * changeSpeed, updateTimerChoice and startTimer apply the choice when they are called.
 * chapterIndex is saved per book, so a book reopens at its last chapter, and tick refreshes
 * progress every second while audio plays.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.app.Activity
import android.app.Application
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.data.entity.BookCatalogs
import com.zalratec.vmnovel.data.entity.BookDetailResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.LayoutFrosenEvent
import com.zalratec.vmnovel.data.entity.PlayerBackEvent
import com.zalratec.vmnovel.data.entity.PlayerSpeedEvent
import com.zalratec.vmnovel.data.entity.PlayerTimerEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.mvvmhabit.base.BaseModel
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.ui.activity.videoad.FullScreenVideoActivity
import com.zalratec.vmnovel.ui.commonViews.PlayerDragView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.zalratec.vmnovel.utils.player.dto.PlayingBook

/**
 * The player page's model: loads the book from the server, shows it as a head (cover, controls,
 * seek bar) above its chapter list, and plays the chapters' audio through MediaPlayer.
 */
class PlayerDetailVM(application: Application) : BaseViewModel<BaseModel>(application) {
    var bookId = 0
    var blockId = 0
    var book: Books.Book? = null
    /**
     * Index into book.chapters, restored in showBook and saved by every playChapter;
     * ChapterAdapter marks this row.
     */
    var chapterIndex = 0
    var speed = 1f
    /**
     * Index into TIMERS; the first entry, 0 minutes, gets the plain timer label.
     */
    var timerPos = 0
    /**
     * Set once the listen ad has finished; from then on, togglePlay skips the ad for this model's
     * life.
     */
    var adComplete = false
    val bgColor = MutableLiveData<Int?>()
    val errorVisible = MutableLiveData<Boolean?>()
    /**
     * One player for the model's life: playChapter resets it for each chapter, and onCleared
     * releases it.
     */
    val player = MediaPlayer()
    /**
     * True only between onPrepared and the next reset. MediaPlayer accepts position, duration and
     * pause calls only once prepared, so the code checks this flag first.
     */
    private var prepared = false
    /**
     * True while the seek bar's label is held, so tick does not move the bar under the finger.
     */
    private var dragging = false
    private val handler = Handler(Looper.getMainLooper())
    private val adapter = ChapterAdapter()
    private lateinit var head: View
    private lateinit var dragView: PlayerDragView

    /**
     * Shows the progress now and posts itself again a second later while audio plays. When
     * playback stops, it simply stops posting. start removes any pending copy first, so only one
     * runs.
     */
    private val tick = object : Runnable {
        override fun run() {
            showProgress()
            if (player.isPlaying) handler.postDelayed(this, 1000)
        }
    }
    /**
     * Posted by startTimer; when it fires, playback pauses.
     */
    private val stopTask = Runnable { pause() }

    fun updateBlockId(id: Int) {
        blockId = id
    }

    fun bindRecyclerView(rv: RecyclerView) {
        rv.layoutManager = LinearLayoutManager(rv.context)
        // Inflated with the list as its parent but not attached, so it gets the list's layout
        // params and is added only as the adapter's header.
        head = LayoutInflater.from(rv.context).inflate(R.layout.vw_player_head, rv, false)
        dragView = head.findViewById(R.id.dragView)
        adapter.addHeaderView(head)
        adapter.bindToRecyclerView(rv)
        adapter.setOnItemClickListener { _, _, i -> playChapter(i) }
        head.findViewById<View>(R.id.tvPlay).setOnClickListener { togglePlay(rv.context as Activity) }
        // Moves the drag view's position first, then seeks the player to it. Before the chapter is
        // prepared, only the bar moves.
        head.findViewById<View>(R.id.tvBack15).setOnClickListener { dragView.backTime(); seek() }
        head.findViewById<View>(R.id.tvFront15).setOnClickListener { dragView.frontTime(); seek() }
        head.findViewById<View>(R.id.ivBack).setOnClickListener { RxBus.getDefault().post(PlayerBackEvent(0)) }
        head.findViewById<View>(R.id.tvSpeed).setOnClickListener {
            // The current speed is looked up in SPEEDS. For example, speed 2f is at index 3, so
            // the tap posts 0.75f with index 4. A speed not in the list gives -1, which wraps to
            // index 0, 1x.
            val next = (SPEEDS.indexOf(speed) + 1) % SPEEDS.size
            RxBus.getDefault().post(PlayerSpeedEvent(SPEEDS[next], next))
        }
        head.findViewById<View>(R.id.tvTimer).setOnClickListener {
            // For example, from timerPos 3 (60 minutes) the next tap wraps to 0.
            val next = (timerPos + 1) % TIMERS.size
            RxBus.getDefault().post(PlayerTimerEvent(next, TIMERS[next]))
        }
        head.findViewById<View>(R.id.tvChapters).setOnClickListener {
            val b = book ?: return@setOnClickListener
            PlayerChaptersDg(rv.context, b).apply {
                // A new chapter starts only when the chapter chosen in the dialog differs from the
                // one playing.
                setOnDismissListener { if (currentIndex != chapterIndex) playChapter(currentIndex) }
            }.show()
        }
        // The seek bar freezes the list while its label is dragged; letting go seeks there.
        addSubscribe(RxBus.getDefault().toObservable(LayoutFrosenEvent::class.java).subscribe {
            dragging = it.frosen
            if (!it.frosen) seek()
        })
        // At a chapter's end the next one plays, and after the last one the controls reset to
        // paused. For example, with 10 chapters, finishing index 9 pauses.
        player.setOnCompletionListener { if (chapterIndex + 1 < adapter.data.size) playChapter(chapterIndex + 1) else pause() }
        bgColor.value = ContextCompat.getColor(rv.context, if (FunUtils.isDarkTheme()) R.color._21272E else R.color.white)
    }

    fun loadBook(id: Int, reset: Boolean = false) {
        bookId = id
        // A reset stops and clears the current audio and the seek bar before another book loads;
        // without it, the old chapter keeps playing while the new book loads.
        if (reset) {
            pause()
            player.reset()
            prepared = false
            dragView.viewReset()
        }
        showDialog()
        BookApi.getInstance().getBookDetail(id).subscribe(object : SimpleEasySubscriber<BookDetailResp>() {
            override fun onSuccess(t: BookDetailResp) {
                val result = t.result
                // Set to true for both a non-success reply and a network failure; showBook sets it
                // back to false.
                if (FunUtils.isSuccess(t.code) && result != null) showBook(result) else errorVisible.value = true
            }

            override fun onFail(reason: String) {
                errorVisible.value = true
            }

            override fun onFinish(success: Boolean, t: BookDetailResp?, e: Throwable?) {
                dismissDialog()
            }

            override fun getClassType() = BookDetailResp::class.java
        })
    }

    private fun showBook(book: Books.Book) {
        errorVisible.value = false
        this.book = book
        // Resumes at the chapter last played for this book, or 0 for a book never played. The
        // player is not started here.
        chapterIndex = SPUtils.getInstance().getInt("record_current_index_" + book.book_id, 0)
        head.findViewById<TextView>(R.id.tvBookName).text = book.book_name
        ImgLoader.loadBookCover(head.findViewById<ImageView>(R.id.ivCover), book.book_cover)
        // A book without chapters gives an empty list, and playChapter then returns at once for
        // any index.
        adapter.replaceData(book.chapters ?: emptyList())
        showChapter()
    }

    /** The ad before listening, when the server has one for the listen position; then playback. */
    private fun togglePlay(activity: Activity) {
        // Until onVideoAdComplete sets adComplete, every play tap opens the ad again instead of
        // toggling playback.
        if (!adComplete && FunUtils.isAdMerchantExist(AdPostion.LISTEN_DOUBLE_AD, "2")) {
            FullScreenVideoActivity(activity, AdPostion.LISTEN_DOUBLE_AD, bookId)
            return
        }
        when {
            // Before a chapter is prepared, a tap loads it; afterwards the button toggles between
            // pause and resume.
            !prepared -> playChapter(chapterIndex)
            player.isPlaying -> pause()
            else -> start()
        }
    }

    fun onVideoAdComplete() {
        adComplete = true
        // Starts the current chapter from its beginning unless something is already playing.
        if (!player.isPlaying) playChapter(chapterIndex)
    }

    fun playChapter(index: Int) {
        val b = book ?: return
        val chapter = b.chapters?.getOrNull(index) ?: return
        chapterIndex = index
        // Saved before playback starts, so the chapter is remembered even if preparing it fails.
        SPUtils.getInstance().put("record_current_index_" + b.book_id, index)
        showChapter()
        // Cleared before the reset, so nothing queries the player while it prepares the new
        // source.
        prepared = false
        player.reset()
        player.setDataSource(chapter.audio_url)
        // The listener is set again for each chapter and starts playback as soon as the source is
        // ready.
        player.setOnPreparedListener {
            prepared = true
            start()
        }
        player.prepareAsync()
        // Adds the book to the audio history at every chapter start, not only the first.
        PrefsManager.addAudioHistory(b)
    }

    private fun start() {
        // The speed is applied at each start, so a speed chosen while paused takes effect on
        // resume.
        player.playbackParams = PlaybackParams().setSpeed(speed)
        player.start()
        head.findViewById<TextView>(R.id.tvPlay).text = "暂停"
        handler.removeCallbacks(tick)
        tick.run()
    }

    private fun pause() {
        // Guarded because pause also runs before anything is prepared, for example from loadBook's
        // reset or from the timer.
        if (prepared && player.isPlaying) player.pause()
        handler.removeCallbacks(tick)
        head.findViewById<TextView>(R.id.tvPlay).text = "播放"
    }

    private fun seek() {
        // A seek made before the chapter is prepared is dropped, and playback then starts from the
        // beginning.
        if (!prepared) return
        player.seekTo(dragView.getPosition())
    }

    private fun showProgress() {
        // Skipped while the label is dragged, so the position the user is choosing is not
        // overwritten.
        if (!prepared || dragging) return
        val pos = player.currentPosition
        // For example, at 75,000 ms of a 200,000 ms chapter, the labels read 01:15 and 03:20.
        dragView.setPlayingBook(PlayingBook(pos, player.duration, time(player.duration), time(pos)))
    }

    private fun showChapter() {
        head.findViewById<TextView>(R.id.tvChapter).text = book?.chapters?.getOrNull(chapterIndex)?.chapter_name
        // Rebinds every row, so the marker moves from the old chapter to the new one.
        adapter.notifyDataSetChanged()
    }

    fun updateTimerChoice(pos: Int) {
        timerPos = pos
        // A new choice cancels any running timer; a timer starts only when startTimer is called
        // with its minutes.
        handler.removeCallbacks(stopTask)
        head.findViewById<TextView>(R.id.tvTimer).text = if (TIMERS[pos] == 0) "定时" else "${TIMERS[pos]}分钟"
    }

    fun startTimer(minutes: Int) {
        // For example, 15 minutes posts the pause 900,000 ms later.
        handler.postDelayed(stopTask, minutes * 60_000L)
    }

    fun changeSpeed(speed: Float, pos: Int) {
        this.speed = speed
        head.findViewById<TextView>(R.id.tvSpeed).text = "${SPEEDS[pos]}x"
        // While paused, only the field changes, and start applies it later.
        if (prepared && player.isPlaying) player.playbackParams = PlaybackParams().setSpeed(speed)
    }

    override fun onCleared() {
        // Removes tick and any pending timer before the player is released, so neither runs
        // afterwards.
        handler.removeCallbacksAndMessages(null)
        player.release()
        super.onCleared()
    }

    /**
     * Minutes are not capped at 59: 3,725,000 ms reads 62:05.
     */
    private fun time(ms: Int) = String.format("%02d:%02d", ms / 60000, ms / 1000 % 60)

    inner class ChapterAdapter : BaseQuickAdapter<BookCatalogs.BookCatalog, BaseViewHolder>(R.layout.it_audio_chapter) {
        override fun convert(helper: BaseViewHolder, item: BookCatalogs.BookCatalog?) {
            // Adapter positions count the header, so headerLayoutCount is subtracted before
            // comparing with chapterIndex; ivImg's visibility follows whether this row is the
            // current chapter.
            helper.setText(R.id.tvName, item?.chapter_name)
                .setGone(R.id.ivImg, helper.adapterPosition - headerLayoutCount == chapterIndex)
        }
    }

    companion object {
        /**
         * The speed button steps through these in order, so 0.75x comes after 2x and 1x after
         * that.
         */
        val SPEEDS = listOf(1f, 1.25f, 1.5f, 2f, 0.75f)
        /**
         * Minutes per timer choice; the first entry, 0, is shown without a minute count.
         */
        val TIMERS = listOf(0, 15, 30, 60)
    }
}
