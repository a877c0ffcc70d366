/*
 * Flattens a channel's blocks into one row list, with each BlockBean followed by its books. Each
 * row's layout id is its view type, so one BookHolder class serves both kinds of row. For example,
 * block A with two books and block B with none give the rows [A, a1, a2, B].
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BlockBean
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.ui.activity.column.ColumnAt
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookHolder
import com.zalratec.vmnovel.utils.LogUpUtils

/**
 * A channel's blocks as rows: each block's name and intro (a tap opens the block's column page), then its books.
 */
class BookCityAdapter(blocks: List<BlockBean>) : RecyclerView.Adapter<BookHolder>() {
    /**
     * A null book_list adds only the block's own header row.
     */
    private val rows: List<Any> = blocks.flatMap { listOf(it) + it.book_list.orEmpty() }

    override fun getItemCount() = rows.size

    /**
     * Layout ids double as view types, so onCreateViewHolder can inflate viewType directly.
     */
    override fun getItemViewType(position: Int) = if (rows[position] is BlockBean) R.layout.it_city_block else R.layout.it_book_row

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BookHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BookHolder, position: Int) {
        val row = rows[position]
        if (row is BlockBean) {
            holder.itemView.findViewById<TextView>(R.id.tvName).text = row.block_name
            holder.itemView.findViewById<TextView>(R.id.tvInfo).text = row.block_intro
            // Each block row opens its own block_id. LOG_SC_LIST is passed as the column page's
            // exposureTag.
            holder.itemView.setOnClickListener { ColumnAt(it.context, row.block_id, exposureTag = LogUpUtils.LOG_SC_LIST) }
        } else {
            // Every row that is not a BlockBean came from some book_list, so the cast holds.
            holder.bind(row as Books.Book)
        }
    }
}
