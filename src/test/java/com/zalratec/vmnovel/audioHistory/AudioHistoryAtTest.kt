/*
 * Seeds two books through PrefsManager, opens the listened-books page from home's mine tab, and
 * checks opening, deleting and clearing entries as well as the empty page's button.
 */
package com.zalratec.vmnovel.audioHistory

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.tapMineRow
import com.zalratec.vmnovel.ui.activity.detail.DetailAt
import com.zalratec.vmnovel.utils.manager.PrefsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AudioHistoryAtTest {
    /**
     * is_player 1 is what the detail intent carries back as isPlayer.
     */
    private fun book(id: Int, name: String) = Books.Book().apply { book_id = id; book_name = name; is_player = 1 }

    @Test
    fun listsOpensDeletesAndClearsTheBooksListenedTo() {
        PrefsManager.addAudioHistory(book(3, "星海归途"))
        // Added last, book 5 is stored first, so it is row 0.
        PrefsManager.addAudioHistory(book(5, "锦绣医妃"))
        val home = tapMineRow(R.id.tvMineAudio)
        val page = Robolectric.buildActivity(AudioHistoryAt::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // Lets posted adapter updates bind the rows before they are counted and looked up.
        ShadowLooper.idleMainLooper()
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = shadowOf(page).nextStartedActivity
        assertEquals(DetailAt::class.java.name, detail.component!!.className)
        assertEquals(5, detail.getIntExtra("bookId", 0))
        assertEquals(1, detail.getIntExtra("isPlayer", 0))
        // Deleting row 0 removes book 5, which leaves only book 3 in storage and on screen.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvDel).performClick()
        assertEquals(listOf(3), PrefsManager.getAudioHistory().map { it.book_id })
        assertEquals(View.GONE, page.findViewById<View>(R.id.layoutNoData).visibility)
        // The title view's third child is the clear action.
        page.findViewById<View>(R.id.tvTitle).let { (it as android.view.ViewGroup).getChildAt(2).performClick() }
        assertTrue(PrefsManager.getAudioHistory().isEmpty())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.layoutNoData).visibility)
        // The empty page's button closes this page and selects the city tab on the home built
        // earlier.
        page.findViewById<View>(R.id.tvbutton).performClick()
        assertTrue(page.isFinishing)
        assertTrue(home.findViewById<View>(R.id.tabCity).isSelected)
    }
}
