/*
 * Shows a two-pane ranking screen: a left list of blocks for one channel and a right list of
 * ranked books for the selected block, paged through a refresh layout. initData asks the view
 * model for blocks, and the observed block events fill blockBeans, check the first block and load
 * its page 1. Each loaded page is cached in booksData by block_id with its next page number, so
 * reselecting a tab restores its books and paging position without a request. currentPageIndex is
 * shared by load-more, refresh and tab switching, and holds the page the next load-more will
 * request.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.BookTypeResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.databinding.FgRank6ChildBinding
import com.zalratec.vmnovel.mvvmhabit.base.BaseFg
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

@SuppressLint("ValidFragment")
class Rank6ChildFg : BaseFg<FgRank6ChildBinding, RankViewModel>() {
    override fun initVariableId(): Int = 2
    private lateinit var rankTabAdp: RankTabAdp
    private lateinit var rankDataAdp: RankDataAdp
    /**
     * Index into blockBeans; loadData reads the block_id at this position.
     */
    var currentChoicTabIndex = 0 //当前选中的TabIndex，默认第一个
    /**
     * Keyed by block_id, not by tab position; an entry exists only for blocks whose page 1 arrived
     * successfully.
     */
    var booksData: HashMap<Int, RankTabData> = hashMapOf()
    var blockBeans: MutableList<BlockBean> = arrayListOf()
    /**
     * Next page to request, e.g. after page 1 loads it becomes 2.
     */
    var currentPageIndex: Int = 1

    override fun initContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): Int {
        return R.layout.fg_rank_6_child
    }

    /**
     * 获取男域或女域
     */
    override fun initData() {
        // A missing argument becomes "" and so falls to the else branch, requesting blocks with 2.
        val channelName = arguments?.getString(ChannelName) ?: ""
        if (channelName == "男生") {
            viewModel.loadBlocks(1)
        } else {
            viewModel.loadBlocks(2)
        }
    }

    fun loadData(pageIndex: Int) {
        // Needs blockBeans non-empty and currentChoicTabIndex in range; the block id is captured
        // here, so the response is cached under the block it was requested for.
        val blockId = blockBeans.get(currentChoicTabIndex).block_id
        BookApi.getInstanceStatic()
            .getBookTypeList(blockId, pageIndex)
            .subscribe(object : SimpleEasySubscriber<BookTypeResp>() {
                override fun onSuccess(t: BookTypeResp) {
                    super.onSuccess(t)
                    // Set before setColumnData, because setColumnData stores this value as the
                    // block's next page.
                    currentPageIndex = pageIndex + 1
                    setColumnData(blockId, pageIndex, t)
                }

                // Closes the loading dialog and ends both the refresh and the load-more animation,
                // whichever of them started this request.
                override fun onFinish(success: Boolean, bean: BookTypeResp?, e: Throwable?) {
                    super.onFinish(success, bean, e)
                    dismissDialog()
                    binding.refreshLayout.finishRefresh()
                    binding.refreshLayout.finishLoadMore()
                }

                override fun getClassType(): Class<BookTypeResp> {
                    return BookTypeResp::class.java
                }
            })
    }

    private fun setColumnData(blockId: Int, pageIndex: Int, bean: BookTypeResp?) {
        // A response with a non-success code or no book_list leaves the list and cache unchanged,
        // though currentPageIndex has already advanced in onSuccess.
        if (FunUtils.isSuccess(bean?.code) && bean != null) {
            val originBookList = bean.result?.book_list?.toMutableList() ?: return
            // Page 1 replaces the block's cache entry and the whole list; later pages append to
            // both.
            if (pageIndex == 1) {
                booksData[blockId] = RankTabData(originBookList, currentPageIndex)
                rankDataAdp.replaceData(booksData[blockId]!!.books!!)
            } else {
                booksData[blockId]?.pageIndex = currentPageIndex
                booksData[blockId]?.books?.addAll(originBookList)
                rankDataAdp.addData(originBookList)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViewObservable() {
        //tab
        rankTabAdp = RankTabAdp()
        binding.rvTab.layoutManager = LinearLayoutManager(context)
        rankTabAdp.bindToRecyclerView(binding.rvTab)

        // Clicking the tab that is already selected does nothing.
        rankTabAdp.setOnItemClickListener { adapter, view, position ->
            if (currentChoicTabIndex != position) {
                // Keeps exactly one block checked, which RankTabAdp uses to draw the selected
                // style.
                blockBeans.forEach { it.checked = false }
                blockBeans.get(position).checked = true
                currentChoicTabIndex = position
                rankTabAdp.notifyDataSetChanged()
                // Cached block: scroll to top and restore its books and next page, with no
                // request.
                if (booksData.containsKey(blockBeans.get(position).block_id)) {
                    binding.rvData.layoutManager?.scrollToPosition(0)
                    val tabData = booksData[blockBeans.get(position).block_id]!!
                    currentPageIndex = tabData.pageIndex
                    rankDataAdp.replaceData(tabData.books!!)
                } else {
                    //没有数据,重新加载
                    rankDataAdp.replaceData(arrayListOf())
                    showLoadingDialog("")
                    loadData(1)
                }
            }
        }

        //data
        rankDataAdp = RankDataAdp()
        binding.rvData.layoutManager = LinearLayoutManager(context)
        rankDataAdp.bindToRecyclerView(binding.rvData)
        binding.refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData(currentPageIndex)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1, so setColumnData replaces this block's cache entry.
                currentPageIndex = 1
                loadData(currentPageIndex)
            }
        })

        rankDataAdp.setOnItemClickListener { adapter, view, position ->
            val book = adapter.data[position] as Books.Book
            DetailAt.start(this.context!!, book.book_id)
        }

        // Both block events feed the same handler.
        viewModel.blockListEvent().observe {
            handleBlockData(it)
        }
        viewModel.otherBlockListEvent().observe {
            handleBlockData(it)
        }
        viewModel.netErrorEvent().observe {
            it?.let {
                // True shows the network error panel, false hides it; null is ignored.
                binding.netError.llNetError.visibility = if (it) View.VISIBLE else View.GONE
            }
        }
        binding.netError.tvRetry.setOnClickListener {
            // Retry repeats the channel's block request.
            initData()
        }
    }
    /**
     * Blocks are appended, not replaced, and blockBeans[0] is read, so at least one block must be
     * present; the work is posted to the UI thread before touching adapters.
     */
    private fun handleBlockData(it: List<BlockBean>?){
        if (it != null) {
            activity?.runOnUiThread(Runnable {
                blockBeans.addAll(it)
                //加载完成
                blockBeans[0].checked = true
                rankTabAdp.replaceData(blockBeans)
                //加载第一页数据
                showLoadingDialog("")
                loadData(1)
            })
        }
    }

    inner class RankTabAdp : BaseQuickAdapter<BlockBean, BaseViewHolder>(R.layout.it_rank_6_tab) {
        override fun convert(helper: BaseViewHolder, bean: BlockBean?) {
            bean?.let {
                helper.setText(R.id.tvTitle, bean.block_name)
                // Checked tab: indicator shown, white background, primary text colour; otherwise
                // indicator hidden, transparent background, common_h3 text.
                if (bean.checked) { //选中
                    helper.setVisible(R.id.viewIndicator, true)
                    helper.setBackgroundColor(R.id.llTabTitle, ContextCompat.getColor(context!!, R.color.white))
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context!!, R.color.colorPrimary))
                } else { //未选中
                    helper.setVisible(R.id.viewIndicator, false)
                    helper.setBackgroundColor(R.id.llTabTitle, ContextCompat.getColor(context!!, R.color.transparent))
                    helper.setTextColor(R.id.tvTitle, ContextCompat.getColor(context!!, R.color.common_h3))
                }
            }
        }
    }


    inner class RankDataAdp : BaseQuickAdapter<Books.Book, BaseViewHolder>(R.layout.it_book_info_4) {
        override fun convert(helper: BaseViewHolder, book: Books.Book?) {
            ImgLoader.loadBookCover(helper.getView<ImageView>(R.id.iv_book_icon), book?.book_cover)
            //名称
            helper.setText(R.id.tvBookName, "${helper.adapterPosition + 1}. ${book?.book_name}")
            // The word count goes through FunUtils.numberToString and is suffixed with 万字.
            helper.setText(R.id.tvIntro, "${book?.author_name}·${book?.category_name}·${FunUtils.numberToString(book?.book_word_num.toString())}万字")
        }
    }

    /**
     * Cache entry for one block; pageIndex is the next page to request for it.
     */
    class RankTabData(var books: MutableList<Books.Book>? = null, var pageIndex: Int = 1)

    companion object {
        /**
         * Argument key read by initData; newInstance writes the same literal "channelName".
         */
        val ChannelName = "channelName"

        /**
         * The default channel "男生" makes initData request blocks with 1.
         */
        fun newInstance(channelName: String = "男生"): Rank6ChildFg {
            val fg = Rank6ChildFg()
            val bundle = Bundle()
            bundle.putString("channelName", channelName)
            fg.arguments = bundle
            return fg
        }
    }
}
