/*
 * Reuses the shelf's BookHolder to show each book of the given list and reports a tap on the
 * remove button through onRemove. The list is read live at each bind, so whoever changes it must
 * notify the adapter.
 */
package com.zalratec.vmnovel.ui.activity.bookmanage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookHolder

/**
 * The shelf's books as rows with a remove button.
 */
class BookManageAdapter(private val books: List<Books.Book>, private val onRemove: (Books.Book) -> Unit) : RecyclerView.Adapter<BookHolder>() {
    override fun getItemCount() = books.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BookHolder(LayoutInflater.from(parent.context).inflate(R.layout.it_book_manage, parent, false))

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val book = books[position]
        holder.bind(book)
        // A new listener is set at every bind, so a recycled row always reports the book it
        // currently shows.
        holder.itemView.findViewById<View>(R.id.tvRemove).setOnClickListener { onRemove(book) }
    }
}
