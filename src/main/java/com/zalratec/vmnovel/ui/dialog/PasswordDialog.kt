/*
 * Shows a book's details in a dimmed dialog and lets the user add the book to the shelf or start
 * reading it. onCreate sets up the window and then calls bindBookInfo, which fills the views and
 * wires the buttons. The join button is wired only when the book is not already in the app-wide
 * shelf list. The read button opens the reader at the given chapter or at the default start.
 * Opening the dialog and tapping read are each tracked as events tagged with the book name and id.
 */
package com.zalratec.vmnovel.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/**
 * 密码弹窗
 */
class PasswordDialog(mContext: Context, mBook: Books.Book, chapterId: String) : Dialog(mContext) {
    /**
     * Cast to Activity when joining the shelf, so a context that is not an Activity makes the join
     * tap throw.
     */
    var ownerContext: Context = mContext
    var book: Books.Book = mBook
    var chapterId: String = chapterId

    /**
     * Needs setContentView to have run first, because every findViewById here reads the
     * dg_password layout. onCreate keeps that order.
     */
    fun bindBookInfo() {
        findViewById<TextView>(R.id.tv_book_title).text = book.book_name
        findViewById<TextView>(R.id.tv_book_info).text = book.book_brief
        findViewById<TextView>(R.id.tv_book_author).text = book.author_name
        findViewById<TextView>(R.id.tv_book_catename).text = book.category_name
        FunUtils.setBookType(findViewById(R.id.tv_book_status), book.book_is_action)
        ImgLoader.loadBookCover(findViewById(R.id.iv_book_icon), book.book_cover)
        XsApp.getInstance().trackEvent(Constants.PASSWORD_DIALOG_EVENT,"${book.book_name}-${book.book_id}-弹窗")

        // 未在书架中时才允许加入书架
        if (!XsApp.getInstance().shuJiaList.contains(book)) {
            findViewById<TextView>(R.id.tv_join).setOnClickListener {
                FunUtils.joinShuJia(ownerContext as Activity, book, "", object : FunUtils.SJCallBack {
                    override fun callBack(result: Int) {
                        // Only result 1 counts as joined. The text changes and the listener is
                        // removed, so the same dialog cannot add the book twice.
                        if (result == 1) {
                            findViewById<TextView>(R.id.tv_join).text = "已加入书架"
                            findViewById<TextView>(R.id.tv_join).setOnClickListener(null)
                        }
                    }
                })
            }
        }
        findViewById<TextView>(R.id.tvRead).setOnClickListener {
            XsApp.getInstance().trackEvent(Constants.PASSWORD_DIALOG_EVENT,"${book.book_name}-${book.book_id}-阅读")
            // "0" means no specific chapter. For example, chapterId "0" opens through
            // ReadAt.start, while "15" opens at that chapter.
            if (chapterId != "0") {
                ReadAt.startAtChapter(ownerContext, book, LogUpUtils.LOG_DOWNLOAD_PAGE, chapterId)
            } else {
                ReadAt.start(ownerContext, book, LogUpUtils.LOG_DOWNLOAD_PAGE)
            }
            // Dismissed after starting the reader so the dialog does not stay on top of it.
            dismiss()

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dg_password)
        val window = window
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val p = window.attributes
            p.dimAmount = 0.6f
            window.attributes = p
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        setCanceledOnTouchOutside(true)
        bindBookInfo()

    }

    override fun show() {
        super.show()
    }

}
