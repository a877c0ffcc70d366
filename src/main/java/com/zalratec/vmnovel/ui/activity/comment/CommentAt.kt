/*
 * Shows one book's comments in a paged, pull-to-refresh list, with a header holding the book's
 * score and buttons that open the comment dialog. Factory.invoke starts the screen with bookId,
 * bookName and book_level extras, configViews reads them and wires the adapter, header and
 * listeners, and initDatas loads page 1. loadColumnData fetches ten comments per page, and
 * setColumnData either replaces the list for page 1 or appends a later page and advances
 * pageIndex. A tap on a comment toggles its praise on the server and then updates the flag and
 * like count locally, while comments posted through RxBus are inserted at the top until onDestroy
 * drops the subscription.
 */
package com.zalratec.vmnovel.ui.activity.comment

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.common.bus.RxSubscriptions
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.CommentBean
import com.zalratec.vmnovel.data.entity.CommentEvent
import com.zalratec.vmnovel.data.entity.CommentResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.imgloader.ImgLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.vw_recyclerview.*

class CommentAt :BaseActivity() {
    // Read from the "bookId" extra in configViews, falling back to 0 when absent; sent with every
    // list request and every comment dialog.
    private  var bookId : Int = 0
    // Keeps the bottom-line footer from being added more than once; reset when page 1 reloads and
    // the footer is removed.
    var isLoadFooter = false
    private lateinit var columnAdapter : CommentAdp
    private lateinit var headerView: View

