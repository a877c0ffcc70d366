/*
 * Records the listening screen's chapter steps as user actions through LogUpUtils.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.app.Application
import com.zalratec.vmnovel.mvvmhabit.base.BaseModel
import com.zalratec.vmnovel.mvvmhabit.base.BaseViewModel
import com.zalratec.vmnovel.utils.LogUpUtils

/**
 * The listening page's model: the user's steps to the next or previous chapter go to the server's
 * statistics (the catalogue follows the reader's ReadEvent 1).
 */
class ListenBookViewModel(application: Application) : BaseViewModel<BaseModel>(application) {
    /**
     * Sends the page name and the book's name and id, the name once more in a last field, with one
     * of two fixed labels chosen by next.
     */
    fun onChapterChange(at: ListenBookAt, next: Boolean) =
        LogUpUtils.userAction("听书", at.getPageName(), at.book.book_name, if (next) "下一章" else "上一章", at.book.book_id, at.book.book_name)

    /** Reading started anew: the model keeps nothing of an earlier speech (the page asks for speech again). */
    fun reset() {}
}
