package com.zalratec.vmnovel.data.network

import com.zalratec.vmnovel.mvvmhabit.base.BaseModel

class BaseRepository : BaseModel() {

    /**
     * Returns the object held in this object's instance field, creating and storing one on the
     * first call. The second check runs under the class lock.
     */
    fun getInstance() = instance ?: synchronized(BaseRepository::class.java) {
        instance ?: BaseRepository().also { instance = it }
    }

    private var instance: BaseRepository? = null
}
