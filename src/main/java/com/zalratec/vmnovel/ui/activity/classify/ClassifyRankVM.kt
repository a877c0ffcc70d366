package com.zalratec.vmnovel.ui.activity.classify

import android.app.Application
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel

/**
 * The view model of the tabbed classify and rank pages; their back arrow closes the page.
 */
class ClassifyRankVM(application: Application) : BaseViewModel<BaseRepository>(application)
