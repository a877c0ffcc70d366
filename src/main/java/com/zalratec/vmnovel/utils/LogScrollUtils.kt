package com.zalratec.vmnovel.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.data.entity.Books

/**
 * Exposure logs of book lists: each book seen in the list is logged once under the list's tag.
 */
object LogScrollUtils {
    /** The first and the last visible position. */
    fun getIntArrayLinear(layoutManager: LinearLayoutManager) =
        intArrayOf(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition())

    /** Logs the books at the visible positions that the map (book id to position) does not hold yet. */
    fun uploadLog(visible: IntArray, books: MutableList<Books.Book>, logged: HashMap<Int, Int>, tag: String) {
        if (visible[0] < 0) return
        for (position in visible[0]..visible[1]) {
            val book = books.getOrNull(position) ?: continue
            if (logged.put(book.book_id, position) == null) {
                LogUpUtils.collectBookAction(LogType.EXPOSURE, tag, book.book_id.toString())
            }
        }
    }

    /** Logs what the list shows each time it stops scrolling. */
    fun scrollListener(recyclerView: RecyclerView, books: MutableList<Books.Book>, logged: HashMap<Int, Int>, tag: String) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                val layoutManager = view.layoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager is LinearLayoutManager) {
                    uploadLog(getIntArrayLinear(layoutManager), books, logged, tag)
                }
            }
        })
    }
}
