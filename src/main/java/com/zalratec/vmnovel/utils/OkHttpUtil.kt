package com.zalratec.vmnovel.utils

import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import java.io.IOException

/**
 * Plain HTTP calls outside the app's server (payment pages); they block, so run them off the main
 * thread.
 */
object OkHttpUtil {
    private val client = OkHttpClient()

    /** Posts the body with the headers (its type from Content-Type) and answers the page, or null when the call fails. */
    @JvmStatic
    fun post(url: String, body: String, headers: Headers): String? = try {
        val type = headers["Content-Type"]?.let { MediaType.parse(it) }
        val request = Request.Builder().url(url).headers(headers).post(RequestBody.create(type, body)).build()
        client.newCall(request).execute().use { it.body()?.string() }
    } catch (e: IOException) {
        MLog.e("post $url: $e")
        null
    }
}
