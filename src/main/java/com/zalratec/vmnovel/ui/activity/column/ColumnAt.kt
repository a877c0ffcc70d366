/*
 * Shows a paged, refreshable list of the books in one block fetched from BookApi. The companion
 * `invoke` starts the screen with extras, `configViews` reads them and wires the adapter and
 * refresh listeners, and `initDatas` requests page 1. `loadColumnData` passes each response to
 * `setColumnData`, which replaces the list for page 1 and appends for later pages. A `typeId` of 8
 * switches to a book-list mode with a header view. When an exposure tag is present,
 * `exposureBookList` and `uploadedIds` are shared with `LogScrollUtils` for the first-screen
 * upload and for the scroll listener.
 */
package com.zalratec.vmnovel.ui.activity.column

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BookTypeResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogScrollUtils
import com.zalratec.vmnovel.utils.LogType
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.header_book_shortage.*
import kotlinx.android.synthetic.main.vw_recyclerview.*

class ColumnAt : BaseActivity() {

    // Block whose books are requested; it is also appended to `exposureTag` to build the log key
    // used for exposure and click logging.
    private var blockId = 0
    // Only the value 8 changes behaviour: it turns on the header view, the fixed "书单" title and
    // the extra click event.
    private var typeId = 0
    private var statistics = false//是否统计过数据
    // Set once the header texts are filled, so later page-1 reloads from pull-to-refresh leave the
    // header as first loaded.
    private var loadBookShortage = false
    // Last page that returned books; load-more asks for `pageIndex + 1`. For example, after pages
    // 1 and 2 it is 2, so the next request is page 3; if page 3 comes back empty it stays 2.
    private var pageIndex = 1
    private var exposureTag = ""
    // Passed to `LogScrollUtils` with `exposureBookList` and cleared whenever page 1 is reloaded.
    private var uploadedIds = HashMap<Int, Int>()
    // Kept in the same order as the adapter data: replaced on page 1 and appended on later pages.
    private val exposureBookList = mutableListOf<Books.Book>()
    // Assigned in `configViews`, so `loadColumnData` must not run before that.
    private lateinit var columnAdapter: ColumnAdp

    @SuppressLint("CheckResult")
    private fun loadColumnData(index: Int) {
        showLoading()
        BookApi.getInstanceStatic().getBookTypeList(blockId, index)
            .subscribe(object : SimpleEasySubscriber<BookTypeResp>() {
                override fun onFinish(isSuccess: Boolean, t: BookTypeResp?, error: Throwable?) {
                    super.onFinish(isSuccess, t, error)
                    hideLoading()
                }

                override fun onSuccess(t: BookTypeResp) {
                    super.onSuccess(t)
                    // The requested index, not `pageIndex`, decides between replacing and
                    // appending.
                    setColumnData(index, t)
                }

                override fun onError(error: Throwable?) {
                    super.onError(error)
                    mRefresh.finishLoadMore()
                    mRefresh.finishRefresh()
                }

                override fun getClassType(): Class<BookTypeResp> {
                    return BookTypeResp::class.java
                }
            })
    }

