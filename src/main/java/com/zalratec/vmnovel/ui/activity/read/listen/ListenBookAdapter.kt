/*
 * Lists chapter names for the listening screen and colours the current chapter in the primary
 * colour, with all others dark. setData replaces the list and the current chapter together, while
 * setCurrentChapter alone moves the mark; both redraw every row.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BookCatalogs

/** The listening page's catalogue (it_listen_book rows), the chapter being listened to marked. */
class ListenBookAdapter(private val at: ListenBookAt) : RecyclerView.Adapter<ListenBookAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvName)
    }

    private var catalogs: List<BookCatalogs.BookCatalog> = emptyList()
    /**
     * 1-based; 0, or a number past the end of the list, marks no row.
     */
    private var current = 1

    fun setData(bookId: Int, currentChapter: Int, catalogs: List<BookCatalogs.BookCatalog>) {
        this.catalogs = catalogs
        setCurrentChapter(currentChapter)
    }

    /** current is 1-based, as the chapters are. */
    fun setCurrentChapter(current: Int) {
        this.current = current
        // A full refresh repaints both the old and the new marked rows.
        notifyDataSetChanged()
    }

    override fun getItemCount() = catalogs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(at).inflate(R.layout.it_listen_book, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = catalogs[position].chapter_name
        // Row positions are 0-based, so with current 3 the row at position 2 is marked.
        holder.name.setTextColor(ContextCompat.getColor(at, if (position + 1 == current) R.color.colorPrimary else R.color.text_dark))
    }
}
