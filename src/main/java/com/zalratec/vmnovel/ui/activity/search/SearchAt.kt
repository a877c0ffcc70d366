/*
 * Runs the book search screen, which moves between hot words and saved history, live autocomplete
 * suggestions while typing, and paged search results, all in one RecyclerView. Typing fires two
 * text watchers: one updates the clear button, the cancel/search label and the adapter keyword,
 * and the other asks BookApi for suggestions. A search can start from the keyboard action, the
 * cancel/search label, a hot word, a history tag or the launch intent, and every path ends in
 * searchBooks. The suggestion and result paths share resultList and searchResultAdp. searchCount
 * lets a newer search drop older suggestion answers. resultBookList and uploadedIds are shared
 * with LogScrollUtils so that each visible result is logged once per result set.
 */
package com.zalratec.vmnovel.ui.activity.search

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.gyf.immersionbar.ImmersionBar
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.BaseBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.SearchResultResp
import com.zalratec.vmnovel.data.entity.WordsResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.DialogUtils
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.LogScrollUtils
import com.zalratec.vmnovel.utils.LogUpUtils
import com.zalratec.vmnovel.utils.MLog
import com.zalratec.vmnovel.utils.SimpleTextWatcher
import com.zalratec.vmnovel.utils.ToastUtils
import com.zalratec.vmnovel.utils.manager.PrefsManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.at_search.*

class SearchAt : BaseActivity(), View.OnClickListener, OnSearchEventListener {

    // Word shown as the input placeholder. It is searched when the search key is pressed with an
    // empty box. It comes from a random hot word or from the launch intent.
    var hintWord: String = ""
    var hint: Boolean = false//是否是提示词
    // Source code from the launch intent. It is passed on to searchKeyword but not used by
    // searchBooks.
    private var fromWhere: Int = -1
    lateinit var searchResultAdp: SearchResultAdp
    // Set only when page 1 is requested. Later pages reuse it, so load-more keeps the author mode
    // of the first page even if the checkbox changes in between.
    var authorCheck: Int = 0//是否搜索作者 0否 1是
    // Backing list of searchResultAdp. It holds suggestion rows (type 0) or book rows (type 1),
    // never both after a replace.
    private val resultList: ArrayList<SearchResultEntity> = ArrayList<SearchResultEntity>()//结果列表
    // Plain books of the current result set, kept in the same order as the type-1 rows. The scroll
    // logger reads it to find which book sits at a visible position.
    private val resultBookList: ArrayList<Books.Book> = ArrayList()
    // Last page that came back with books. It only advances on success, so a failed or empty
    // load-more asks for the same next page again.
    private var indexPage: Int = 1
    // In-memory copy of the saved history. saveSearchHistory reloads it from PrefsManager, so the
    // order and duplicate handling are decided there.
    lateinit var historySearchWords: MutableList<String>
    lateinit var searchHistoryAdp: SearchHistoryAdp
    // Kept in a field so that searchKeyword can detach it while it fills the box in code, which
    // stops a suggestion request for a word that is being searched at once.
    lateinit var beforeSearchWatcher: TextWatcher
    // In dark theme the status bar uses the same colour as the search bar, with light icons.
    // Otherwise the base behaviour applies.
    override fun initStatusBar() {
        if (FunUtils.isDarkTheme())
            ImmersionBar.with(this).reset().statusBarDarkFont(false).statusBarColor(R.color._2A313A).init()
        else
            super.initStatusBar()
    }

    // initResultList must run here because the text watchers added in initSearchBar call
    // searchResultAdp, which is lateinit.
    override fun configViews() {
        if (FunUtils.isDarkTheme()) {
            layout.setBackgroundColor(getResColor(R.color._21272E))
            llLayout.setBackgroundColor(getResColor(R.color._2A313A))
        }
        initSearchBar()
        initHotSearch()
        initResultList()
    }

    override fun getLayoutId(): Int {
        return R.layout.at_search
    }