    private fun setColumnData(index: Int, resp: BookTypeResp?) {
        // Responses without a success code change nothing in the list, but the page-1 exposure
        // upload below still runs.
        if (FunUtils.isSuccess(resp?.code)) {
            val result = resp?.result
            if (index == 1) {
                if (typeId == 8) {
                    if (!loadBookShortage) {
                        loadBookShortage = true
                        tvHeaderTitle?.text = result?.block_name
                        tvHeaderIntro?.text = result?.block_intro
                        tvHeaderNum?.text = "共${result?.num}本书"
                    }
                } else {
                    // Outside book-list mode the title comes from the block name, which also feeds
                    // the one-time statistics event.
                    mTitleBar.setTitle(result?.block_name)
                    result?.block_name?.let { statistics(it) }
                }
                result?.book_list?.let {
                    exposureBookList.clear()
                    exposureBookList.addAll(it)
                    columnAdapter.replaceData(it)
                }
                // `setNoMoreData(false)` re-enables load-more after an earlier page reported the
                // end.
                mRefresh.finishRefresh()
                mRefresh.setNoMoreData(false)
            } else {
                val book_list = result?.book_list
                // A null or empty list gives a count of 0, which ends loading with the
                // no-more-data state.
                val count = book_list?.size ?: 0
                if (count > 0) {
                    book_list?.let {
                        columnAdapter.addData(it)
                        exposureBookList.addAll(it)
                    }
                    // Advanced only after a non-empty page, so an empty page is requested again on
                    // the next load-more only if the state is reset by a refresh.
                    pageIndex = index
                    mRefresh.finishLoadMore()
                } else {
                    mRefresh.finishLoadMoreWithNoMoreData()
                    // The bottom-line footer is added only when no footer exists yet, so repeated
                    // ends do not stack footers.
                    if (columnAdapter.footerLayoutCount == 0) {
                        val view = LayoutInflater.from(this).inflate(R.layout.vw_footer_bottomline, null)
                        columnAdapter.addFooterView(view)
                    }
                }
            }

        }

        if (index == 1) {
            if (!TextUtils.isEmpty(exposureTag)) {
                // Deferred through the main looper so the visible range is read from
                // `layoutManager` after the data change, not during it.
                Handler().post { //更新第一屏日志
                    uploadedIds.clear()
                    LogScrollUtils.uploadLog(LogScrollUtils.getIntArrayLinear(layoutManager), exposureBookList, uploadedIds, exposureTag + blockId)
                }
            }
        }
    }


    fun getBookShortageView(): View {
        return LayoutInflater.from(this).inflate(R.layout.header_book_shortage, null)
    }

    fun isStatistics(): Boolean {
        return statistics
    }

    fun getIsloadBookShortage(): Boolean {
        return loadBookShortage
    }

    fun setStatistics(statistics: Boolean) {
        this.statistics = statistics
    }

    fun setIsloadBookShortage(loadBookShortage: Boolean) {
        this.loadBookShortage = loadBookShortage
    }

    // Fires at most once while the flag stays false. A title containing "新书" or "完结" uploads the
    // matching page event, and any other title uploads nothing but still sets the flag.
    fun statistics(title: String) {
        if (statistics) {
            return
        }
        statistics = true
        if (title.contains("新书")) {
            XsApp.getInstance().uploadEvent("新书页")
        } else if (title.contains("完结")) {
            XsApp.getInstance().uploadEvent("完结页")
        }
    }

    companion object Factory {
        /**
         * Called as `ColumnAt(context, blockId)`. The defaults, `typeId` 0 and an empty tag, give
         * the plain list with no exposure logging.
         */
        operator fun invoke(context: Context, blockId: Int, typeId: Int = 0, exposureTag: String = "") {
            val intent = Intent(context, ColumnAt::class.java)
            intent.putExtra("blockId", blockId)
            intent.putExtra("typeId", typeId)
            if (!TextUtils.isEmpty(exposureTag)) {
                intent.putExtra("exposureTag", LogUpUtils.LOG_RANK)
            }
            context.startActivity(intent)
        }
    }

