/*
 * Hosts the five tab pages in flHome under the tags "tab0" to "tab4". Every path finds a page by
 * that tag: showTab, the result forwarding to "tab4" and the rank reset. configViews wires the tab
 * buttons, shows tab 0, keeps the search hot words, and, when launched with a positive bookId
 * extra, fetches that book for a PasswordDialog. Two RxBus subscriptions are made when the
 * activity object is built and are disposed in onDestroy. Through them, other pages can switch the
 * tab or drop the classify and rank pages.
 */
package com.zalratec.vmnovel.ui.activity.main

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.zalratec.vmnovel.ui.activity.classify.ClassifyRankAt
import com.zalratec.vmnovel.BaseActivity
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BookDetailResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.dialog.PasswordDialog
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityPlayerFg
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookRackFg
import com.zalratec.vmnovel.ui.activity.main.mine.MineFg
import com.zalratec.vmnovel.utils.manager.PrefsManager
import kotlinx.android.synthetic.main.at_home.*
import com.zalratec.vmnovel.data.entity.HomeTabEvent
import com.zalratec.vmnovel.data.entity.RankChangeEvent
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus

/**
 * The home screen, which the splash and the preference pages open: a bottom tab per page
 * (shelf, book city, classify, rank, mine). A page is made on its tab's first tap and then only
 * hidden and shown again, so it keeps its state.
 */
class HomeAt : BaseActivity() {
    /**
     * Lazy, so the views are read on first use rather than at construction. The list order gives
     * each tab its index, its "tab$i" tag and its page in createPage.
     */
    private val tabs by lazy { listOf(tabShelf, tabCity, tabClassify, tabRank, tabMine) }

    override fun getLayoutId() = R.layout.at_home

    override fun getPageName() = "home"

    override fun configViews() {
        tabs.forEachIndexed { i, tab -> tab.setOnClickListener { showTab(i) } }
        showTab(0)
        // The search page's hot words, kept for it.
        BookApi.getInstance().getSearchHots().subscribe({ PrefsManager.setSearchHots(it) }, {})
        // A missing extra reads as 0, so only ids above 0 fetch a book.
        intent.getIntExtra("bookId", 0).takeIf { it > 0 }?.let { showBook(it) }
    }

    /** Shows the pushed book, with join-shelf and read. */
    private fun showBook(bookId: Int) {
        BookApi.getInstance().getBookDetail(bookId).subscribe(object : SimpleEasySubscriber<BookDetailResp>() {
            override fun getClassType() = BookDetailResp::class.java

            override fun onSuccess(t: BookDetailResp) {
                val book = t.result
                // The isFinishing check stops a late answer from opening a dialog on a page that
                // is closing.
                if (FunUtils.isSuccess(t.code) && book != null && !isFinishing) PasswordDialog(this@HomeAt, book, "").show()
            }
        })
    }

    /**
     * Selects the tapped tab's button and, in one transaction, adds or shows that tab's page and
     * hides every other page already made. For example, showTab(2) right after start, with only
     * tab0 made, hides tab0, adds a new tab2 page hidden, commits, and then shows tab2 in a second
     * commit.
     */
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        tabs.forEachIndexed { i, tab ->
            tab.isSelected = i == index
            val page = supportFragmentManager.findFragmentByTag("tab$i")
            when {
                // A new page is added hidden and then shown, so that it hears onHiddenChanged(false)
                // on its first showing as on each later one.
                i == index && page == null -> createPage(i).let { transaction.add(R.id.flHome, it, "tab$i").hide(it) }
                // page cannot be null here, because the case above took page == null.
                i == index -> transaction.show(page!!)
                // Pages that were never made are left alone.
                page != null -> transaction.hide(page)
            }
        }
        // commitNow, so that the lookup below finds a page added in this same transaction.
        transaction.commitNow()
        val page = supportFragmentManager.findFragmentByTag("tab$index")!!
        // Only a page added just now is still hidden at this point, so only it gets the second
        // show.
        if (page.isHidden) supportFragmentManager.beginTransaction().show(page).commitNow()
    }

    /**
     * Indexes follow the tabs list, and any index past 3 gives the mine page. The first argument
     * of ClassifyRankAt.page is true for the rank tab (3) and false for the classify tab (2).
     */
    private fun createPage(index: Int): Fragment = when (index) {
        0 -> BookRackFg()
        1 -> BookCityPlayerFg()
        2 -> ClassifyRankAt.page(false, false)
        3 -> ClassifyRankAt.page(true, false)
        else -> MineFg()
    }

    companion object {
        /** Opens home with the book of that id shown. */
        fun start(context: Context, bookId: Int) {
            // Unlike FeedbackAt.start, this adds no FLAG_ACTIVITY_NEW_TASK, so it is meant to be
            // called with an Activity context.
            context.startActivity(Intent(context, HomeAt::class.java).putExtra("bookId", bookId))
        }
    }

    /** Pages started for a result from a tab (ChangeNickNameAt from the mine tab) answer here: on to the tab. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded whatever the requestCode. If the mine page was never made, the lookup gives
        // null and the result goes nowhere.
        supportFragmentManager.findFragmentByTag("tab4")?.onActivityResult(requestCode, resultCode, data)
    }

    /** Another page (the listening history's empty view) asks for a tab. */
    private val tabEvents = RxBus.getDefault().toObservable(HomeTabEvent::class.java).subscribe { showTab(it.tab) }

    /** A new reading preference: the classify and rank tabs are made anew on their next showing, as on a fresh start. */
    private val rankEvents = RxBus.getDefault().toObservable(RankChangeEvent::class.java).subscribe {
        val transaction = supportFragmentManager.beginTransaction()
        // The pages are removed, not hidden, so showTab finds no page under their tags and builds
        // them afresh.
        listOf("tab2", "tab3").mapNotNull { supportFragmentManager.findFragmentByTag(it) }.forEach { transaction.remove(it) }
        // AllowingStateLoss because the event can arrive after the activity has saved its state,
        // when a plain commit would throw.
        transaction.commitNowAllowingStateLoss()
    }

    override fun onDestroy() {
        // Disposed before super, so neither handler reaches the fragment manager once destruction
        // has begun.
        tabEvents.dispose()
        rankEvents.dispose()
        super.onDestroy()
    }
}
