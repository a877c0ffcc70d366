/*
 * Fetches rank blocks from BookApi and hands them out through LiveData. loadRank feeds the list
 * that bindRecyclerView draws, and loadRankBlocks feeds the boy or girl list. Both go through one
 * request path, which lowers loadingLiveData and sets the fail flag when the answer comes. Several
 * accessors are aliases that return the same LiveData, so observers under either name see the same
 * values.
 */
package com.zalratec.vmnovel.ui.activity.main.rank

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.BlockListResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.ui.activity.main.bookcity.BookCityAdapter
import com.zalratec.vmnovel.utils.FunUtils

/**
 * The server's rank blocks (type 6) of a gender (1 boy, 2 girl) with their first books; the load
 * fail event (loadFailVisible, netErrorEvent) tells whether the last load failed.
 */
class RankViewModel(application: Application) : BaseViewModel<BaseRepository>(application) {
    val loadingLiveData = MutableLiveData<Boolean>()
    private val boyBlocks = MutableLiveData<List<BlockBean>?>()
    private val girlBlocks = MutableLiveData<List<BlockBean>?>()
    private val rank = MutableLiveData<List<BlockBean>>()
    /**
     * True after a load that gave no blocks, false after one that did.
     */
    private val loadFail = MutableLiveData<Boolean>()

    fun boyRankBlocks(): LiveData<List<BlockBean>?> = boyBlocks

    fun girlRankBlocks(): LiveData<List<BlockBean>?> = girlBlocks

    fun blockListEvent() = boyRankBlocks()

    fun otherBlockListEvent() = girlRankBlocks()

    fun loadFailVisible(): LiveData<Boolean> = loadFail

    fun netErrorEvent() = loadFailVisible()

    /** Loads into boyRankBlocks (gender 1) or girlRankBlocks. */
    fun loadRankBlocks(gender: Int) = load(gender) { (if (gender == 1) boyBlocks else girlBlocks).value = it }

    fun loadBlocks(gender: Int) = loadRankBlocks(gender)

    /** Loads the rank list of bindRecyclerView, loadingLiveData true meanwhile. */
    fun loadRank(gender: Int) {
        // Only loadRank raises the loading flag, but every finished load of either kind lowers it.
        loadingLiveData.value = true
        load(gender) { rank.value = it }
    }

    /** Shows each list that loadRank loads here: the blocks with their books. */
    fun bindRecyclerView(list: RecyclerView) {
        list.layoutManager = LinearLayoutManager(list.context)
        // Each list that arrives builds a new BookCityAdapter in place of the old one.
        rank.observeForever { list.adapter = BookCityAdapter(it) }
    }

    private fun load(gender: Int, loaded: (List<BlockBean>) -> Unit) {
        BookApi.getInstance().getBlockList(6, gender).subscribe(object : SimpleEasySubscriber<BlockListResp>() {
            override fun getClassType() = BlockListResp::class.java

            override fun onFinish(success: Boolean, t: BlockListResp?, e: Throwable?) {
                // blocks is null when there was no response, the code is not a success or the
                // result is null; a failed load leaves the last list shown in place.
                val blocks = t?.takeIf { FunUtils.isSuccess(it.code) }?.result
                loadingLiveData.value = false
                loadFail.value = blocks == null
                if (blocks != null) loaded(blocks)
            }
        })
    }
}
