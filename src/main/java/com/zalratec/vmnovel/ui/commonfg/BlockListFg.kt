/*
 * Shows the books of one block in a list that grows a page at a time from the server. The first
 * page loads when the view is created; after that, any scroll that leaves the list unable to go
 * further down asks for the next page. The loading flag allows one request at a time, and total
 * from the server ends the paging. Each answer appends to books and redraws the whole list.
 */
package com.zalratec.vmnovel.ui.commonfg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BookTypeResp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.data.network.BookApi
import com.zalratec.vmnovel.data.rxjava.SimpleEasySubscriber
import com.zalratec.vmnovel.ui.activity.main.bookrack.BookHolder
import com.zalratec.vmnovel.utils.FunUtils

/**
 * The books of one block ("block_id"), a page at a time from the server: the next page loads when
 * the list is scrolled to its end. A book opens its detail (BookHolder).
 */
class BlockListFg : Fragment() {
    /**
     * Every loaded page, in order; the adapter reads this list directly.
     */
    private val books = mutableListOf<Books.Book>()
    /**
     * Last page loaded; 0 before any answer, so the first request asks for page 1.
     */
    private var page = 0
    /**
     * -1 until the first answer, so paging never stops before one arrives.
     */
    private var total = -1
    /**
     * onScrolled fires many times near the end; this keeps those calls from sending duplicate
     * requests.
     */
    private var loading = false
    private lateinit var list: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = Adapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Direction 1 is downward; false means the end of the list is on screen.
                if (!recyclerView.canScrollVertically(1)) loadMore()
            }
        })
        loadMore()
        return list
    }

    private fun loadMore() {
        // With total 45 and pages of 20, loading stops after the third page brings the size to 45.
        if (loading || books.size == total) return
        loading = true
        // The "block_id" argument is required; requireArguments throws when the fragment has no
        // arguments.
        BookApi.getInstance().getBookTypeList(requireArguments().getInt("block_id"), page + 1).subscribe(object : SimpleEasySubscriber<BookTypeResp>() {
            override fun getClassType() = BookTypeResp::class.java

            override fun onFinish(success: Boolean, t: BookTypeResp?, e: Throwable?) {
                loading = false
                // On a failure or a non-success code, page stays unchanged, so the next scroll
                // asks for the same page again.
                val block = t?.takeIf { FunUtils.isSuccess(it.code) }?.result ?: return
                page++
                total = block.num
                books.addAll(block.book_list.orEmpty())
                list.adapter!!.notifyDataSetChanged()
            }
        })
    }

    /**
     * Inner so it reads the fragment's books list without a copy.
     */
    inner class Adapter : RecyclerView.Adapter<BookHolder>() {
        override fun getItemCount() = books.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BookHolder(LayoutInflater.from(parent.context).inflate(R.layout.it_book_row, parent, false))

        override fun onBindViewHolder(holder: BookHolder, position: Int) = holder.bind(books[position])
    }
}
