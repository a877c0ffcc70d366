package com.zalratec.vmnovel.ui.activity.main.rank

import androidx.lifecycle.LiveData

/** Hears each value of this LiveData for as long as it lives. */
fun <T> LiveData<T>.observe(onChanged: (T?) -> Unit) = observeForever { onChanged(it) }
