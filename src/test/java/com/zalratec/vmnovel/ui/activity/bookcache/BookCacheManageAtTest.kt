/*
 * Tests the cache management page with books 1 to 3 put on the app's shelf list and chapter files
 * written where FileUtils.getChapterPath places them; only books that have files should be listed.
 */
package com.zalratec.vmnovel.ui.activity.bookcache

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ConvertUtils
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.commonViews.TitleView
import com.zalratec.vmnovel.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BookCacheManageAtTest {
    private fun open(vararg cached: Pair<Int, Int>): BookCacheManageAt {
        for (id in 1..3) XsApp.getInstance().shuJiaList.add(Books.Book().apply { book_id = id; book_name = "书$id" })
        // Each chapter is "第c章正文" in UTF-8: four 3-byte characters plus a one-digit number, so 13
        // bytes for chapters 1 to 9.
        for ((book, chapters) in cached) for (c in 1..chapters) File(FileUtils.getChapterPath(book, c)).writeText("第${c}章正文")
        return launch(BookCacheManageAt::class.java) { BookCacheManageAt.invoke(it) }
    }

    @Test
    fun listsTheCachedShelfBooksAndDeletesOneThenAll() {
        // Book 1 gets 2 chapters (26 bytes), book 3 gets one chapter (13 bytes) and book 2 gets
        // none, so two rows show.
        val page = open(1 to 2, 3 to 1)
        val list = page.findViewById<RecyclerView>(R.id.rv_history)
        ShadowLooper.idleMainLooper()
        assertEquals(2, list.adapter!!.itemCount)
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("书1", first.findViewById<TextView>(R.id.tvBookTitle).text)
        // utilcode formats those 26 bytes, and the page must show the same text.
        assertEquals(ConvertUtils.byte2FitMemorySize(26), first.findViewById<TextView>(R.id.tvCacheSize).text)
        first.findViewById<View>(R.id.tvDelete).performClick()
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(0L, FileUtils.getBookCacheSize(1))
        assertEquals(13L, FileUtils.getBookCacheSize(3))
        // The delete-all action is found by its text among the title view's children, and each
        // child is cast to TextView.
        val title = page.findViewById<TitleView>(R.id.vw_title)
        (0 until title.childCount).map { title.getChildAt(it) as TextView }.first { it.text == "全部删除" }.performClick()
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals(0L, FileUtils.getBookCacheSize(3))
    }

    @Test
    fun shelfBooksWithoutCacheShowTheEmptyTip() {
        // The books are on the shelf but have no chapter files, so the empty tip shows instead of
        // a list.
        val page = open()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.mNoNetContainer).visibility)
        assertEquals("您还没有缓存记录哦", page.findViewById<TextView>(R.id.tvTips).text)
    }
}
