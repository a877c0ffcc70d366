/*
 * Wraps each observer so that it runs only while the shared pending flag is set, and setting a
 * value raises that flag. The first wrapped observer to run clears it, so with several observers
 * only one of them receives each value. A consumer added with setConsumer observes forever and
 * bypasses the flag.
 */
package com.zalratec.vmnovel.mvvmhabit.bus.event

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData for one-off events: each value set reaches the observers once, and not again when an
 * observer comes back.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { t -> if (pending.compareAndSet(true, false)) observer.onChanged(t) }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    private var consumerObserver: Observer<T>? = null

    /** Runs the consumer on every value set from now on; it replaces the one set before. */
    fun setConsumer(consumer: (T?) -> Unit) {
        consumerObserver?.let { removeObserver(it) }
        consumerObserver = Observer<T> { consumer(it) }.also { observeForever(it) }
    }
}
