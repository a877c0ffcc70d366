/*
 * result carries the Book, whose chapters field holds the catalogue.
 */
package com.zalratec.vmnovel.data.entity

/**
 * One book with its chapters.
 */
class BookDetailResp {
    var code: Int = 0
    var result: Books.Book? = null
}
