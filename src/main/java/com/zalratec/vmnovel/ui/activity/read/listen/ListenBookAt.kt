/*
 * Hosts a listening control screen for a book passed in the intent, showing its catalog list,
 * play/pause and previous/next buttons, and a countdown clock. It talks to the rest of the app
 * only through EventBus: button presses post SpeakEvent messages, incoming ReadEvent messages move
 * the highlighted chapter and sync the play icon, and SpeakEvent type 4 starts the countdown.
 * initData registers the subscriber, then configViews loads the book, its saved progress and the
 * cached catalog into the adapter, and then initDatas posts the opening SpeakEvent and scrolls to
 * the current chapter. The countdown is a self-reposting runnable on handler that decrements
 * leftSec once a second and is cancelled in onDestroy.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PersistableBundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.ReadEvent
import com.zalratec.vmnovel.data.entity.SpeakEvent
import com.zalratec.vmnovel.databinding.AtListenBookBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseAt
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.CacheManager
import com.zalratec.vmnovel.utils.manager.SettingManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListenBookAt : BaseAt<AtListenBookBinding, ListenBookViewModel>() {
    lateinit var book: Books.Book
    /**
     * 1-based chapter number; the buttons treat 1 as the first chapter and chapterSize as the
     * last.
     */
    var currentChapter = 1
    /**
     * Set to the catalog count in configViews; stays 1 until then.
     */
    var chapterSize = 1
    lateinit var listenBookAdapter: ListenBookAdapter
    /**
     * Remaining seconds of the timer, decremented by setTimerText; 0 means no countdown is
     * running.
     */
    var leftSec: Int = 0
    val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

    /**
     * Mirrors the play button icon; starts true and is flipped by the button and by ReadEvent
     * types 3 and 4.
     */
    var isPlaying = true

    internal var handler: Handler = Handler()
    /**
     * setTimerText reposts this runnable while time remains, so a single post starts a
     * once-per-second chain.
     */
    val runnable = Runnable { setTimerText() }

    companion object MyFactory {
        /**
         * Passes the book as a Serializable extra under BOOK, the key configViews reads back.
         */
        fun invoke(context: Activity, book: Books.Book) {
            val intent = Intent(context, ListenBookAt::class.java)
            intent.putExtra("BOOK", book)
            context.startActivity(intent)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("BOOK", book)
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.putSerializable("BOOK", book)
    }

    fun configViews() {
        // Records in shared preferences, under listenBook, that this screen was opened.
        SPUtils.getInstance().put("listenBook", true)

        // A missing or wrong-typed extra makes the cast throw, and the activity finishes.
        try {
            book = intent.getSerializableExtra("BOOK") as Books.Book
        } catch (e: Exception) {
            finish()
            return
        }

        findViewById<TextView>(R.id.tv_title).text = book.book_name

        // The first element of the saved progress is used as the 1-based current chapter.
        currentChapter = SettingManager.getInstance().getReadProgress(book.book_id)[0]
        val catalogs = CacheManager.getInstance().getCatalogs(book.book_id)
        chapterSize = catalogs.size

        val rv = findViewById<RecyclerView>(R.id.rv_catalog)
        listenBookAdapter = ListenBookAdapter(this)
        rv.layoutManager = layoutManager
        rv.adapter = listenBookAdapter

        listenBookAdapter.setData(book.book_id, currentChapter, catalogs)

        findViewById<ImageView>(R.id.iv_playPrevious).setOnClickListener {
            // At the first chapter only a toast is shown and nothing is posted.
            if (currentChapter == 1) {
                ToastUtils.showToast("没有上一章")
                return@setOnClickListener
            }

            // currentChapter is not changed here; within this class it changes only through
            // setChapter, which runs on ReadEvent type 1 and in initDatas.
            EventBus.getDefault().post(SpeakEvent(101, currentChapter - 1))

            viewModel.onChapterChange(this@ListenBookAt, false)

        }

        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            // The icon flips at once and a different SpeakEvent type is posted for each direction;
            // ReadEvent types 3 and 4 set the same state from outside.
            if (isPlaying) {
                isPlaying = false
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.ic_play)
                EventBus.getDefault().post(SpeakEvent(0))
            } else {
                isPlaying = true
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.ic_play_pause)
                EventBus.getDefault().post(SpeakEvent(5))
            }
        }

        findViewById<ImageView>(R.id.iv_play_next).setOnClickListener {
            // Same guard as the previous button, with chapterSize, the catalog count, as the last
            // chapter.
            if (currentChapter == chapterSize) {
                ToastUtils.showToast("没有下一章")
                return@setOnClickListener
            }

            EventBus.getDefault().post(SpeakEvent(101, currentChapter + 1))

            viewModel.onChapterChange(this@ListenBookAt, true)
        }

        findViewById<TextView>(R.id.tvLook).setOnClickListener {
            ReadAt.start(this)
        }

    }

    override fun initData() {
        super.initData()
        // The isRegistered check keeps a repeated initData from registering this subscriber twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        // configViews must run first because it initialises the lateinit book and
        // listenBookAdapter, which setChapter uses.
        configViews()
        initDatas()
    }

    fun initDatas() {
        EventBus.getDefault().post(SpeakEvent(100))

        setChapter(currentChapter)
    }

    // id of the binding variable
    override fun initVariableId(): Int {
        return 2
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the countdown chain so setTimerText is not run after destruction, and resets the
        // stored speakTime to 0.
        handler.removeCallbacks(runnable)
        SPUtils.getInstance().put("speakTime", 0)
        EventBus.getDefault().unregister(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        EventBus.getDefault().post(SpeakEvent(1))
    }

    @RequiresApi(Build.VERSION_CODES.P)
    override fun initParam() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        ImmersionBar.with(this).reset().fullScreen(true).init()
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    /**
     * Updates the adapter highlight, then scrolls the catalog. For the last chapter it scrolls
     * straight to index chapter-1. Otherwise, 300 ms later, it places index chapter (the row after
     * the current one) half the list height from the top; for example, chapter 5 of 10 scrolls
     * index 5 to offset height/2. An empty adapter or a chapter above chapterSize skips scrolling.
     */
    fun setChapter(chapter: Int) {
        currentChapter = chapter

        listenBookAdapter.setCurrentChapter(currentChapter)

        if(listenBookAdapter.itemCount>0&&currentChapter<=chapterSize){
            if(currentChapter==chapterSize){
                layoutManager.scrollToPosition(currentChapter - 1)
            }else{
                // The list height is read when the delayed block runs, not when it is posted.
                findViewById<RecyclerView>(R.id.rv_catalog).postDelayed({
                    layoutManager.scrollToPositionWithOffset(currentChapter, findViewById<RecyclerView>(R.id.rv_catalog).height / 2)
                }, 300)
            }

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doRecreate(event: ReadEvent) {
        // Type 1 moves the highlighted chapter, 3 and 4 set the playing state and icon, and 2
        // resets the view model and posts the same SpeakEvent as initDatas.
        when (event.type) {
            1 -> setChapter(event.num)
            3 -> {
                isPlaying = true
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.ic_play_pause)

            }
            4 -> {
                isPlaying = false
                findViewById<ImageView>(R.id.iv_play).setImageResource(R.drawable.ic_play)
            }
            2 -> {
                viewModel.reset()

                EventBus.getDefault().post(SpeakEvent(100))
            }
        }
    }

    /**
     * Decrements leftSec once per call and shows it as mm : ss up to an hour, or with a leading "1
     * : " above an hour. For example, leftSec 3725 becomes 3724 and shows 1 : 02 : 04; leftSec 90
     * becomes 89 and shows 01 : 29. When the count reaches 0 it posts SpeakEvent(0) and stops
     * rescheduling; a call with leftSec already 0 only resets the label.
     */
    fun setTimerText() {
        if (leftSec > 0) {
            leftSec--
            if (leftSec <= 3600) {
                findViewById<TextView>(R.id.tv_clock).text = String.format("%02d", leftSec / 60) + " : " + String.format("%02d", leftSec % 60)

            } else {
                findViewById<TextView>(R.id.tv_clock).text = "1 : " + String.format("%02d", (leftSec - 3600) / 60) + " : " + String.format("%02d", (leftSec - 3600) % 60)
            }

            when {
                leftSec > 0 -> handler.postDelayed(runnable, 1000)
                else -> {
                    EventBus.getDefault().post(SpeakEvent(0))
                    findViewById<TextView>(R.id.tv_clock).text = ("定时关闭")
                }
            }

        } else {
            findViewById<TextView>(R.id.tv_clock).setText("定时关闭")
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doRecreate(event: SpeakEvent) {
        when (event.type) {
            4 -> {
                // The event carries minutes, so num 30 gives 1800 seconds. Removing pending
                // callbacks before posting keeps a single countdown chain when a new timer
                // replaces a running one.
                leftSec = event.num * 60

                handler.removeCallbacks(runnable)
                handler.post(runnable)
            }
        }
    }

    override fun getPageName() = "听书控制页"
    override fun initContentView(savedInstanceState: Bundle?) = R.layout.at_listen_book
}
