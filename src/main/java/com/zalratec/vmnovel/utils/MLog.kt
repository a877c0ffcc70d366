package com.zalratec.vmnovel.utils

import android.util.Log

object MLog {
    fun e(msg: String?) {
        Log.e("vmnovel", msg.toString())
    }
}
