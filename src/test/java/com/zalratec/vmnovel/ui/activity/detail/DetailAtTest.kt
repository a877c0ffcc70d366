package com.zalratec.vmnovel.ui.activity.detail

import android.widget.TextView
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.activity.comment.CommentAt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DetailAtTest {
    @get:Rule
    val server = BookServerRule()

    private fun open(bookId: Int): DetailAt {
        return launch(DetailAt::class.java) { DetailAt.start(it, bookId) }
    }

    @Test
    fun showsTheServersBookJoinsTheShelfAndOpensItsComments() {
        val page = open(1)
        val chapters = page.findViewById<TextView>(R.id.tvChapters)
        server.await { chapters.text.isNotEmpty() }
        assertEquals("剑起青云", page.findViewById<TextView>(R.id.tv_book_title).text)
        assertEquals("北川", page.findViewById<TextView>(R.id.tv_book_author).text)
        assertEquals("共3章", chapters.text)
        val join = page.findViewById<TextView>(R.id.tvJoin)
        join.performClick()
        assertEquals(listOf(1), XsApp.getInstance().shuJiaList.map { it.book_id })
        assertEquals("已加入书架", join.text)
        assertFalse(join.isEnabled)
        page.findViewById<TextView>(R.id.tvComment).performClick()
        val comments = shadowOf(page).nextStartedActivity
        assertEquals(CommentAt::class.java.name, comments.component!!.className)
        assertEquals(1, comments.getIntExtra("bookId", 0))
        assertEquals("9.1", comments.getStringExtra("book_level"))
    }

    @Test
    fun aBookTheServerDoesNotHaveShowsAMessage() {
        val page = open(99)
        server.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("书籍不存在", ShadowToast.getTextOfLatestToast())
        assertEquals("", page.findViewById<TextView>(R.id.tv_book_title).text.toString())
    }
}