    override fun configViews() {
        if (FunUtils.isDarkTheme()) {
            mTitleBar.setBackgroundColor(getResColor(R.color._2A313A))
            mTitleBar.setLeftSrc(R.drawable.ic_login_back)
            layout.setBackgroundColor(ContextCompat.getColor(this, R.color._21272E))
        }
        // Top padding equal to the status bar height keeps the content below the bar.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        blockId = intent.getIntExtra("blockId", 0)
        typeId = intent.getIntExtra("typeId", 0)
        exposureTag = intent.getStringExtra("exposureTag") ?: ""
        MLog.e("===========>>> exposureTag = $exposureTag")
        mTitleBar.visibility = View.VISIBLE
        mTitleBar.setShowLine(true)
        mTitleBar.setOnClickLeftListener { finish() }

        /*****************************************recycleView******************************************/
        mRecyclerView.layoutManager = layoutManager
        columnAdapter = ColumnAdp()
        columnAdapter.headerLayout//初始化头布局
        columnAdapter.bindToRecyclerView(mRecyclerView)
        // Opens the detail page with a source tag built from `LOG_SC_LIST` and `blockId`. In
        // book-list mode it also logs the header title and a click event, and it logs the click
        // against the exposure key only when a tag is set.
        columnAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
            val book = adapter.getItem(position) as Books.Book
            DetailAt.invoke(this, book.book_id, "${LogUpUtils.LOG_SC_LIST}-0-$blockId", book.is_player)
            if (typeId == 8) {
                LogUpUtils.userAction("榜单", "书单页面", tvHeaderTitle?.text.toString(), "打开小说详情页", book.book_id, book.book_name)
                XsApp.getInstance().uploadEventValue(Constants.EVENT_BOOK_LIST_CLICK, book.book_name + book.book_id)
            } else {
                LogUpUtils.userAction("榜单", "榜单-${mTitleBar.title}", book.book_name, "打开小说详情页", book.book_id, book.book_name)
            }
            if (!TextUtils.isEmpty(exposureTag)) {
                LogUpUtils.collectBookAction(LogType.CLICK, exposureTag + blockId, book.book_id.toString())
            }
        }
        // The header is added before any data arrives, and the fixed title is not overwritten
        // later because `setColumnData` skips `setTitle` in this mode.
        if (typeId == 8) {
            columnAdapter.addHeaderView(getBookShortageView())
            mTitleBar.setTitle("书单")
        }
        // Refresh resets the page counter and the uploaded ids before reloading page 1.
        mRefresh.setOnRefreshListener {
            uploadedIds.clear()
            pageIndex = 1
            loadColumnData(1)
        }
        mRefresh.setOnLoadMoreListener {
            loadColumnData(pageIndex + 1)
        }
        if (!TextUtils.isEmpty(exposureTag)) {
            // Registered only when tagged, and it uses the same list and map as the first-screen
            // upload in `setColumnData`.
            LogScrollUtils.scrollListener(mRecyclerView, exposureBookList, uploadedIds, exposureTag + blockId)
        }
    }

    override fun initDatas() {
        loadColumnData(1)
    }

    override fun initStatusBar() {
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this)
                .reset()
                .statusBarDarkFont(false)
                .statusBarColor(R.color._2A313A)
                .init()
        } else {
            super.initStatusBar()
        }
    }

    override fun getLayoutId(): Int = R.layout.vw_recyclerview
    override fun getPageName(): String = "书城各栏目查看更多页面"

    // Initialized at construction, before `configViews` assigns it to the RecyclerView, and also
    // read for the first-screen visible range.
    private val layoutManager = LinearLayoutManager(this)

    // Binds each `Books.Book` to an `it_book_info` row.
    class ColumnAdp : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.it_book_info) {

        override fun convert(helper: BaseViewHolder, item: Books.Book?) {
            helper.setGone(R.id.tv_book_grade, true)  //评分
            helper.setText(R.id.tv_book_title, item?.book_name)
                .setText(R.id.tv_book_grade, "评分：${item?.book_level}")
                .setText(R.id.tv_book_info, item?.book_brief)
                .setText(R.id.tv_book_author, item?.author_name)
                .setText(R.id.tv_book_catename, item?.category_name)

            // `pay_type` 0 shows the free tag. Any other value, or a null item, shows the VIP tag.
            if (item?.pay_type == 0) {
                helper.setImageResource(R.id.tag_free, R.drawable.ic_tag_free)
            } else {
                helper.setImageResource(R.id.tag_free, R.drawable.ic_tag_vip)
            }
            // A null item gives `null != 0`, which is true, so it is treated like a playable book.
            helper.setGone(R.id.ivPlayTag, item?.is_player != 0)//是否可播放

            val tvStatus = helper.getView<TextView>(R.id.tv_book_status)
            // Status styling is applied only when `book_is_action` is non-null.
            item?.book_is_action?.let { FunUtils.setBookType(tvStatus, it) }
            val iconView = helper.getView<ImageView>(R.id.iv_book_icon)
            ImgLoader.loadBookCover(iconView, item?.book_cover)
        }
    }

}
