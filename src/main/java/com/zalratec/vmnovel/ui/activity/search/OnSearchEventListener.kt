/*
 * Callbacks through which search views start a search or set the search text.
 */
package com.zalratec.vmnovel.ui.activity.search

interface OnSearchEventListener {
    fun searchKeyword(keyword: String, source: Int)

    fun setSearchText(text: String?)
}
