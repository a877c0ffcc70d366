/*
 * Binds a book into whichever layout it was inflated from. tvName is required, while tvInfo and
 * ivCover are optional lookups, so grid cells, list rows and the book city's block rows can all
 * share it. A tap opens the detail page with the book's is_player flag.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/**
 * A row or cell that shows a book: the cover, name and "author · category" its layout has. A tap
 * opens the book.
 */
class BookHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(book: Books.Book) {
        itemView.findViewById<TextView>(R.id.tvName).text = book.book_name
        // The nullable lookups skip views that a layout does not have.
        itemView.findViewById<TextView?>(R.id.tvInfo)?.text = "${book.author_name} · ${book.category_name}"
        itemView.findViewById<ImageView?>(R.id.ivCover)?.let { ImgLoader.loadBookCover(it, book.book_cover) }
        // ShelfAdapter replaces this listener right after bind, so on the shelf a tap opens the
        // reader instead.
        itemView.setOnClickListener { DetailAt.start(it.context, book.book_id, isPlayer = book.is_player) }
    }
}
