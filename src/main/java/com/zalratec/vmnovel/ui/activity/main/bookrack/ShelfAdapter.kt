package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.read.ReadAt

/**
 * The shelf's books: covers in a grid, or rows of a list. A tap opens the book in the reader.
 */
class ShelfAdapter(private val books: List<Books.Book>) : RecyclerView.Adapter<BookHolder>() {
    var grid = false

    override fun getItemCount() = books.size

    override fun getItemViewType(position: Int) = if (grid) R.layout.it_book_grid else R.layout.it_book_row

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BookHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        holder.bind(books[position])
        holder.itemView.setOnClickListener { ReadAt.start(it.context, books[position], "shelf") }
    }
}
