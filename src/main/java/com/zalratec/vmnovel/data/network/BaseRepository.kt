package com.zalratec.vmnovel.data.network

import com.zalratec.vmnovel.mvvmhabit.base.BaseModel

class BaseRepository : BaseModel() {
    companion object {
        /**
         * Returns the one shared repository, creating and storing it on the first call. The second
         * check runs under the class lock.
         */
        fun getInstance() = instance ?: synchronized(BaseRepository::class.java) {
            instance ?: BaseRepository().also { instance = it }
        }

        private var instance: BaseRepository? = null
    }
}
