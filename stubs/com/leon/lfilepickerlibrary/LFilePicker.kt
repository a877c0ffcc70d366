// Stand-in for com.leon.lfilepickerlibrary's LFilePicker (not served): a builder that opens
// LFilePickerActivity on the start folder; the picked file comes back as "paths" in the result.
// Selection mode, count and icon style are taken and not applied: one file is picked at a time.
package com.leon.lfilepickerlibrary

import android.app.Activity
import android.content.Intent

class LFilePicker {
    private val intent = Intent()
    private var activity: Activity? = null
    private var requestCode = 0

    fun withActivity(activity: Activity) = apply { this.activity = activity }
    fun withRequestCode(code: Int) = apply { requestCode = code }
    fun withTitle(title: String) = apply { intent.putExtra("title", title) }
    fun withStartPath(path: String) = apply { intent.putExtra("path", path) }
    fun withFileFilter(types: Array<String>) = apply { intent.putExtra("filter", types) }
    fun withFileSize(size: Long) = apply { intent.putExtra("size", size) }
    fun withIsGreater(greater: Boolean) = apply { intent.putExtra("greater", greater) }
    fun withNotFoundBooks(text: String) = apply { intent.putExtra("notFound", text) }
    fun withMutilyMode(multi: Boolean) = this
    fun withMaxNum(num: Int) = this
    fun withIconStyle(style: Int) = this
    fun withChooseMode(file: Boolean) = this

    fun start() {
        val a = activity ?: return
        a.startActivityForResult(intent.setClass(a, LFilePickerActivity::class.java), requestCode)
    }
}
