/*
 * Shows the app's shelf list in a RecyclerView and removes books one at a time. A tap sends
 * delShuJia with the book's id and shows the loading dialog until the answer arrives. Only a
 * success code changes the list. The adapter holds the same list reference, so removing from it
 * and notifying the removed index keeps rows and data in step.
 */
package com.zalratec.vmnovel.ui.activity.bookmanage

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.ToastUtils
import kotlinx.android.synthetic.main.at_book_manage.*

/**
 * Shelf management: the shelf's books, each with a button that takes it off the shelf, on the
 * server and on the device; the shelf then shows again (RefreshCollectionListEvent).
 */
class BookManageAt : BaseActivity() {
    // Read once, when the page is built; the adapter and remove share this reference.
    private val books = XsApp.getInstance().shuJiaList

    override fun getLayoutId() = R.layout.at_book_manage

    override fun getPageName() = "书架管理"

    override fun configViews() {
        titleView.setOnClickLeftListener { finish() }
        rvManage.layoutManager = LinearLayoutManager(this)
        rvManage.adapter = BookManageAdapter(books) { remove(it) }
    }

    private fun remove(book: Books.Book) {
        showLoading()
        BookApi.getInstance().delShuJia("${book.book_id}").subscribe(object : SimpleEasySubscriber<BaseBean>() {
            override fun getClassType() = BaseBean::class.java

            override fun onFinish(success: Boolean, t: BaseBean?, e: Throwable?) {
                dismissLoading()
                // t is dereferenced only when success is true. Any other outcome shows the
                // server's message, or the net_error string when there is none.
                if (success && FunUtils.isSuccess(t!!.code)) {
                    val index = books.indexOf(book)
                    // The index is taken before removal, so the adapter can be told which row
                    // went.
                    books.removeAt(index)
                    // Saved before the event is posted, so the save call always comes before any
                    // page refreshes on RefreshCollectionListEvent.
                    XsApp.getInstance().saveShuJia(books)
                    rvManage.adapter!!.notifyItemRemoved(index)
                    RxBus.getDefault().post(RefreshCollectionListEvent())
                } else {
                    ToastUtils.showSingleToast(t?.message ?: getString(R.string.net_error))
                }
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BookManageAt::class.java))
        }
    }
}
