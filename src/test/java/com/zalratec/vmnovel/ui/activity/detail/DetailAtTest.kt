/*
 * Opens the book detail page through DetailAt.start with the search source and checks what it
 * shows and what it launches. loaded() waits until the chapter count text is filled, which is when
 * the server's book has been bound. Clicks then launch other pages, and the next started intent is
 * read from the Robolectric shadow. Book 1 is a text book, book 3 is an audio book, and book 99 is
 * absent from the server.
 */
package com.zalratec.vmnovel.ui.activity.detail

import android.view.View
import android.widget.TextView
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.Constants
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.activity.comment.CommentAt
import com.zalratec.vmnovel.ui.activity.read.ReadAt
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
        return launch(DetailAt::class.java) { DetailAt.start(it, bookId, Constants.SEARCH) }
    }

    /**
     * Uses apply so it returns the same page and can chain after open(). It waits on tvChapters,
     * which stays empty until the detail answer has been applied.
     */
    private fun DetailAt.loaded() = apply { server.await { findViewById<TextView>(R.id.tvChapters).text.isNotEmpty() } }

    @Test
    fun theReadButtonOpensTheReaderOnTheBook() {
        val page = open(1).loaded()
        page.findViewById<View>(R.id.tvRead).performClick()
        val reader = shadowOf(page).nextStartedActivity
        assertEquals(ReadAt::class.java.name, reader.component!!.className)
        assertEquals("剑起青云", (reader.getSerializableExtra("book") as Books.Book).book_name)
        // bookSource is static on ReadAt, so the source given to DetailAt.start is checked there
        // rather than on the intent.
        assertEquals(Constants.SEARCH, ReadAt.bookSource)
    }

    @Test
    fun anAudioBookShowsListenWhoeverOpensIt() {
        // Book 3 is the audio book. The listen button shows even though the page was opened from
        // the search source.
        assertEquals(View.VISIBLE, open(3).loaded().findViewById<View>(R.id.tvListen).visibility)
    }

    @Test
    fun showsTheServersBookJoinsTheShelfAndOpensItsComments() {
        val page = open(1).loaded()
        assertEquals("剑起青云", page.findViewById<TextView>(R.id.tv_book_title).text)
        assertEquals("北川", page.findViewById<TextView>(R.id.tv_book_author).text)
        assertEquals("共3章", page.findViewById<TextView>(R.id.tvChapters).text)
        val join = page.findViewById<TextView>(R.id.tvJoin)
        join.performClick()
        // Joining writes to the app-wide shelf list on XsApp, so the test checks it there. The
        // button then shows its joined label and is disabled.
        assertEquals(listOf(1), XsApp.getInstance().shuJiaList.map { it.book_id })
        assertEquals("已加入书架", join.text)
        assertFalse(join.isEnabled)
        page.findViewById<TextView>(R.id.tvComment).performClick()
        val comments = shadowOf(page).nextStartedActivity
        assertEquals(CommentAt::class.java.name, comments.component!!.className)
        assertEquals(1, comments.getIntExtra("bookId", 0))
        // The comment intent carries the book's rating as a string extra, here "9.1".
        assertEquals("9.1", comments.getStringExtra("book_level"))
    }

    @Test
    fun aBookTheServerDoesNotHaveShowsAMessage() {
        val page = open(99)
        // For a missing book the only sign is a toast, so the wait is on that toast. The title
        // stays empty.
        server.await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("书籍不存在", ShadowToast.getTextOfLatestToast())
        assertEquals("", page.findViewById<TextView>(R.id.tv_book_title).text.toString())
    }
}
