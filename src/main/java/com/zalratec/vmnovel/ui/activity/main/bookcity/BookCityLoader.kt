/*
 * Keeps the last good city for the pages of one screen and reports every load to a single
 * listener. Setting a new listener replaces the old one.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import androidx.lifecycle.ViewModel
import com.zalratec.vmnovel.data.entity.BookCityChannel
import com.zalratec.vmnovel.data.entity.BookCityResp
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.utils.FunUtils

/**
 * Loads the book city (its channels with their blocks) for the pages of one screen and keeps
 * the last answer; the listener hears the city, or null when the server could not be had.
 */
class BookCityLoader : ViewModel() {
    /**
     * Replaced only by a successful answer, so a failed refresh keeps the city already kept.
     */
    var city: List<BookCityChannel>? = null
        private set
    private var listener: ((List<BookCityChannel>?) -> Unit)? = null

    fun setOnLoadListener(listener: (List<BookCityChannel>?) -> Unit) {
        this.listener = listener
    }

    /** Asks the server, or with refresh false hands on the city already kept. */
    fun load(refresh: Boolean) {
        // With nothing kept yet, even a call with refresh false goes to the server.
        if (!refresh && city != null) {
            listener?.invoke(city)
            return
        }
        BookApi.getInstance().getBookCity().subscribe(object : SimpleEasySubscriber<BookCityResp>() {
            override fun getClassType() = BookCityResp::class.java

            override fun onFinish(success: Boolean, t: BookCityResp?, e: Throwable?) {
                // Both the call's success flag and the answer's code must pass; otherwise answer
                // is null.
                val answer = t?.takeIf { success && FunUtils.isSuccess(it.code) }?.result
                if (answer != null) city = answer
                // On failure the listener hears null, even though an older city may still be kept
                // in city.
                listener?.invoke(answer)
            }
        })
    }
}