    companion object Factory {
        /**
         * Being an operator invoke, callers can write CommentAt(context, id, name, level); the
         * extra keys here must match the ones read in configViews.
         */
        operator fun invoke(context: Context, bookId: Int,bookName : String,book_level: String) {
            var intent = Intent(context, CommentAt::class.java)
            intent.putExtra("bookId", bookId)
            intent.putExtra("bookName", bookName)
            intent.putExtra("book_level", book_level)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.vw_recyclerview

    override fun configViews() {
        registerRxBus()

        if (FunUtils.isDarkTheme()) {
            mTitleBar.setBackgroundColor(getResColor(R.color._2A313A))
            mTitleBar.setLeftSrc(R.drawable.ic_login_back)
            layout.setBackgroundColor(ContextCompat.getColor(this, R.color._21272E))
        }

        // Pushes the content below the status bar by that bar's height.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0);

        bookId = intent.getIntExtra("bookId", 0)

        mTitleBar.visibility = View.VISIBLE
        mTitleBar.setShowLine(true)
        mTitleBar.setTitle(intent.getStringExtra("bookName"))
        mTitleBar.setOnClickLeftListener { finish() }
        mRecyclerView.layoutManager = layoutManager
        columnAdapter = CommentAdp()
        columnAdapter.bindToRecyclerView(mRecyclerView)
        mRefresh.setOnRefreshListener {
            // Resetting to 1 makes the next load-more ask for page 2 again.
            pageIndex = 1
            loadColumnData(pageIndex)
        }
        columnAdapter.setOnItemChildClickListener { adapter, view, position ->
            var bean: CommentBean = adapter.data[position] as  CommentBean;
            commentPraise(position, bean)

        }
        mRefresh.setOnLoadMoreListener {
            // pageIndex only advances when a non-empty page arrives, so after an error or empty
            // page the same page number is requested again.
            loadColumnData(pageIndex + 1)
        }
        headerView = LayoutInflater.from(this).inflate(R.layout.it_commend_header, null);
        columnAdapter.addHeaderView(headerView)
        var book_level = intent.getStringExtra("book_level")?:"";
        var ratingBar: RatingBar = headerView.findViewById(R.id.rbComment)
        headerView.findViewById<TextView>(R.id.tvScore).text = book_level
        // The score text is halved for the five-star bar, e.g. "8.6" gives 4.3 stars.
        headerView.findViewById<RatingBar>(R.id.rbBook).rating = (book_level.toFloat()/2.toFloat())
        headerView.findViewById<TextView>(R.id.tvCommit).setOnClickListener {
            // The user's current rbComment rating is truncated to an Int before being passed on,
            // e.g. 3.5 stars becomes 3.
            DialogUtils.showCommentDialog(this, bookId, ratingBar.rating.toInt())
        }
        ivSuspend.visibility = View.VISIBLE
        ivSuspend.setOnClickListener {
            DialogUtils.showCommentDialog(this, bookId, ratingBar.rating.toInt())
        }
    }
    override fun onDestroy() {
        super.onDestroy()

        // Removing the subscription made in registerRxBus stops bus events from reaching this
        // screen's adapter.
        RxSubscriptions.remove(subscription)
    }
    override fun initDatas()  {
        loadColumnData(1)
    }
    override fun initStatusBar() {
        if (FunUtils.isDarkTheme()){
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
        }else{
            super.initStatusBar()
        }
    }
    override
    fun getPageName() = "书籍评论页面"

    private var pageIndexMap = HashMap<Int,Int>()
    // Number of the last page appended to the list; load-more requests the page after it.
    private var pageIndex = 1
    private val layoutManager = LinearLayoutManager(this)


    // Toggles the praise of one comment: value is 1 when it is not yet praised and 0 when it is.
    // The flag and count change only after a success code, so a rejected call leaves the row as it
    // was.
    private fun commentPraise(
        position: Int,
        bean: CommentBean
    ){
        showLoading()
        var value = 0
        if(bean.is_praise() == 1) {
            value = 0

        }else{
            value = 1

        }
        BookApi.getInstance().commentPraise(bean.getBook_id(), bean.getId(), value).subscribe(object : SimpleEasySubscriber<BaseBean>() {
            override fun onFinish(
                success: Boolean,
                t: BaseBean?,
                th: Throwable?
            ) {
                super.onFinish(success, t, th)
                dismissLoading()
            }
            override fun onSuccess(t: BaseBean) {
                if (FunUtils.isSuccess(t.getCode())) {


                    bean.set_praise(value)
                    if(value == 1) {

                        // Count moves with the flag, e.g. 12 likes become 13 on praise and 12
                        // again on unpraise.
                        bean.setLikes(bean.getLikes() + 1);
                    }else{

                        bean.setLikes(bean.getLikes() - 1);
                    }
                    // Redraws the whole list so the icon and count of the changed row are rebound
                    // in convert.
                    columnAdapter.notifyDataSetChanged()
                }
            }

            override fun getClassType(): Class<BaseBean> {
                return BaseBean::class.java
            }
        })

    }

    // Requests page index with a page size of 10; the result goes to setColumnData.
    private fun loadColumnData(index: Int){
        showLoading()
        BookApi.getInstance().apiCommentList(bookId, index, 10).subscribe(object : SimpleEasySubscriber<CommentResp>() {
            override fun onFinish(
                success: Boolean,
                t: CommentResp?,
                th: Throwable?
            ) {
                super.onFinish(success, t, th)
                dismissLoading()
            }
            override fun onSuccess(t: CommentResp) {
                super.onSuccess(t)
                setColumnData(index, t)

            }

            override fun onError(err: Throwable?) {
                super.onError(err)
                // Ends both indicators on a network error, since it is not known here which
                // gesture started the request.
                mRefresh.finishLoadMore()
                mRefresh.finishRefresh() //结束头部刷新状态
            }

            override fun getClassType(): Class<CommentResp> {
                return CommentResp::class.java
            }
        })
    }

    // Page 1 replaces the data and resets the end-of-list state; later pages append or, when
    // empty, mark the end. A response without a success code only stops the indicators and leaves
    // the list unchanged.
    private fun setColumnData(index: Int, bean: CommentResp?) {
        if (FunUtils.isSuccess(bean?.getCode())) {
            var columnListResp = bean?.getResult();
            var datas = columnListResp?.getList();
            if (index == 1) {
                if (datas != null) {
                    // Header total comes from the response, e.g. 37 shows "37人参与了评分".
                    headerView.findViewById<TextView>(R.id.tvNum).text = bean?.getResult()?.getTotal_number().toString() + "人参与了评分"
                    columnAdapter.replaceData(datas)
                }
                mRefresh.finishRefresh() //头部刷新完成
                mRefresh.setNoMoreData(false) //启用底部
                isLoadFooter = false
                // Drops a footer left from an earlier end-of-list so a refreshed list can page
                // again.
                if (columnAdapter.footerLayoutCount != 0) {
                    columnAdapter.removeAllFooterView();
                }
            } else {
                // A non-empty page is appended and its number recorded, e.g. with pageIndex 2 a
                // full page 3 sets pageIndex to 3.
                if ( (datas?.size?:0) > 0) {
                    if (datas != null) {
                        columnAdapter.addData(datas)
                    }
                    pageIndex = index;
                    mRefresh.finishLoadMore() //加载完成
                } else{
                    mRefresh.finishLoadMoreWithNoMoreData() //没有更多数据
                    // The footer is added only once even if load-more keeps returning empty pages.
                    if(!isLoadFooter) {
                        isLoadFooter = true
                        val footerView = LayoutInflater.from(this).inflate(R.layout.vw_footer_bottomline, null)
                        columnAdapter.addFooterView(footerView)
                    }
                }
            }
        } else {
            mRefresh.finishRefresh()
            mRefresh.finishLoadMore()
        }
    }

    private var subscription: Disposable? = null
    /** 注册RxBus */
    fun registerRxBus() {
        // New comments arrive on the main thread and go to data index 0, directly under the
        // header.
        subscription = RxBus.getDefault().toObservable(CommentEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread()).subscribe { commentEvent: CommentEvent ->
                columnAdapter.addData(0, commentEvent.comment)
            }
        RxSubscriptions.add(subscription!!)
    }


    // Binds each CommentBean to an it_comment row: author, halved score, text, time, likes,
    // optional staff reply and praise icon.
    class CommentAdp() : BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.it_comment) {
        override fun convert(helper: BaseViewHolder, bean: CommentBean?) {
            if(bean != null) {
                helper.setText(R.id.tvNick, bean.getNickname())
                // Scores are halved into stars, e.g. 7 gives 3.5.
                helper.setRating(R.id.ratingBar, (bean.getScore() / 2.toFloat()))
                helper.setText(R.id.tvComment, bean.getContent())
                helper.setText(R.id.tvTime, bean.getCreate_time().toString())
                helper.setText(R.id.tvPraiseNum, bean.getLikes().toString())

            // TextUtils.isEmpty also treats null as empty, so rows without a reply hide the reply
            // view.
            if (TextUtils.isEmpty(bean.getReply_msg())) {
                helper.setGone(R.id.tvReply, false)
            } else {
                helper.setGone(R.id.tvReply, true)
                helper.setText(R.id.tvReply, "客服MM:" + bean.getReply_msg())
            }

                // The filled icon marks comments the user has praised (is_praise equal to 1).
                if(bean.is_praise() == 1)
                {
                    helper.setImageResource(R.id.ivPraise, R.drawable.ic_comment_praise_1);
                }else{
                    helper.setImageResource(R.id.ivPraise, R.drawable.ic_comment_praise);
                }

            ImgLoader.loadAvatar(helper.getView(R.id.ivHead) as ImageView, bean.getPic())
            // Only viewClick reports child clicks, which the activity turns into praise toggles.
            helper.addOnClickListener(R.id.viewClick)
            }
        }
    }
}
