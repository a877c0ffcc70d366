package com.zalratec.vmnovel.ui.commonvm

import android.app.Application
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel

/**
 * A view model for pages that need only the base one's events.
 */
class CommonVM(application: Application) : BaseViewModel<BaseRepository>(application)
