/*
 * Lists the shelf books that have cached chapter files on disk, with each book's cache size, and
 * lets the user delete one book's cache, delete all caches, or open a book in the reader.
 * initDatas scans the shelf once and fills bookCacheData, which is handed to CacheAdp for display.
 * Clicks on a row open ReadAt, and clicks on its delete view remove that book's files and its row.
 * The title bar's right action clears the list and the whole cache. Pull-to-refresh and load-more
 * only end their animations.
 */
package com.zalratec.vmnovel.ui.activity.bookcache

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.FileUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.at_history.*

class BookCacheManageAt : BaseActivity() {

    // Holds the same Book objects as the shelf list, so the cacheSize set here stays on those
    // shelf entries. replaceData is given this list.
    var bookCacheData: MutableList<Books.Book> = mutableListOf()

    private lateinit var cacheAdp: CacheAdp

    // In dark theme the status bar gets a fixed dark colour with light icons; otherwise the base
    // activity's setup applies.
    override fun initStatusBar() {
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
        } else {
            super.initStatusBar()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.at_history
    }

    override fun getPageName(): String {
        return "书籍缓存管理"
    }

    override fun configViews() {
        if (FunUtils.isDarkTheme()) {
            vw_title.setBackgroundColor(getResColor(R.color._2A313A))
            vw_title.setLeftSrc(R.drawable.ic_login_back)
            container.setBackgroundColor(ContextCompat.getColor(this, R.color._21272E))
        }
        // Top padding equal to the status bar height keeps the title bar below the system bar.
        container.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        vw_title.visibility = View.VISIBLE
        vw_title.setTitle("缓存管理")
        vw_title.setRightContent("全部删除")
        vw_title.setShowLine(true)
        vw_title.setOnClickLeftListener { onBackClicked(this) }
        vw_title.setOnClickRightListener { clearAllCache(this) }
        rv_history.layoutManager = LinearLayoutManager(this)
        cacheAdp = CacheAdp()
        cacheAdp.bindToRecyclerView(rv_history)
        // Child clicks come only from tvDelete, the one view CacheAdp registers with
        // addOnClickListener.
        cacheAdp.setOnItemChildClickListener { adapter, view, position -> deleteBookCache(this, adapter, view, position) }
        cacheAdp.setOnItemClickListener { adapter, view, position -> openBookFromCache(this, adapter, view, position) }
        mRefresh.setOnRefreshListener { onRefresh(this, it) }
        mRefresh.setOnLoadMoreListener { onLoadMore(this, it) }
    }

    override fun initDatas() {
        // The empty-state view shows when no shelf book has cached files.
        val hasCachedBooks = XsApp.getInstance().shuJiaList.any { FileUtils.getBookCacheSize(it.book_id) > 0 }

        // hasCachedBooks being true means the shelf is not empty, so the loop below reaches the
        // last index and the adapter gets filled.
        if (hasCachedBooks) {
            showLoading()
            for ((i, book) in XsApp.getInstance().shuJiaList.withIndex()) {
                val cacheSize = FileUtils.getBookCacheSize(book.book_id)
                // Books with zero cache bytes are left out. cacheSize is written onto the shelf's
                // own Book object.
                if (cacheSize > 0) {
                    book.cacheSize = cacheSize
                    bookCacheData.add(book)
                }

                // The adapter is filled once, at the last shelf index. With 3 shelf books this
                // happens at i == 2, after all three sizes are read.
                if (i == XsApp.getInstance().shuJiaList.size - 1) {
                    dismissLoading()
                    cacheAdp.replaceData(bookCacheData)
                }
            }
        } else {
            // Empty state: shows the tip text and hides the retry button.
            mNoNetContainer.visibility = View.VISIBLE
            tvTips.text = "您还没有缓存记录哦"
            tvbutton.visibility = View.GONE
        }
    }

    private fun onBackClicked(activity: BookCacheManageAt) {
        activity.finish()
    }

    private fun clearAllCache(activity: BookCacheManageAt) {
        // Does nothing when the list is empty. Otherwise the rows clear first, then every book
        // cache is deleted and the event is logged.
        if (activity.bookCacheData.size > 0) {
            activity.bookCacheData.clear()
            activity.cacheAdp.replaceData(activity.bookCacheData)
            FileUtils.delAllBookCache()
            XsApp.getInstance().logEvent(Constants.CACHE_DELETE_EVENT, "删除全部缓存")
        }
    }

    private fun deleteBookCache(activity: BookCacheManageAt, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Files are deleted by book_id, then the row at the same position is removed. The log
        // label has the form name-->id.
        val book = adapter.getItem(position) as Books.Book
        FileUtils.delBookCache(book.book_id)
        activity.cacheAdp.remove(position)
        XsApp.getInstance().logEvent(Constants.CACHE_DELETE_EVENT, "${book.book_name}-->${book.book_id}")
    }

    private fun openBookFromCache(activity: BookCacheManageAt, adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val book = adapter.getItem(position) as Books.Book
        ReadAt.start(
                activity,
                book,
                LogUpUtils.LOG_CACHE_MANAGE
        )
    }

    private fun onRefresh(activity: BookCacheManageAt, it: RefreshLayout) {
        // No data is reloaded; the refresh indicator just closes after 500 ms.
        activity.mRefresh.finishRefresh(500)
    }

    private fun onLoadMore(activity: BookCacheManageAt, it: RefreshLayout) {
        // Like onRefresh, this only ends the load-more indicator after 500 ms.
        activity.mRefresh.finishLoadMore(500)
    }
    class CacheAdp : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.it_book_cache) {

        override fun convert(helper: BaseViewHolder, item: Books.Book?) {
            if (item != null) {
                ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.ivBook), item.book_cover)
                helper.setText(R.id.tvBookTitle, item.book_name)
                // cacheSize is in bytes and is shown as a size string scaled to a readable unit.
                helper.setText(R.id.tvCacheSize, ConvertUtils.byte2FitMemorySize(item.cacheSize))
                helper.addOnClickListener(R.id.tvDelete)
            }
        }

    }

    companion object Factory {

        /**
         * This is a plain function, not an operator, so it is called as
         * BookCacheManageAt.invoke(context). It starts the screen with no extras.
         */
        fun invoke(context: Context) {
            context.startActivity(
                Intent(context, BookCacheManageAt::class.java)
            )
        }
    }

}
