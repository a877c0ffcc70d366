/*
 * The shelf page shows books through an adapter made when the fragment is constructed. That
 * adapter holds the list XsApp.shuJiaList gave at that time and is only told to redraw.
 * onViewCreated takes one pending shelf feed ad, applies the saved display mode, wires the menu,
 * listens for RefreshCollectionListEvent and fetches the shelf, redrawing once the server list is
 * saved. The menu calls back through onModeClick, which flips the saved mode and rebuilds the
 * layout manager. The event subscription lives as long as the view and ends in onDestroyView.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.data.entity.RefreshCollectionListEvent
import com.zalratec.vmnovel.data.entity.ShuJiaResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus
import com.zalratec.vmnovel.ui.commonvm.FeedAdItemVM
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.AdManagerCSJ
import com.zalratec.vmnovel.utils.manager.PrefsManager
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fg_bookrack.*

/**
 * The shelf (书架): the books of XsApp.shuJiaList, first as kept on the device, then as the
 * server answers; covers in a grid or a list as PrefsManager.getShelfMode() says, then a row of a
 * Pangle feed ad of the book list when one is loaded. Its menu is BookRackPW, and a
 * RefreshCollectionListEvent shows the shelf again.
 */
class BookRackFg : Fragment(), BookRackPW.OnClickListner {
    // Made once per fragment, so a recreated view reuses the same adapter.
    private val adapter = ShelfAdapter(XsApp.getInstance().shuJiaList)
    internal var menu: BookRackPW? = null
    private var refresh: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fg_bookrack, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // removeFirstOrNull takes the ad out of the shared queue, so each pending ad is used at
        // most once. When the queue is empty or missing, adapter.ad keeps its earlier value.
        AdManagerCSJ.feedAds[AdPostion.SJ_LIST]?.removeFirstOrNull()
            ?.let { adapter.ad = FeedAdItemVM(ViewModelProvider(this).get(BaseViewModel::class.java), it, AdPostion.SJ_LIST) }
        // The ad is set before the adapter is attached, because ShelfAdapter binds the ad only
        // when its row is created.
        rvShelf.adapter = adapter
        showMode()
        tvMenu.setOnClickListener {
            // A new menu each time, so that its mode row names the mode a tap switches to.
            if (menu?.isShowing != true) menu = BookRackPW(requireActivity()).apply { setOnShelfMenuonClickListner(this@BookRackFg) }
            // The !! holds, because menu was either just made or is the one already showing.
            menu!!.showPopupWindow(tvMenu)
        }
        // Kept in refresh so that onDestroyView can end it along with the view.
        refresh = RxBus.getDefault().toObservable(RefreshCollectionListEvent::class.java).subscribe { adapter.notifyDataSetChanged() }
        BookApi.getInstance().getShuJia().subscribe(object : SimpleEasySubscriber<ShuJiaResp>() {
            override fun getClassType() = ShuJiaResp::class.java

            override fun onSuccess(t: ShuJiaResp) {
                if (FunUtils.isSuccess(t.code)) {
                    // A null result is saved as an empty list. The redraw that follows happens
                    // only for a success code.
                    XsApp.getInstance().saveShuJia(t.result.orEmpty())
                    adapter.notifyDataSetChanged()
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        refresh?.dispose()
    }

    /** In the grid, the ad's row takes the whole width. */
    private val adRow = object : GridLayoutManager.SpanSizeLookup() {
        // 3 matches the grid's span count, so the ad row fills all three columns while each book
        // takes one.
        override fun getSpanSize(position: Int) = if (adapter.getItemViewType(position) == R.layout.it_feed_ad) 3 else 1
    }

    private fun showMode() {
        adapter.grid = PrefsManager.getShelfMode() == "grid"
        // The span lookup is attached only in grid mode. The list layout already gives the ad its
        // own row.
        rvShelf.layoutManager = if (adapter.grid) GridLayoutManager(context, 3).apply { spanSizeLookup = adRow } else LinearLayoutManager(context)
        // A full redraw is needed because the mode changes the view type of every book row.
        adapter.notifyDataSetChanged()
    }

    override fun onModeClick() {
        // For example, while in grid mode this saves "list". Any saved value other than "grid"
        // reads as list in showMode.
        PrefsManager.setShelfMode(if (adapter.grid) "list" else "grid")
        showMode()
    }

    /** The menu opens the manage page itself. */
    override fun onManageClick() {
    }
}
