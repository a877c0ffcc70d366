/*
 * Shows the user's chapter-purchase spending as a paged list with pull-to-refresh and load-more,
 * where tapping a row opens that book's detail page. configViews wires the list and the refresh
 * callbacks, and initDatas loads the first page. loadRecord fetches one page through BookApi, and
 * setColumnData either replaces the list for page 1 or appends later pages. The shared pageIndex
 * holds the last page that was shown, and it moves forward only when a later page actually returns
 * rows.
 */
package com.zalratec.vmnovel.ui.activity.costrecord

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.CostRecordResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import kotlinx.android.synthetic.main.at_cost_chapters.*

class CostChaptersAt : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.at_cost_chapters

    override fun getPageName(): String = "消费记录"

    // Load-more asks for pageIndex + 1. Only setColumnData moves this field forward, so after a
    // failed or empty load-more the next attempt asks for the same page again.
    private var pageIndex = 1   // 从第一页开始加载消费记录
    private lateinit var adapter: CostChaptersAdp

    override fun configViews() {
        // Only the light branch of initStatusBar sets fitsSystemWindows, so in dark theme the
        // title bar is offset by the status bar height here.
        if (FunUtils.isDarkTheme()) {
            (mTitleBar.layoutParams as RelativeLayout.LayoutParams)
                    .topMargin = BarUtils.getStatusBarHeight()
        }
        mTitleBar.setOnClickLeftListener { finish() }

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CostChaptersAdp()
        adapter.bindToRecyclerView(mRecyclerView)
        // The cast relies on the adapter holding only CostRecordBean items, which is the adapter's
        // type parameter.
        adapter.setOnItemClickListener { baseAdapter, view, i ->
            val bean = baseAdapter.getItem(i) as CostRecordResp.CostRecordResult.CostRecordBean
            DetailAt.start(this@CostChaptersAt, bean.book_id, LogUpUtils.LOG_COST_CHAPTER)
        }
        mRefresh.setOnRefreshListener {
            // The field is reset before the reload, so that after a refresh the next load-more
            // asks for page 2 again.
            pageIndex = 1
            loadRecord(pageIndex)
        }.setOnLoadMoreListener {
            loadRecord(pageIndex + 1)
        }
    }

    override fun initStatusBar() {
        if (FunUtils.isDarkTheme()) {
            ImmersionBar.with(this)
                    .reset()
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color._2A313A)
                    .init()
        } else {
            ImmersionBar.with(this)
                    .reset()
                    .navigationBarEnable(false)
                    .statusBarColor(R.color.white)
                    .fitsSystemWindows(true)
                    .statusBarDarkFont(true)
                    .init()
        }

    }

    override fun initDatas() {
        loadRecord(pageIndex)
    }

    private fun loadRecord(page: Int) {
        // Each request shows the loading indicator, and the matching dismissLoading call is in
        // onFinish below.
        showLoading()
        BookApi.getInstance().costChapters(page)
                .subscribe(object : SimpleEasySubscriber<CostRecordResp>() {
                    override fun getClassType(): Class<CostRecordResp> = CostRecordResp::class.java

                    override fun onFinish(t1: Boolean, t: CostRecordResp?, ex: Throwable?) {
                        super.onFinish(t1, t, ex)
                        dismissLoading()
                    }

                    override fun onSuccess(t: CostRecordResp) {
                        super.onSuccess(t)
                        setColumnData(page, t)
                    }

                    // On an error, both indicators are stopped because the call could have come
                    // from either refresh or load-more. The list and pageIndex stay unchanged.
                    override fun onError(ex: Throwable?) {
                        super.onError(ex)
                        mRefresh.finishLoadMore()
                        mRefresh.finishRefresh()
                    }

                })
    }

    private fun setColumnData(page: Int, resp: CostRecordResp?) {
        // Responses without a success code leave the list and the total as they were, and only
        // stop the refresh and load-more indicators.
        if (FunUtils.isSuccess(resp?.code)) {
            // For page 1, the total is updated and the list is replaced. Clearing the no-more-data
            // state and removing the bottom-line footer lets load-more work again after an earlier
            // end of list.
            if (page == 1) {
                tvTotalNum.text = "全部(${resp?.result?.total_number})"
                resp?.result?.list?.let {
                    adapter.replaceData(it)
                }
                mRefresh.finishRefresh()
                mRefresh.setNoMoreData(false)
                adapter.removeAllFooterView()
            } else {
                val list = resp?.result?.list
                val listSize = list?.size ?: 0
                // For example, with pageIndex 3 a load-more asks for page 4. Ten rows are appended
                // and pageIndex becomes 4, while zero rows mark the end of the list instead.
                if (listSize > 0) {
                    resp?.result?.list?.let {
                        adapter.addData(it)
                    }
                    pageIndex = page
                    mRefresh.finishLoadMore()
                } else {
                    mRefresh.finishLoadMoreWithNoMoreData()
                    // The footer count check keeps repeated empty pages from stacking more than
                    // one bottom-line footer.
                    if (adapter.footerLayoutCount == 0) {
                        val footerView = LayoutInflater.from(this).inflate(R.layout.vw_footer_bottomline, null)
                        adapter.addFooterView(footerView)
                    }
                }
            }
        } else {
            mRefresh.finishRefresh()
            mRefresh.finishLoadMore()
        }
    }

    class CostChaptersAdp : BaseQuickAdapter<CostRecordResp.CostRecordResult.CostRecordBean, BaseViewHolder>(R.layout.it_cost_chapter) {

        override fun convert(helper: BaseViewHolder, bean: CostRecordResp.CostRecordResult.CostRecordBean?) {
            // The coin amount is shown with a leading minus sign because it is money spent, and
            // the chapter count reads as chapters subscribed.
            helper.setText(R.id.tvCoin, "-${bean?.coin}书币")
                    .setText(R.id.tvBookName, bean?.book_name)
                    .setText(R.id.tvChaptersCount, "已订阅${bean?.count}章")
        }
    }

    companion object Factory {
        /**
         * This is a plain function rather than an operator, so callers write
         * CostChaptersAt.invoke(context). It starts the screen with no extras.
         */
        fun invoke(context: Context) {
            context.startActivity(Intent(context, CostChaptersAt::class.java))
        }
    }
}
