/*
 * Shows the given book list followed by at most one ad row. The ad row's position is always
 * books.size, so the item count and the view types stay in step. View types are layout ids, which
 * onCreateViewHolder inflates directly.
 */
package com.zalratec.vmnovel.ui.activity.main.bookrack

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.databinding.ItFeedAdBinding
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.ui.commonvm.FeedAdItemVM

/**
 * The shelf's books: covers in a grid, or rows of a list, a tap opening the book in the reader;
 * then the feed ad's row, if there is an ad.
 */
class ShelfAdapter(private val books: List<Books.Book>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var grid = false

    /** The ad of the row after the books, bound once when its row is made, so that it is registered once. */
    var ad: FeedAdItemVM? = null

    /**
     * For example, 5 books with an ad give 6 items, and position 5 is the ad row.
     */
    override fun getItemCount() = books.size + if (ad == null) 0 else 1

    override fun getItemViewType(position: Int) = if (position == books.size) R.layout.it_feed_ad else if (grid) R.layout.it_book_grid else R.layout.it_book_row

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // Book layouts return at once. Only the ad layout goes on to data binding.
        if (viewType != R.layout.it_feed_ad) return BookHolder(view)
        DataBindingUtil.bind<ItFeedAdBinding>(view, viewType).setVariable(2, ad)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The ad row was bound when it was created, so binding skips it.
        if (holder !is BookHolder) return
        holder.bind(books[position])
        // Replaces the detail-page listener that BookHolder.bind set. The lambda captures the
        // position it was bound with.
        holder.itemView.setOnClickListener { ReadAt.start(it.context, books[position], "shelf") }
    }
}
