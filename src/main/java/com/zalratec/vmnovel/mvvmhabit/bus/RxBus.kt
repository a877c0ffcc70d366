/*
 * Backed by a serialized PublishSubject, so posts from several threads are delivered one at a
 * time. Subscribers see only events posted after they subscribe, and ofType also passes subclasses
 * of the requested class.
 */
package com.zalratec.vmnovel.mvvmhabit.bus

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The app's one event bus: what is posted reaches every subscriber of its type.
 */
class RxBus private constructor() {
    private val bus = PublishSubject.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun <T> toObservable(eventType: Class<T>): Observable<T> = bus.ofType(eventType)

    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun getDefault() = instance
    }
}
