/*
 * Connects PageLoader and ReadView. openChapter blanks the view and marks it busy, and showChapter
 * fills the loader and shows a page. nextPage and prevPage move within the chapter or ask the
 * activity for the neighbouring one. While the view is busy, no page turns or refreshes happen.
 */
package com.zalratec.vmnovel.ui.activity.read.view

import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.read.ReadAtParent
import com.zalratec.vmnovel.utils.FunUtils
import com.zalratec.vmnovel.utils.manager.SettingManager

/**
 * Turns the pages: the PageLoader's page in the ReadView, the chapter before or after at a
 * chapter's ends (the reader loads it), the progress saved, the listener told.
 */
class ReadPageController(private val at: ReadAtParent, private val view: ReadView) {
    private val loader = PageLoader(view)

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

    fun setChapter(n: Int) = showBookName(at.chapters.getOrNull(n - 1)?.chapter_name)

    fun showBookName(name: String?) {
        view.title.text = name
    }

    /** The loader's chapter came (locked: without text, to be paid for): shows the page with the character at pos (the last for -1). */
    fun showChapter(text: String, locked: Boolean, pos: Int) {
        view.isBusy = false
        loader.setText(text)
        // pos -1 opens the last page, which is the end-of-chapter ad page when one was added.
        loader.index = if (pos < 0) loader.pages.size - 1 else loader.pageAt(pos)
        // The coin price from the chapter's word count and the book's rate goes to the lock view,
        // and null goes for an unlocked chapter.
        view.showLock(if (locked) FunUtils.calcCoin(at.chapters[loader.chapter - 1].words_count, at.book.word_coin) else null)
        showPage()
        view.restartSpeak()
        view.listener?.onChapterChanged(loader.chapter)
    }

    private fun showPage() {
        val page = loader.pages[loader.index]
        view.showPage(loader.text.substring(page.start, page.end).trim('\n'), "${loader.index + 1}/${loader.pages.size}")
        at.refreshBookmarks()
        // Progress is saved only for text pages, with the chapter, page index and start character.
        if (page.type == 0) SettingManager.getInstance().saveReadProgress(at.book.book_id, loader.chapter, loader.index, page.start)
        view.listener?.onCurrentPageType(page.type, loader.index, page.isPass)
    }

    /**
     * Past the last page, the next chapter opens at its start; past the last chapter, onFlip(3) is
     * reported.
     */
    fun nextPage() = turn(loader.index < loader.pages.size - 1, 1, loader.chapter < at.chapters.size, 0, 3)

    /**
     * Before the first page, the previous chapter opens at its last page (pos -1); before chapter
     * 1, onFlip(2) is reported.
     */
    fun prevPage() = turn(loader.index > 0, -1, loader.chapter > 1, -1, 2)

    /** A page on (step 1) or back (-1): in the chapter, else in the next chapter at pos, else onFlip(none). */
    private fun turn(inChapter: Boolean, step: Int, toChapter: Boolean, pos: Int, none: Int) {
        if (view.isBusy) return
        if (inChapter) {
            loader.index += step
            showPage()
        } else if (toChapter) {
            at.turnChapter(loader.chapter + step, pos)
        } else return view.listener?.onFlip(none) ?: Unit
        view.listener?.onFlipEnd()
    }

    fun refresh() {
        if (view.isBusy || loader.pages.isEmpty()) return
        val pos = loader.pages[loader.index].start
        // Splits the same text again and returns to the page holding the old page's first
        // character.
        loader.setText(loader.text)
        loader.index = loader.pageAt(pos)
        showPage()
    }
}
