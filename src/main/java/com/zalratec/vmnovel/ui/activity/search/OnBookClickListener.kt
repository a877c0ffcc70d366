/*
 * A callback that receives the book whose join button was tapped.
 */
package com.zalratec.vmnovel.ui.activity.search

import com.zalratec.vmnovel.data.entity.Books

interface OnBookClickListener {
    fun onBookClick(book: Books.Book)
}
