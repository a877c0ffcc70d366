/*
 * One composite is shared by all pages. Removing a subscription from a CompositeDisposable also
 * disposes it, and a null is ignored.
 */
package com.zalratec.vmnovel.common.bus

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The pages' bus subscriptions: a page adds its own and removes (ends) it when it goes.
 */
object RxSubscriptions {
    private val subscriptions = CompositeDisposable()

    fun add(subscription: Disposable) {
        subscriptions.add(subscription)
    }

    fun remove(subscription: Disposable?) {
        if (subscription != null) subscriptions.remove(subscription)
    }
}