    // Reads cached hot words, then saved history, then the intent extras. The intent can replace
    // the random placeholder or start a search at once.
    override fun initDatas() {
        PrefsManager.getSearchHots()?.result?.let {
            // Same condition as in initHotSearch, so searchHistoryAdp is only touched in the
            // branch where it was created. Other template values show neither the list nor the
            // tags.
            if (FunUtils.templateSearch == "1" || FunUtils.templateSearch == "5" || FunUtils.isDarkTheme()) {
                searchHistoryAdp.setWords(it)
                layoutHot.visibility = View.GONE
            } else if (FunUtils.templateSearch == "2")
                showHotTags(it)
            // Picks a random hot word as the placeholder. With an empty list the hint stays as in
            // the layout.
            if (it.isNotEmpty()) {
                hintWord = it[FunUtils.randomIndex(it.size)].book_name ?: ""
                mSearchContentEt.hint = hintWord
            }
            joinBookIds(it)
        }
        historySearchWords = PrefsManager.getSearchHistory()
        showSearchHistory()

        fromWhere = intent.getIntExtra("fromWhere", -1)
        // Defaults to true here, while the companion launcher always writes the extra, with false
        // as its default.
        hint = intent.getBooleanExtra("isHint", true)
        // The if/else below is the body of this if, so without a word neither the hint nor a
        // search happens.
        if (!TextUtils.isEmpty(intent.getStringExtra(searchWordKey)))
            if (hint) {
                hintWord = intent.getStringExtra(searchWordKey) ?: ""
                mSearchContentEt.hint = hintWord
            } else {
                searchKeyword(intent.getStringExtra(searchWordKey) ?: "", fromWhere)
            }
        // The keyboard opens unless a word was searched at once. For example, word "X" with isHint
        // false searches and keeps the keyboard closed. No word, or isHint true, opens it after
        // 300 ms.
        if (hint || TextUtils.isEmpty(intent.getStringExtra(searchWordKey)))
            mSearchContentEt.postDelayed({
                KeyboardUtils.showSoftInput(this)
            }, 300)
    }

