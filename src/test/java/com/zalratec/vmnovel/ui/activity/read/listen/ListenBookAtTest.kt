/*
 * Checks the listening page and the reader's speech through Robolectric's shadow of
 * BDSpeakUtil.tts, which records every text handed to speech. Each test opens ReadAt on book 2 and
 * waits until its page loader has text. It then starts ListenBookAt from the reader's speak
 * button, or drives the reader's own speech dialog. The reader and the listening page answer
 * events on the default EventBus, so the bus is replaced before each test. The assertions read the
 * spoken texts, the chapter indices and the server's logs.
 */
package com.zalratec.vmnovel.ui.activity.read.listen

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zalratec.vmnovel.BookServerRule
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.activity.read.readmore.SpeakDg
import com.zalratec.vmnovel.data.entity.Books
import com.zalratec.vmnovel.launch
import com.zalratec.vmnovel.ui.activity.read.ReadAt
import com.zalratec.vmnovel.utils.BDSpeakUtil
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ListenBookAtTest {
    @get:Rule
    val server = BookServerRule()

    /** Readers left open by earlier tests would answer the speech events too. */
    @Before
    fun freshBus() = EventBus::class.java.getDeclaredField("defaultInstance").run { isAccessible = true; set(null, null) }

    /**
     * The whole text of book 2's three chapters, one utterance each. The list is indexed from 0
     * while chapter numbers count from 1.
     */
    private val chapters = listOf("长安城下了一夜的雨。天亮时，西市的井里捞出了一具尸体。", "死者腰间挂着一块玉佩，玉上刻着一个“裴”字。", "裴家当年逃出的那个孩子，如今回到了长安。")

    private fun tts() = shadowOf(BDSpeakUtil.tts)

    private fun spoken() = tts().spokenTextList

    private fun read(chapterId: String): ReadAt {
        // launch returns the started reader, and waiting for text ensures a chapter is loaded
        // before speech begins.
        val read = launch(ReadAt::class.java) { ReadAt.startAtChapter(it, Gson().fromJson(server.server.book(2), Books.Book::class.java), "test", chapterId) }
        server.await { read.readPageController!!.pageLoader().text.isNotEmpty() }
        return read
    }

    /** The reader's speak button opens the listening page, which asks for speech. */
    private fun listen(read: ReadAt): ListenBookAt {
        read.findViewById<View>(R.id.tvSpeak).performClick()
        // The listening page is built from the intent that the speak button started.
        return Robolectric.buildActivity(ListenBookAt::class.java, shadowOf(read).nextStartedActivity).setup().get()
    }

    private fun ListenBookAt.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun listeningOpensOnTheReadersChapterAndSpeaksOnToTheBooksEnd() {
        val read = read("2")
        val listen = listen(read)
        assertEquals("长安夜雨", listen.findViewById<TextView>(R.id.tv_title).text)
        // Opening on chapter 2 speaks it first. Speech then continues by itself to chapter 3, the
        // last, and stops there.
        assertEquals(chapters[1], spoken()[0])
        server.await { !read.readView!!.speaking }
        assertEquals(chapters.drop(1), spoken())
        assertEquals(3, listen.currentChapter)
        assertFalse(listen.isPlaying)
        val rows = listen.findViewById<RecyclerView>(R.id.rv_catalog)
        // Only the third catalogue row, the chapter last played, is drawn in the primary colour.
        assertEquals(listOf(false, false, true), (0..2).map { (rows.getChildAt(it) as TextView).currentTextColor == listen.getColor(R.color.colorPrimary) })
        listen.click(R.id.iv_play_next)
        // At the last chapter, next has nowhere to go and only shows a toast.
        assertEquals("没有下一章", ShadowToast.getTextOfLatestToast())
        listen.click(R.id.tvLook)
        assertEquals(ReadAt::class.java.name, shadowOf(listen).nextStartedActivity.component!!.className)
    }

    @Test
    fun previousNextPauseAndResume() {
        val read = read("2")
        val listen = listen(read)
        server.await { !read.readView!!.speaking }
        // Previous from chapter 3 speaks chapter 2 again.
        listen.click(R.id.iv_playPrevious)
        assertEquals(chapters[1], spoken().last())
        assertEquals(2, listen.currentChapter)
        listen.click(R.id.iv_play)
        assertTrue(tts().isStopped)
        // Pausing stops the engine, and idling the looper lets the reader follow the listening
        // page to chapter 2.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, read.chapterIndex)
        listen.click(R.id.iv_play_next)
        assertEquals(chapters[2], spoken().last())
        assertEquals(3, listen.currentChapter)
        assertTrue(listen.isPlaying)
        listen.click(R.id.iv_play)
        listen.click(R.id.iv_play)
        assertEquals(chapters[2], spoken().last())
        // Five utterances in all: the two chapters spoken by themselves, then previous, next and
        // the resume. The resume speaks chapter 3 from its start.
        assertEquals(5, spoken().size)
        // the steps go to the server's statistics, each with its direction
        server.await { server.server.data.getAsJsonArray("logs").mapNotNull { it.asJsonObject["action"]?.asString }.filter { it.endsWith("一章") }.sorted() == listOf("上一章", "下一章") }
    }

    @Test
    fun theSleepTimerOfTheSpeechDialogStopsSpeech() {
        val read = read("1")
        read.readView!!.prepareSpeak()
        // The dialog is built as the reader would build it: speech prepared, the remaining timer,
        // and the reader's SpeakEventListener.
        val dg = SpeakDg(read, read.readView!!.getLeftSpeakingTime())
        dg.setListener(ReadAt.SpeakEventListener(read))
        dg.show()
        (dg.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(3).performClick()
        // The option at index 3 tapped above starts speech with a sleep timer, and idling delivers
        // the resulting events, so chapter 1 is spoken.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(chapters[0], spoken()[0])
        // The time left lies within 900, and running the looper on by 15 minutes must end speech
        // and stop the engine.
        assertTrue(read.readView!!.getLeftSpeakingTime() in 1..900)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        assertFalse(read.readView!!.speaking)
        assertTrue(tts().isStopped)
    }
}
