package com.zalratec.vmnovel.ui.activity.read.view

import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.read.ReadAtParent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.SettingManager

/**
 * Turns the reader's pages: shows the PageLoader's page in the ReadView, runs into the chapter
 * before or after at a chapter's ends (the reader loads it), saves where the user is and tells
 * the listener.
 */
class ReadPageController(private val at: ReadAtParent, private val view: ReadView) {
    private val loader = PageLoader(view)

    /** The menu's chapter bar. */
    val pageController: ChapterSeekBar? = view.findViewById(R.id.sbChapter)

    init {
        view.controller = this
        view.bookmarkProvider = loader
    }

    fun pageLoader() = loader

    /** Shows chapter n as loading until its text comes. */
    fun openChapter(n: Int) {
        view.isBusy = true
        loader.chapterName = at.chapters.getOrNull(n - 1)?.chapter_name
        setChapter(n)
        view.showLock(null)
        view.showPage("", "")
    }

    /** Chapter n's name over the page. */
    fun setChapter(n: Int) = showBookName(at.chapters.getOrNull(n - 1)?.chapter_name)

    fun showBookName(name: String?) {
        view.title.text = name
    }

    /**
     * The text of the loader's chapter has come (locked: the server gave none, the chapter has to
     * be paid for): shows the page with the character at pos (the last page for pos -1).
     */
    fun showChapter(text: String, locked: Boolean, pos: Int) {
        view.isBusy = false
        loader.setText(text)
        loader.index = if (pos < 0) loader.pages.size - 1 else loader.pageAt(pos)
        view.showLock(if (locked) FunUtils.calcCoin(at.chapters[loader.chapter - 1].words_count, at.book.word_coin) else null)
        showPage()
        view.listener?.onChapterChanged(loader.chapter)
    }

    private fun showPage() {
        val page = loader.pages[loader.index]
        view.showPage(loader.text.substring(page.start, page.end).trim('\n'), "${loader.index + 1}/${loader.pages.size}")
        at.refreshBookmarks()
        if (page.type == 0) SettingManager.getInstance().saveReadProgress(at.book.book_id, loader.chapter, loader.index, page.start)
        view.listener?.onCurrentPageType(page.type, loader.index, page.isPass)
    }

    fun nextPage() {
        if (view.isBusy) return
        if (loader.index < loader.pages.size - 1) {
            loader.index++
            showPage()
        } else if (loader.chapter < at.chapters.size) {
            at.turnChapter(loader.chapter + 1, 0)
        } else return view.listener?.onFlip(3) ?: Unit
        view.listener?.onFlipEnd()
    }

    fun prevPage() {
        if (view.isBusy) return
        if (loader.index > 0) {
            loader.index--
            showPage()
        } else if (loader.chapter > 1) {
            at.turnChapter(loader.chapter - 1, -1)
        } else return view.listener?.onFlip(2) ?: Unit
        view.listener?.onFlipEnd()
    }

    /** Splits the chapter's text anew for the page's size, at the page shown. */
    fun refresh() {
        if (view.isBusy || loader.pages.isEmpty()) return
        val pos = loader.pages[loader.index].start
        loader.setText(loader.text)
        loader.index = loader.pageAt(pos)
        showPage()
    }
}
