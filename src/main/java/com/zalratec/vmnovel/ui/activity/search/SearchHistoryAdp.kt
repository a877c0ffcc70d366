/*
 * Shows the hot-word list that setWords hands over whole, redrawing every row with each new list.
 * Rows are numbered from 1. A tap starts a search through the listener; before one is set, a tap
 * does nothing.
 */
package com.zalratec.vmnovel.ui.activity.search

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.WordsResp

/**
 * The hot words as a ranked list in the given RecyclerView; a tap searches the word.
 */
class SearchHistoryAdp(private val activity: SearchAt, recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var words: List<WordsResp.WordBean> = emptyList()
    private var listener: OnSearchEventListener? = null

    init {
        // Gives the RecyclerView a vertical list layout; the adapter itself is not attached here.
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    fun setWords(words: List<WordsResp.WordBean>) {
        this.words = words
        notifyDataSetChanged()
    }

    fun setOnSearchEventListener(listener: OnSearchEventListener) {
        this.listener = listener
    }

    override fun getItemCount() = words.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.it_search_word, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null name shows as empty, and a tap then searches an empty keyword.
        val name = words[position].book_name ?: ""
        (holder.itemView as TextView).text = "${position + 1}  $name"
        // Every tap passes the fixed source 7.
        holder.itemView.setOnClickListener { listener?.searchKeyword(name, 7) }
    }
}
