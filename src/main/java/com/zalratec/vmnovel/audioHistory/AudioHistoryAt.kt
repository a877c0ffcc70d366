/*
 * Shows the audio listening history as a list and keeps it in step with the history stored by
 * PrefsManager. Every time the screen resumes, the list is re-read from storage and the
 * empty-state layout is switched on or off by checkData. Deleting one row or clearing everything
 * changes storage first and then the adapter, so the view matches what is stored. mAdapter is
 * lateinit and set only in configViews, so configViews must run before onResume or checkData use
 * it.
 */
package com.zalratec.vmnovel.audioHistory

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.HomeTabEvent
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.at_audio_history.*

class AudioHistoryAt : BaseActivity() {
    // Reading this before configViews assigns it throws UninitializedPropertyAccessException, and
    // onResume and both delete paths read it.
    private lateinit var mAdapter: AudioHistoryAt.Adapter

    private val lManager = LinearLayoutManager(this)

    private fun checkData() {
        // The empty layout shows when the adapter holds zero rows and is hidden otherwise. Each
        // path that changes the data calls this afterwards.
        layoutNoData.visibility = if (mAdapter.data.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun getPageName(): String {
        return "音频历史记录"
    }

    override fun initDatas() {
    }

    override fun configViews() {
        tvTitle.apply {
            if (FunUtils.isDarkTheme()) {
                setBackgroundColor(getColor(R.color._2A313A))
                setLeftSrc(R.drawable.ic_login_back)
            }
        }
        layout.apply {
            if (FunUtils.isDarkTheme()) {
                setBackgroundColor(ContextCompat.getColor(this@AudioHistoryAt, R.color._21272E))
            }
            // Top padding equal to the status bar height pushes the content below the status bar.
            setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        }

        tvTitle.run {
            setShowLine(true)
            setOnClickLeftListener { finish() }
            setOnClickRightListener {
                // Stored history is cleared before the adapter gets a fresh empty list, and
                // checkData then shows the empty layout.
                PrefsManager.clearAudioHistory()
                mAdapter.replaceData(ArrayList())
                checkData()
            }
        }

        recyclerView.setLayoutManager(lManager)
        mAdapter = Adapter()
        mAdapter.bindToRecyclerView(recyclerView)
        // The tapped row is cast to Books.Book, and its book_id and is_player go to DetailAt.start
        // with an empty string as the middle argument.
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            var book = adapter.getItem(position) as Books.Book
            DetailAt.start(this, book.book_id, "", book.is_player)
        }
        // Only views registered through addOnClickListener in convert, here tvDel, reach this
        // listener. The entry is removed from storage first and then from the adapter at the same
        // position.
        mAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            var book = adapter.data[position] as Books.Book
            PrefsManager.deleteAudioHistory(book)
            this@AudioHistoryAt.mAdapter.remove(position)
            checkData()
        }
        tvbutton.setOnClickListener {view->
            RxBus.getDefault().post(HomeTabEvent(HomeTabEvent.TAB_SHUCHENG))
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Replaces whatever the adapter held with the history as stored now.
        mAdapter.replaceData(PrefsManager.getAudioHistory())
        checkData()
    }
    override fun initStatusBar() {
        // In dark theme the status bar takes the same colour as the title bar with light icons;
        // otherwise the base activity's setup applies.
        if(FunUtils.isDarkTheme()){
            ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(false)
                .statusBarColor(R.color._2A313A)
                .init()
        }else {
            super.initStatusBar()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.at_audio_history
    }

    companion object Factory {
        /**
         * The invoke operator lets callers start the screen by writing AudioHistoryAt(context).
         */
        operator fun invoke(context: Context) {
            context.startActivity(Intent(context, AudioHistoryAt::class.java))
        }
    }



    class Adapter : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.it_audio_history) {

        override fun convert(helper: BaseViewHolder, book: Books.Book?) {
            helper.setText(R.id.tv_bookName, book?.book_name) // 书名.
                .setText(R.id.tv_book_info, book?.book_brief) // 简介
                .setText(R.id.tv_book_author, book?.author_name) // 作者

            // The play tag is hidden only for a non-null book whose is_player is 0, so audio books
            // show it.
            helper.setGone(R.id.ivPlayTag, !(book != null && book.is_player == 0))
            // Registering tvDel here is what routes its taps to the item-child click listener set
            // in configViews.
            helper.addOnClickListener(R.id.tvDel)

            ImgLoader.loadBookCover(helper.getView(R.id.iv_book_icon), book?.book_cover) // 封面.
        }
    }
}
