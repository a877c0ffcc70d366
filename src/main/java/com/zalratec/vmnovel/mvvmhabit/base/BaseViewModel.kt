/*
 * Page models never touch the page directly. They set one of three SingleLiveEvent values, and the
 * hosting BaseAt or BaseFg acts on it. Rx subscriptions registered through addSubscribe are
 * disposed together when the model is cleared. Lifecycle events from the page are mapped onto the
 * overridable onCreate, onStop and onDestroy hooks.
 */
package com.zalratec.vmnovel.mvvmhabit.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalratec.vmnovel.mvvmhabit.bus.event.SingleLiveEvent
import com.zalratec.vmnovel.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A page's view model: it follows the page's lifecycle and asks the page, through its events, to
 * start another page, to close or to show the loading dialog. Its subscriptions end with it.
 */
open class BaseViewModel<M : BaseModel>(application: Application) : AndroidViewModel(application),
    LifecycleEventObserver {

    val startActivityEvent = SingleLiveEvent<Class<*>>()
    val finishEvent = SingleLiveEvent<Unit>()
    val loadingEvent = SingleLiveEvent<Boolean>()
    private val subscriptions = CompositeDisposable()

    fun addSubscribe(d: Disposable) {
        subscriptions.add(d)
    }

    fun startActivity(clz: Class<*>) {
        // LiveData.setValue must run on the main thread, so startActivity, finish, showDialog and
        // dismissDialog must be called from it.
        startActivityEvent.value = clz
    }

    fun finish() {
        finishEvent.value = Unit
    }

    fun showDialog() {
        loadingEvent.value = true
    }

    fun dismissDialog() {
        loadingEvent.value = false
    }

    fun showToast(msg: String?) {
        ToastUtils.showToast(msg)
    }

    override fun onCleared() {
        // clear disposes every subscription and leaves the container usable, so addSubscribe still
        // works afterwards.
        subscriptions.clear()
    }

    open fun onCreate() {}

    open fun onStop() {}

    open fun onDestroy() {}

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Any other event, such as ON_START or ON_RESUME, is ignored.
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            Lifecycle.Event.ON_STOP -> onStop()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> {}
        }
    }
}
