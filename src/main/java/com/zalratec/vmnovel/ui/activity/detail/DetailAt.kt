/*
 * Takes the book id, source and isPlayer flag from the intent that start builds, fetches the
 * detail in initDatas and fills the views from it. Until the answer arrives, book stays null, so
 * taps on read and comment do nothing. Joining goes through FunUtils.joinShuJia, and a result of 1
 * disables the join button. The button is also disabled when the shelf list already contains the
 * book.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.content.Context
import android.content.Intent
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BookDetailResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.comment.CommentAt
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import kotlinx.android.synthetic.main.at_detail.*

/**
 * A book's detail: the server's book with its chapter count, reading it, joining the shelf and its comments.
 */
class DetailAt : BaseActivity() {
    private var book: Books.Book? = null

    override fun getLayoutId() = R.layout.at_detail

    override fun getPageName() = "书籍详情页"

    override fun configViews() {
        mTitleBar.setOnClickLeftListener { finish() }
        // A missing source extra becomes an empty string, so ReadAt never receives null.
        tvRead.setOnClickListener { book?.let { ReadAt.start(this, it, intent.getStringExtra("source") ?: "") } }
        tvJoin.setOnClickListener {
            FunUtils.joinShuJia(this, book, intent.getStringExtra("source") ?: "", object : FunUtils.SJCallBack {
                override fun callBack(result: Int) {
                    if (result == 1) showJoined()
                }
            })
        }
        // An audio book is listened to in the player.
        tvListen.visibility = if (intent.getIntExtra("isPlayer", 0) == 1) android.view.View.VISIBLE else android.view.View.GONE
        // Uses the intent's id rather than the loaded book, so listening works before the detail
        // arrives.
        tvListen.setOnClickListener { PlayerDetailAt(this, intent.getIntExtra("bookId", 0)) }
        tvComment.setOnClickListener {
            // A missing name is sent as an empty string and a missing level as "0".
            book?.let { CommentAt(this, it.book_id, it.book_name ?: "", it.book_level ?: "0") }
        }
    }

    override fun initDatas() {
        showLoading()
        // A missing bookId extra reads 0 and is still sent.
        BookApi.getInstance().getBookDetail(intent.getIntExtra("bookId", 0)).subscribe(object : SimpleEasySubscriber<BookDetailResp>() {
            override fun onSuccess(t: BookDetailResp) {
                val result = t.result
                // A reply without a success code, or without a result, is reported as a missing
                // book rather than as a load failure.
                if (FunUtils.isSuccess(t.code) && result != null) showBook(result) else ToastUtils.showSingleToast("书籍不存在")
            }

            override fun onFail(reason: String) {
                ToastUtils.showSingleToast("加载失败")
            }

            // The dialog is closed here, not in the success and failure branches above.
            override fun onFinish(success: Boolean, t: BookDetailResp?, e: Throwable?) {
                dismissLoading()
            }

            override fun getClassType() = BookDetailResp::class.java
        })
    }

    private fun showBook(book: Books.Book) {
        this.book = book
        mTitleBar.setTitle(book.book_name)
        tv_book_title.text = book.book_name
        tv_book_author.text = book.author_name
        tv_book_catename.text = book.category_name
        tv_book_info.text = book.book_brief
        // A book without a chapter list shows a count of 0.
        tvChapters.text = "共${book.chapters?.size ?: 0}章"
        ImgLoader.loadBookCover(iv_book_icon, book.book_cover)
        // This only shows the button, so a book whose is_player is not 1 keeps the visibility the
        // intent chose.
        if (book.is_player == 1) tvListen.visibility = android.view.View.VISIBLE
        if (XsApp.getInstance().shuJiaList.contains(book)) showJoined()
    }

    private fun showJoined() {
        tvJoin.text = "已加入书架"
        tvJoin.isEnabled = false
    }

    companion object {
        /** Opens the book's detail; source names where it was opened from, isPlayer 1 an audio book. */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, bookId: Int, source: String = "", isPlayer: Int = 0) {
            val intent = Intent(context, DetailAt::class.java)
            intent.putExtra("bookId", bookId)
            intent.putExtra("source", source)
            intent.putExtra("isPlayer", isPlayer)
            context.startActivity(intent)
        }

        /**
         * invoke lets callers write DetailAt(context, id) as if calling a constructor, with the
         * same defaults as start.
         */
        operator fun invoke(context: Context, bookId: Int, source: String = "", isPlayer: Int = 0) = start(context, bookId, source, isPlayer)
    }
}
