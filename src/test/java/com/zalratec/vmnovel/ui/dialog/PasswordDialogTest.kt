/*
 * Checks PasswordDialog for book 2 of the test book server. The dialog shows the book's fields,
 * and its join control adds the book to XsApp's shelf list once, after which the control has no
 * click listener. When the book is already on the shelf, join starts without a listener, while the
 * read control still has one and closes the dialog.
 */
package com.zalratec.vmnovel.ui.dialog

import android.app.Activity
import android.widget.TextView
import com.google.gson.Gson
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.Books
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordDialogTest {
    @get:Rule
    val server = BookServerRule()

    private fun show(onShelf: Boolean): PasswordDialog {
        // The book is parsed from the server's JSON for id 2, so the fields below are that
        // record's title, author, category and status.
        val book = Gson().fromJson(server.server.book(2), Books.Book::class.java)
        // Adding the book to shuJiaList before the dialog is built makes the dialog open in the
        // already-joined state.
        if (onShelf) XsApp.getInstance().shuJiaList.add(book)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return PasswordDialog(activity, book, "0").apply { show() }
    }

    @Test
    fun showsTheBookAndJoinsTheShelf() {
        val dialog = show(false)
        assertEquals("长安夜雨", dialog.findViewById<TextView>(R.id.tv_book_title).text)
        assertEquals("林七", dialog.findViewById<TextView>(R.id.tv_book_author).text)
        assertEquals("历史", dialog.findViewById<TextView>(R.id.tv_book_catename).text)
        assertEquals("完结", dialog.findViewById<TextView>(R.id.tv_book_status).text)
        val join = dialog.findViewById<TextView>(R.id.tv_join)
        join.performClick()
        // After one join, the shelf holds exactly this book.
        assertEquals(listOf(2), XsApp.getInstance().shuJiaList.map { it.book_id })
        assertEquals("已加入书架", join.text)
        // The listener is removed after joining, so a second tap cannot add the book again.
        assertFalse(join.hasOnClickListeners())
        dialog.findViewById<TextView>(R.id.tvRead).performClick()
        // Tapping read dismisses the dialog.
        assertFalse(dialog.isShowing)
    }

    @Test
    fun aBookOnTheShelfCannotBeJoinedAgain() {
        val dialog = show(true)
        assertFalse(dialog.findViewById<TextView>(R.id.tv_join).hasOnClickListeners())
        assertTrue(dialog.findViewById<TextView>(R.id.tvRead).hasOnClickListeners())
    }
}