    /**
     * 初始化搜索栏
     */
    private fun initSearchBar() {
        // Pads the root by the status bar height, since the content is drawn under it.
        layout.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        mClearInputView.setOnClickListener(this)
        tv_cancelTv.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        mSearchContentEt.requestFocus()
        // Runs for every text change, including setText from code, so clearing or filling the box
        // always updates the clear button, the label and the keyword that the adapter highlights.
        mSearchContentEt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                val kw = editable?.toString()
                mClearInputView?.let {
                    it.setVisibility(if (TextUtils.isEmpty(kw)) View.GONE else View.VISIBLE)
                }
                // The label switches to "search" once text is present. onClick reads the text
                // again to pick the same action.
                tv_cancelTv.text = if (TextUtils.isEmpty(kw)) "取消" else "搜索"
                searchResultAdp.setKeyword(mSearchContentEt.text.toString())
                mRstRv.visibility = View.VISIBLE
            }
        })
        // Only the IME search action is consumed. Other actions return false so the default
        // handling runs.
        mSearchContentEt.setOnEditorActionListener { view, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEARCH -> {
                    // An empty box searches the placeholder word through searchKeyword, which also
                    // writes it into the box. If hintWord is empty, searchBooks rejects the blank
                    // keyword.
                    if (TextUtils.isEmpty(mSearchContentEt.text.toString()))
                        searchKeyword(hintWord, fromWhere)
                    else searchBooks(1)
                    XsApp.getInstance().logEvent(Constants.LOG_SEARCH_BUTTON, mSearchContentEt.text.toString())
                    return@setOnEditorActionListener true
                }

                else -> return@setOnEditorActionListener false
            }
        }
        // An empty box calls showSuggestions(null), which only hides the no-data view and leaves
        // the list as it is.
        beforeSearchWatcher = object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable?) {
                //第一个词去请求，如果有结果，就显示补全词列表
                if (TextUtils.isEmpty(editable.toString()))
                    showSuggestions(null)
                else requestAutoComplete(editable.toString())
            }
        }
        mSearchContentEt.addTextChangedListener(beforeSearchWatcher)
    }

    /**
     * 该相关图书id
     */
    private fun joinBookIds(list: List<WordsResp.WordBean>) {
        var everyPage = 8
        val pageOfArr = ArrayList<WordsResp.WordBean>()
        if (list.size <= 8) {
            everyPage = list.size
        }
        var expendWords: StringBuilder = StringBuilder()
        for (index in 0 until everyPage) {
            pageOfArr.add(list[index])
            expendWords.append(list[index].book_id.toString()).append(",")
            if (index == everyPage - 1) {
                if (pageOfArr.isNotEmpty()) {
                    val ids = expendWords.toString().substring(0, expendWords.toString().length - 1)
                }

            }
        }
    }

    /**
     * 请求补全词语
     */
    private fun requestAutoComplete(keyword: String) {
        // Pull and load-more are turned off while suggestions are shown. searchBooks turns them
        // back on.
        mRefresh.setEnableRefresh(false)
        mRefresh.setEnableLoadMore(false)
        if (TextUtils.isEmpty(keyword)) {
            showSuggestions(null)
            return
        }
        val searches = searchCount
        BookApi.getInstance().getAutocompletes(keyword).subscribe(object : SimpleEasySubscriber<WordsResp>() {
            override fun onSuccess(respAutoComplete: WordsResp) {
                // Only a non-empty result is shown. Otherwise the current list stays as it is. If
                // the box was emptied or a search started while the request ran, the suggestions
                // are discarded.
                if (FunUtils.isSuccess(respAutoComplete.code) && respAutoComplete.result != null && respAutoComplete.result?.size!! > 0 && searches == searchCount) {
                    if (TextUtils.isEmpty(mSearchContentEt.text.toString())) showSuggestions(null)
                    else {
                        showSuggestions(respAutoComplete.result)
                    }
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
            }

            override fun getClassType(): Class<WordsResp> {
                return WordsResp::class.java
            }
        })
    }

    /**
     * 展示补全词列表
     */
    private fun showSuggestions(result: List<WordsResp.WordBean>?) {
        // The early return below leaves the current rows on screen, so an empty answer never
        // blanks the list.
        mNoDataView.visibility = View.GONE
        if (result == null || result.isEmpty()) return
        resultList.clear()
        mRefresh.visibility = View.VISIBLE
        tvFindTip.visibility = View.VISIBLE
        result.size.let {
            for (i in 0 until it) {
                // Type 0 marks a suggestion row. Search results use type 1.
                val item = SearchResultEntity(0)
                item.setWordBean(result[i])
                resultList.add(item)
            }
        }
        searchResultAdp.replaceData(resultList)
    }

    /**
     * 直接搜索关键词
     */
    override fun searchKeyword(keyword: String, source: Int) {
        // Detaching the watcher first keeps setText from starting an autocomplete request. The
        // first watcher still runs and updates the label and keyword.
        mSearchContentEt.removeTextChangedListener(beforeSearchWatcher)
        mSearchContentEt.setText(keyword)
        mSearchContentEt.setSelection(keyword.length)
        searchBooks(1)
        // Re-added only after searchBooks has started, so the text written above never reaches
        // requestAutoComplete.
        mSearchContentEt.addTextChangedListener(beforeSearchWatcher)
    }

    /**
     * 搜索结果铺开
     */
    private fun initResultList() {
        // Tapping a book row adds that book to the shelf instead of opening it.
        searchResultAdp = SearchResultAdp(this, resultList, object : OnBookClickListener {
            override fun onBookClick(book: Books.Book) {
                joinBookshelf(book)
            }
        })
        // A grid with one column behaves like a list. The scroll code and
        // LogScrollUtils.getIntArrayGrid cast the layout manager to GridLayoutManager.
        val manager = GridLayoutManager(this, 1)
        mRstRv.setLayoutManager(manager)
        mRstRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Once the find-book panel has been closed or submitted, postFindBook stays true
                // and scrolling no longer touches the panel or its button.
                if (!postFindBook) {
                    if (flWantSearch.visibility == View.VISIBLE) {
                        flWantSearch.visibility = View.GONE
                        KeyboardUtils.hideSoftInput(etBookName)
                    }
                    // The find-book button only shows after the first row has scrolled out of
                    // view.
                    if (manager.findFirstVisibleItemPosition() > 0) {
                        ivFindBook.visibility = View.VISIBLE
                    } else {
                        ivFindBook.visibility = View.GONE
                    }
                }
            }
        })
        mRstRv.setAdapter(searchResultAdp)
        mRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A new page 1 is logged from scratch, so the already-logged ids are reset before
                // the request.
                uploadedIds.clear()
                searchBooks(1)
            }

            // Asks for the page after the last successful one. indexPage is updated in onSuccess.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                searchBooks(indexPage + 1)
            }
        })

        if (FunUtils.isDarkTheme()) {
            rlWantSearch.setBackgroundResource(R.color.white)
            tvTip.setTextColor(Color.parseColor("#ff000000"))
        }

        // The tip text has no action of its own and runs the find-book button's handler.
        tvFindTip.setOnClickListener {
            ivFindBook.performClick()
        }

        ivFindBook.setOnClickListener {
            flWantSearch.visibility = View.VISIBLE
            KeyboardUtils.showSoftInput(etBookName)
            ivFindBook.visibility = View.GONE
        }

        // Closing sets postFindBook, which hides the find-book entry for the rest of this screen.
        ivFindBookClose.setOnClickListener {
            postFindBook = true
            ivFindBook.visibility = View.GONE
            flWantSearch.visibility = View.GONE
            KeyboardUtils.hideSoftInput(etBookName)
        }

        // An empty or whitespace-only book name shows a toast and sends nothing.
        tvCommit.setOnClickListener {
            if (!TextUtils.isEmpty(etBookName.text.toString().trim())) {
                submitWantBook()
            } else com.blankj.utilcode.util.ToastUtils.showShort("请输入书名")
        }
        // Logs results as they scroll into view. It shares resultBookList and uploadedIds with
        // showSearchResult, which clears and refills them for each new page 1.
        LogScrollUtils.scrollListener(mRstRv, resultBookList, uploadedIds, LogUpUtils.LOG_SEARCH_RESULT)
    }

    // Set when the find-book panel is closed or submitted, and never reset in this screen.
    var postFindBook = false

    /** How many searches have started; a suggestion answer asked for before the latest is dropped. */
    private var searchCount = 0

    /**
     * 搜索
     */
    private fun searchBooks(currentPage: Int) {
        // Pull and load-more are turned on before validation, so even a rejected keyword turns
        // them back on after a suggestion request turned them off.
        mRefresh.setEnableRefresh(true)
        mRefresh.setEnableLoadMore(true)
        val keyword = mSearchContentEt.text.toString()
        if (keyword.isBlank()) {
            ToastUtils.showToast("请输入内容")
            return
        }
        // The literal placeholder text is treated as no keyword, for the case where it ends up in
        // the box as real text.
        if (keyword == "搜索书名或作者") {
            ToastUtils.showToast("请输入有效关键词")
            return
        }
        XsApp.getInstance().logEvent(Constants.LOG_SEARCH_CONTENT, mSearchContentEt.text.toString())
        // Clears focus and hides the keyboard but keeps the text. Load-more pages also pass
        // through here.
        resetSearchInput(false, true)
        // Every page request saves the keyword and rebuilds the history tags, load-more included.
        saveSearchHistory(keyword)
        // Any suggestion request still running compares its saved count with this one and drops
        // its answer.
        searchCount++
        showLoading()
        // On page 1 the mode is read from the checkbox. Later pages keep the stored value.
        if (currentPage == 1) authorCheck = if (cbAuthor.isChecked) 1 else 0
        BookApi.getInstance().search(keyword, currentPage, authorCheck).subscribe(object : SimpleEasySubscriber<SearchResultResp>() {
            override fun onSuccess(searchResultResp: SearchResultResp) {
                if (FunUtils.isSuccess(searchResultResp.code) && searchResultResp.result != null && searchResultResp.result?.size!! > 0) {
                    // If the box was cleared while the request ran, only the list containers are
                    // shown and the rows stay as they are.
                    if (TextUtils.isEmpty(mSearchContentEt.text.toString())) showSearchResult(null, keyword)
                    else {
                        // indexPage is set before the delayed UI update, so a load-more started
                        // within the 200 ms asks for the next page.
                        indexPage = currentPage
                        if (currentPage == 1) {
                            LogUpUtils.userAction("搜索", "搜索关键词", "$keyword(搜索文字)", "搜索按钮")
                            // The 200 ms delay lets the refresh header animation finish. The list
                            // then jumps to the top and load-more is re-armed before the rows are
                            // replaced.
                            mRefresh.postDelayed({
                                mRstRv.scrollToPosition(0)
                                mRefresh.finishRefresh()
                                mRefresh.setNoMoreData(false)
                                showSearchResult(searchResultResp, keyword)
                                // is_hit 0 with a non-empty result is logged as a miss, separately
                                // from the empty-result case below.
                                if (searchResultResp.is_hit == 0)
                                    XsApp.getInstance().logEvent(Constants.LOG_BOOK_NOT_EXIST, keyword)
                            }, 200)
                        } else {
                            mRefresh.postDelayed({
                                searchResultResp.result?.let { addBookItems(it) }
                                mRefresh.finishLoadMore()
                            }, 200)
                        }
                    }
                } else {
                    // An empty or failed answer on page 1 shows the no-data view but keeps the old
                    // rows. On a later page it marks the list as finished, so load-more stops.
                    if (currentPage == 1) {
                        mRefresh.finishRefresh()
                        mNoDataView.visibility = View.VISIBLE
                        XsApp.getInstance().logEvent(Constants.LOG_BOOK_NOT_RELATED, keyword)
                    } else {
                        ToastUtils.showSingleToast("已经到底部了")
                        mRefresh.finishLoadMoreWithNoMoreData()
                    }
                }
            }

            // Runs for success and failure alike, so the loading state from showLoading is always
            // dismissed.
            override fun onFinish(suc: Boolean, resp: SearchResultResp?, e: Throwable?) {
                super.onFinish(suc, resp, e)
                dismissLoading()
            }

            // Both finish calls run because it is not known whether a refresh or a load-more
            // started the request.
            override fun onFail(msg: String) {
                mRefresh.finishRefresh()
                mRefresh.finishLoadMore()
                ToastUtils.showToast("网络异常")
            }

            override fun getClassType(): Class<SearchResultResp> {
                return SearchResultResp::class.java
            }
        })
    }

    // Appends rows for the next page. resultBookList grows in step with resultList, so positions
    // keep matching the books for scroll logging.
    private fun addBookItems(books: List<Books.Book>) {
        for (i in 0 until books.size) {
            val item = SearchResultEntity(1)
            item.setBook(books[i])
            resultList.add(item)
        }
        resultBookList.addAll(books)
        searchResultAdp.replaceData(resultList)
    }

    /**
     * 热搜词语
     */
    private fun initHotSearch() {
        // The hot word list and history adapter only exist for template "1" or "5" or the dark
        // theme. Otherwise the hot words are shown as tags by showHotTags.
        if (FunUtils.templateSearch == "1" || FunUtils.templateSearch == "5" || FunUtils.isDarkTheme()) {
            searchHistoryAdp = SearchHistoryAdp(this, mHitRv)
            searchHistoryAdp.setOnSearchEventListener(this)
            mHitRv.setAdapter(searchHistoryAdp)
        } else
            layoutSearch.setBackgroundResource(R.drawable.sp_corner5_divider)
    }

    /**
     * 设置热搜词
     */
    private fun showHotTags(list: List<WordsResp.WordBean>) {
        // One MarginLayoutParams instance is shared by every tag added to hotTag.
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (i in 0 until list.size) {
            val textView = TextView(this)
            textView.text = list[i].book_name
            textView.setTextColor(getResColor(R.color._252525))
            textView.setBackgroundResource(R.drawable.sp_corner5_gradient)
            val d = (textView.background as GradientDrawable)
            // Background colours cycle in threes by index. For example, tag 4 gives 4 % 3 = 1 and
            // gets the second colour.
            when (i % 3) {
                0 -> d.setColor(Color.parseColor("#FBF6DF"))
                1 -> d.setColor(Color.parseColor("#FCE9EB"))
                2 -> d.setColor(Color.parseColor("#E8F4ED"))
            }
            textView.setPadding(30, 10, 30, 10)
            hotTag.addView(textView, lp)
            textView.setOnClickListener {
                LogUpUtils.userAction("搜索", "热门搜索", "${list[i].book_name}(点击文字）", "搜索页的词语", list[i].book_id, list[i].book_name.toString())
                XsApp.getInstance().logEvent(Constants.LOG_BOOK_HOT_SEARCH, list[i].book_name)
                KeyboardUtils.hideSoftInput(this)
                // Source 7 is passed for hot word taps, the same value the history tags use. A tag
                // with no book name does nothing after logging.
                list[i].book_name?.let { searchKeyword(it, 7) }
            }
        }
    }

    /**
     * 展示搜索结果
     * @param respSearch 搜索结果
     * @param keyword 搜索关键词
     */
    private fun showSearchResult(respSearch: SearchResultResp?, keyword: String) {
        // The list and tip are shown even when the answer is null, which is how a search whose box
        // was emptied is handled.
        mRefresh.visibility = View.VISIBLE
        tvFindTip.visibility = View.VISIBLE
        val result = respSearch?.result
        mNoDataView.visibility = View.GONE
        // A null or empty answer leaves both lists untouched. Otherwise resultList and
        // resultBookList are replaced together so their positions match.
        if (result == null || result.isEmpty()) { } else {
            resultList.clear()
            resultBookList.clear()
            resultBookList.addAll(result)
            result.size.let {
                for (i in 0 until it) {
                    val item = SearchResultEntity(1)
                    item.setBook(result[i])
                    resultList.add(item)
                }
            }
            searchResultAdp.replaceData(resultList)
        }
        // The search log is only sent when an answer object exists, whether or not it had books.
        respSearch?.let {
            LogUpUtils.Factory.getSearchLog(it.is_hit.toString(), keyword, it.hit_books, 0.toString())
        }
        // Posting defers the first visible-range log until after the current message, when the
        // replaced data has been handed to the RecyclerView. It clears uploadedIds, so a new
        // result set is logged again from the start.
        Handler().post {
            uploadedIds.clear()
            val lm = mRstRv.layoutManager as GridLayoutManager
            LogScrollUtils.uploadLog(LogScrollUtils.getIntArrayGrid(lm), resultBookList, uploadedIds, LogUpUtils.LOG_SEARCH_RESULT)
        }
    }

    /**
     * 埋点需要 上传已上传的
     */
    private var uploadedIds: HashMap<Int, Int> = HashMap()

    /**
     * 重置搜索框
     */
    private fun resetSearchInput(removeText: Boolean, resetFocus: Boolean) {
        // Setting empty text fires both watchers: the label goes back to "cancel" and
        // showSuggestions(null) runs.
        if (removeText) {
            mSearchContentEt.setText("")
        }
        if (resetFocus) {
            mSearchContentEt.clearFocus()
            // peekDecorView can return null before the window has a decor view. In that case the
            // keyboard is left alone.
            val v = this.window.peekDecorView()
            if (v != null) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    /**
     * 加入书架
     */
    fun joinBookshelf(book: Books.Book?) {
        // The event value is "name-id". A null book gives "null-null".
        XsApp.getInstance().logEvent(Constants.LOG_BOOK_JOIN_BOOKSHELF, "${book?.book_name}-${book?.book_id}")
        // The callback redraws the whole list so shelf state shows on every row. It shows the same
        // toast whatever result code it receives.
        FunUtils.joinShuJia(this, book, "", object : FunUtils.SJCallBack {
            override fun callBack(result: Int) {
                mRstRv.adapter?.notifyDataSetChanged()
                ToastUtils.showToast("已加入书架")
            }
        })
    }

    // Thanks the user and hides the panel before the request is made. The result is only written
    // to the log, so a failed request is not shown to the user.
    private fun submitWantBook() {
        com.blankj.utilcode.util.ToastUtils.showShort("MM已收到，我们会尽快处理")
        KeyboardUtils.hideSoftInput(etBookName)
        postFindBook = true
        flWantSearch.visibility = View.GONE
        BookApi.getInstance().bookFind(etBookName.text.toString(), etAuthor.text.toString()).subscribe(object : SimpleEasySubscriber<BaseBean>() {
            override fun onFinish(suc: Boolean, bean: BaseBean?, e: Throwable?) {
                super.onFinish(suc, bean, e)
                MLog.e("========>>> $suc->${bean?.let { GsonUtils.toJson(it) }}")
            }

            override fun getClassType(): Class<BaseBean> {
                return BaseBean::class.java
            }
        })
    }

    /************************历史搜索 */
    /**
     * 展示历史搜索
     */
    private fun showSearchHistory() {
        // With no history the whole section is hidden and no tags are built.
        if (historySearchWords.isEmpty()) {
            history_layout.visibility = View.GONE
            return
        }
        if (FunUtils.templateSearch == "2")
            tv_search_item_title.setTextColor(getResColor(R.color.common_h0))
        history_layout.visibility = View.VISIBLE
        // Clearing wipes the stored history, the in-memory list and the tags, then hides the
        // section.
        iv_search_item_title.setOnClickListener {
            DialogUtils.showCommonDialog(this@SearchAt, "删除提示", "确认清空输入历史？", DialogInterface.OnClickListener { dialog, which ->
                PrefsManager.clearSearchHistory()
                historySearchWords.clear()
                mTags.removeAllViews()
                history_layout.visibility = View.GONE
            }, true)
        }
        // Tags are rebuilt from scratch on each call, so repeated saves do not duplicate them.
        mTags.removeAllViews()
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for (i in 0 until historySearchWords.size) {
            val textView = TextView(this)
            textView.text = historySearchWords[i]
            textView.setTextColor(getResColor(R.color._252525))
            if (FunUtils.templateSearch == "1" || FunUtils.isDarkTheme()) {
                textView.setBackgroundResource(R.drawable.sp_prefs_check_radius20);
            } else {
                textView.setBackgroundResource(R.drawable.sp_corner5_divider)
                val d = (textView.background as GradientDrawable)
                d.setColor(Color.parseColor("#F6F7FA"))
            }
            textView.setPadding(30, 10, 30, 10)
            mTags.addView(textView, lp)
            // The word is copied into a local so each click and long-click handler keeps its own
            // word.
            val curWord: String = historySearchWords[i]
            textView.setOnClickListener {
                searchKeyword(curWord, 7)
            }
            // A long press asks before deleting. On confirm, the word is removed from stored
            // history and its tag is removed from the view. Returning true consumes the press, so
            // no click follows.
            textView.setOnLongClickListener {
                DialogUtils.showCommonDialog(this@SearchAt, "删除提示", "确认从搜索记录移除：$curWord?", DialogInterface.OnClickListener { dialog, which ->
                    PrefsManager.deleteSearchHistory(curWord)
                    mTags.removeView(textView)
                    dismissLoading()
                }, true)
                true
            }
        }
    }

    // A null text is ignored. Otherwise the history is reloaded from storage after the append and
    // the tags are rebuilt.
    fun saveSearchHistory(text: String?) {
        text?.let {
            PrefsManager.appendSearchHistory(text)
            historySearchWords = PrefsManager.getSearchHistory()
            showSearchHistory()
        }
    }

    // Unlike searchKeyword, this leaves beforeSearchWatcher attached, so the text set here also
    // starts a suggestion request. The cursor is moved to the end.
    override fun setSearchText(text: String?) {
        text?.let {
            mSearchContentEt.setText(it)
            mSearchContentEt.setSelection(it.length)
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBack -> finish()
            // Clearing the text through resetSearchInput also resets the label and suggestions
            // through the watchers. Then the result area and tip are hidden.
            R.id.mClearInputView -> {
                resetSearchInput(true, false)
                mRefresh.visibility = View.GONE
                tvFindTip.visibility = View.GONE

            }
            // Acts as search when the box has text, which matches the label the watcher set. An
            // empty box closes the screen after hiding the keyboard.
            R.id.tv_cancelTv -> {
                val kw = mSearchContentEt?.text?.toString()
                if (!TextUtils.isEmpty(kw)) {
                    XsApp.getInstance().logEvent(Constants.LOG_SEARCH_BUTTON, kw)
                    searchBooks(1)
                } else {
                    KeyboardUtils.hideSoftInput(this)
                    resetSearchInput(false, true)
                    finish()
                }
            }
        }
    }

    override fun getPageName(): String {
        return Constants.SEARCH
    }

    // invoke is an operator, so SearchAt(context, ...) starts the screen. It logs an entry action
    // after each start.
    companion object {
        /**
         * 初始化搜索词语
         */
        private val searchWordKey: String = "search_word"

        //打开搜索页
        operator fun invoke(context: Context, searchWord: String? = "", fromWhere: Int = -1, isHint: Boolean = false) {
            val intent = Intent(context, SearchAt::class.java)
            // An empty or null word is not put in the intent, so initDatas only runs the
            // placeholder and keyboard steps.
            if (!TextUtils.isEmpty(searchWord))
                intent.putExtra(searchWordKey, searchWord)
            intent.putExtra("fromWhere", fromWhere)
            intent.putExtra("isHint", isHint)
            context.startActivity(intent)
            LogUpUtils.userAction("搜索", "搜索框", "", "搜索框/进入搜索页面")
        }
    }
}
