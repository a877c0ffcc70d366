/*
 * A bottom-anchored dialog lists a book's chapters and remembers the chapter last picked for each
 * book in SPUtils, under a key built from the book id. It highlights that chapter and scrolls it
 * near the top. Tapping a row saves its position, refreshes the marks and closes the dialog.
 * onCreate builds the window and calls initView. changeBook and show depend on the adapter that
 * initView creates.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SPUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.BookCatalogs
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.utils.FunUtils

class PlayerChaptersDg(var mContext: Context, var book: Books.Book) : Dialog(mContext){
    /**
     * Adapter position of the marked chapter; convert compares each row against it, and the scroll
     * offsets are based on it.
     */
    var currentIndex = 0
    var recordKey = ""
    lateinit var chapterAdp :ChapterAdp

    init {
        initKey()
    }

    val layoutManager = LinearLayoutManager(mContext)

    /**
     * Swaps in another book while the dialog is reused; chapterAdp is lateinit, so this throws
     * unless onCreate has already run.
     */
    fun changeBook(book:Books.Book){
        this.book = book
        initKey()
        findViewById<TextView>(R.id.tvNum).text = "共${book.chapters!!.size}章"
        chapterAdp.replaceData(book.chapters)
        // Scrolls five rows short of the saved chapter so it sits below some context, e.g. index
        // 12 scrolls to 7; indices 0 to 5 leave the list where it is.
        if (currentIndex > 5){
            layoutManager.scrollToPosition(currentIndex - 5)
        }
    }

    // Loads the last chosen chapter index saved for this book
    fun initKey(){
        recordKey = "record_current_index_"+ book.book_id
        currentIndex = SPUtils.getInstance().getInt(recordKey, 0)
    }

    fun initView() {
        if (FunUtils.isDarkTheme()) {
            findViewById<LinearLayout>(R.id.llParent).setBackgroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color._21272E
                )
            )
        }
        findViewById<TextView>(R.id.tvNum).text = "共${book.chapters!!.size}章"
        chapterAdp = ChapterAdp()
        chapterAdp.bindToRecyclerView(findViewById<RecyclerView>(R.id.rvChapter))
        findViewById<RecyclerView>(R.id.rvChapter).layoutManager = layoutManager
        // The list's position i is stored as the book's index, so it must match the order of
        // book.chapters.
        chapterAdp.setOnItemClickListener { adapter, view, i ->
            currentIndex = i
            SPUtils.getInstance().put(recordKey, i)
            chapterAdp.notifyDataSetChanged()
            dismiss()
        }
        chapterAdp.replaceData(book.chapters)
        if (currentIndex > 5){
            layoutManager.scrollToPosition(currentIndex - 5)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.llSort).setOnClickListener {
            // Flips between ascending and descending display; the data itself is never reordered,
            // so currentIndex stays valid.
            if (layoutManager.reverseLayout) {
                layoutManager.reverseLayout = false
                findViewById<TextView>(R.id.tvSort).text = "倒序"
                findViewById<ImageView>(R.id.ivSort).rotation = 0F
                if (currentIndex > 5){
                    layoutManager.scrollToPosition(currentIndex - 5)
                }else{
                    layoutManager.scrollToPosition(0)
                }
            } else {
                layoutManager.reverseLayout = true
                findViewById<TextView>(R.id.tvSort).text = "正序"
                findViewById<ImageView>(R.id.ivSort).rotation = 180F
                // With reverseLayout the last chapter is drawn at the top, so scrolling to size-1
                // shows the newest chapters first.
                layoutManager.scrollToPosition(book.chapters!!.size-1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window = getWindow()
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dg_player_chapter)
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.BOTTOM)
        initView()
    }

    override fun show() {
        // super.show runs onCreate on the first call, which creates chapterAdp before it is used
        // below.
        super.show()
        initKey()
        chapterAdp.notifyDataSetChanged()
    }

    inner class ChapterAdp : BaseQuickAdapter<BookCatalogs.BookCatalog, BaseViewHolder>(R.layout.it_audio_chapter) {

        override fun convert(helper: BaseViewHolder, catalog: BookCatalogs.BookCatalog?) {
            // Shows the marker image only on the row whose position equals currentIndex and hides
            // it on every other row.
            if (helper.adapterPosition == currentIndex){
                helper.setGone(R.id.ivImg,true)
            }else{
                helper.setGone(R.id.ivImg,false)
            }
            helper.setText(R.id.tvName, catalog?.chapter_name)
        }
    }
}
