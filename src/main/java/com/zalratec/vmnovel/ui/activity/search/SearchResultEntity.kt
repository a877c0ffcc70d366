/*
 * One row of the search list, carrying its type and either a word or a book. The adapter takes the
 * layout from type and the content from whichever field is set, checking the word first.
 */
package com.zalratec.vmnovel.ui.activity.search

import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.entity.WordsResp

/**
 * A row of the search list: type 0 a suggested word, type 1 a book.
 */
class SearchResultEntity(@JvmField val type: Int) {
    @JvmField
    var wordBean: WordsResp.WordBean? = null
    @JvmField
    var book: Books.Book? = null

    fun setWordBean(bean: WordsResp.WordBean) {
        wordBean = bean
    }

    fun setBook(book: Books.Book) {
        this.book = book
    }
}
