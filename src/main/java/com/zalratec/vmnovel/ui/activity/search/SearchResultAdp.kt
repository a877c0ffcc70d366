/*
 * Fills the search list from a caller-owned ArrayList, which replaceData refills and redraws
 * whole. The view type is each row's type: 0 inflates a word row, and anything else inflates a
 * book row. At bind time the keyword set by setKeyword is coloured in every name. The join
 * button's text and state come from whether the shelf list already holds the book.
 */
package com.zalratec.vmnovel.ui.activity.search

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.imgloader.ImgLoader

/**
 * The search list: suggested words (type 0) and found books (type 1), the keyword marked in
 * their names. A row opens its book's detail; a book's join button hands the book to the listener.
 */
class SearchResultAdp(private val activity: SearchAt, private val data: ArrayList<SearchResultEntity>, private val listener: OnBookClickListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only when rows are bound: setKeyword does not redraw, so set the keyword before
     * replaceData.
     */
    private var keyword = ""

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun replaceData(list: Collection<SearchResultEntity>) {
        // Passing the adapter's own list skips the copy; clearing first would empty that list
        // before addAll read it.
        if (list !== data) {
            data.clear()
            data.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun getItemViewType(position: Int) = data[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than 0 gets the book layout.
        val view = if (viewType == 0) LayoutInflater.from(activity).inflate(R.layout.it_search_word, parent, false)
        else LayoutInflater.from(activity).inflate(R.layout.it_search_book, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    /** The name with each occurrence of the keyword in the app's colour. */
    private fun marked(name: String?): CharSequence {
        val text = SpannableString(name ?: "")
        // An empty keyword is skipped, because indexOf("") matches at every position and the loop
        // would never advance.
        var at = if (keyword.isEmpty()) -1 else text.indexOf(keyword)
        while (at >= 0) {
            text.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorPrimary)), at, at + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after the match, so overlaps are not marked twice: "ababa" with
            // "aba" marks only 0 to 3.
            at = text.indexOf(keyword, at + keyword.length)
        }
        return text
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        val item = data[position]
        val word = item.wordBean
        val book = item.book
        // When a row has both a word and a book, the word wins.
        if (word != null) {
            (view as TextView).text = marked(word.book_name)
            view.setOnClickListener { DetailAt.start(activity, word.book_id, Constants.SEARCH) }
        } else if (book != null) {
            ImgLoader.loadBookCover(view.findViewById<ImageView>(R.id.ivCover), book.book_cover)
            view.findViewById<TextView>(R.id.tvName).text = marked(book.book_name)
            view.findViewById<TextView>(R.id.tvInfo).text = "${book.author_name ?: ""} · ${book.category_name ?: ""}"
            // Shelf membership uses the list's contains, so it depends on Books.Book equality.
            val onShelf = XsApp.getInstance().shuJiaList.contains(book)
            val join = view.findViewById<TextView>(R.id.tvJoin)
            join.text = if (onShelf) "已在书架" else "加入书架"
            // A book already on the shelf gets a disabled join button.
            join.isEnabled = !onShelf
            // Only the listener is told; the row's label changes at its next bind.
            join.setOnClickListener { listener.onBookClick(book) }
            view.setOnClickListener { DetailAt.start(activity, book.book_id, Constants.SEARCH, book.is_player) }
        }
    }
}
