package com.zalratec.vmnovel.utils.manager

import com.zalratec.vmnovel.data.entity.ChangeScPageEvent
import com.zalratec.vmnovel.mvvmhabit.bus.RxBus

/**
 * Tells the other pages of the app what changed.
 */
object EventManager {

    /** The book city follows the reading preference (1 boy, 2 girl). */
    fun postChangeScPageEvent(sex: Int) {
        RxBus.getDefault().post(ChangeScPageEvent(sex))
    }
}
