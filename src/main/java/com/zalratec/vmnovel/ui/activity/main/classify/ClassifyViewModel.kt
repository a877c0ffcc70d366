/*
 * Loads the block list for the set type and a given gender, and exposes it as LiveData with a
 * separate error flag. To change the type, setTypeId has to be called before loadData; otherwise 5
 * is used. The loading flag feeds needReload, so a page does not start a second load while one is
 * running.
 */
package com.zalratec.vmnovel.ui.activity.main.classify

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.BlockListResp
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.utils.FunUtils

/**
 * A classify page's blocks of one type (setTypeId) for a gender, as the server answers them;
 * the load error event tells whether the last load failed.
 */
class ClassifyViewModel(application: Application) : BaseViewModel<BaseRepository>(application) {
    private var typeId = 5
    private var loading = false
    private val blockList = MutableLiveData<List<BlockBean>>()
    private val loadErrorEvent = MutableLiveData<Boolean>()

    fun setTypeId(typeId: Int) {
        this.typeId = typeId
    }

    fun getBlockList(): LiveData<List<BlockBean>> = blockList

    fun getLoadErrorEvent(): LiveData<Boolean> = loadErrorEvent

    /** Whether there are no blocks yet and none on their way. */
    fun needReload() = !loading && blockList.value == null

    fun loadData(gender: Int) {
        // loadData itself does not check loading; callers ask needReload first.
        loading = true
        BookApi.getInstance().getBlockList(typeId, gender).subscribe(object : SimpleEasySubscriber<BlockListResp>() {
            override fun getClassType() = BlockListResp::class.java

            override fun onFinish(success: Boolean, t: BlockListResp?, e: Throwable?) {
                loading = false
                // Only the answer's code is checked here, not the call's success flag. A null
                // answer or a failing code gives null.
                val blocks = t?.takeIf { FunUtils.isSuccess(it.code) }?.result
                // Set on every finish, so a success clears an earlier error.
                loadErrorEvent.value = blocks == null
                // A failed load keeps the blocks already posted.
                if (blocks != null) blockList.value = blocks
            }
        })
    }
}
