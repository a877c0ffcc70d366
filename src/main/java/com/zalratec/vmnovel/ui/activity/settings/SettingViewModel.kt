/*
 * Holds the commands that the settings page binds to its rows. Signing out clears the user, shows
 * a toast and closes the page. Clearing the cache runs on an io thread. The new size is then
 * written on the main thread to the clicked row, which must be a SettingItemView.
 */
package com.zalratec.vmnovel.ui.activity.settings

import android.app.Application
import android.view.View
import com.zalratec.vmnovel.data.network.BaseRepository
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.mvvmhabit.binding.command.BindingCommand
import com.zalratec.vmnovel.ui.commonViews.SettingItemView
import com.zalratec.vmnovel.utils.GlideCatchUtil
import com.zalratec.vmnovel.utils.manager.UserManager
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The settings page's actions: signing out and clearing the image cache.
 */
class SettingViewModel(application: Application) : BaseViewModel<BaseRepository>(application) {

    /**
     * Signs out, tells the user "已退出登录", then closes the page.
     */
    val logoutCommand = BindingCommand<Any> {
        UserManager.logout()
        showToast("已退出登录")
        finish()
    }

    /** Clears the cache, then shows its new size on the clicked row. */
    val clearCacheCommand = BindingCommand<View> { view ->
        addSubscribe(Completable.fromAction { GlideCatchUtil.getInstance().clearImageDiskCache() }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { (view as SettingItemView).setDesc(GlideCatchUtil.getInstance().cacheSize) })
    }
}
