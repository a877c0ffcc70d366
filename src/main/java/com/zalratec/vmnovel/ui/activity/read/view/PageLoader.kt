/*
 * Splits a chapter's text into pages sized by the ReadView and adds feed-ad pages from the app's
 * ad settings. ReadPageController sets the chapter, then the text, then picks index, and the
 * loader also serves the current page's bookmark.
 */
package com.zalratec.vmnovel.ui.activity.read.view

import com.zalratec.vmnovel.XsApp
import com.zalratec.vmnovel.data.entity.AdPostion
import com.zalratec.vmnovel.data.entity.BookmarksBean

/**
 * The pages of the chapter in the reader: its text split into what a page of the view holds, with
 * a feed-ad page after the first page (ad position 3) and after the last (9) where the ad settings
 * name a feed network (sdk id 2, 8 or 10) for the position.
 */
class PageLoader(private val view: ReadView) {
    /** A page: the text from start to end, or a feed-ad page of type 3, 10 or 7 (network 2, 8 or 10). */
    class Page(val start: Int, val end: Int, val type: Int = 0, val isPass: Boolean = false)

    var chapter = 0
        private set
    var chapterName: String? = null
    var text = ""
        private set
    val pages = ArrayList<Page>()
    /**
     * 0-based position in pages, set by the controller.
     */
    var index = 0

    /** The pages will be chapter n's, whose text is still to come. */
    fun setChapter(n: Int) {
        chapter = n
        setText("")
    }

    fun setText(text: String) {
        this.text = text
        pages.clear()
        index = 0
        val (perLine, lines) = view.pageSize()
        var start = 0
        var line = 0
        var col = 0
        text.forEachIndexed { i, c ->
            if (c == '\n' || ++col > perLine) {
                line++
                col = if (c == '\n') 0 else 1
            }
            if (line == lines) {
                pages += Page(start, i)
                // The character that overflowed opens the next page, so a page can start with a
                // newline, which showPage trims.
                start = i
                line = 0
            }
        }
        // Empty text still gets one empty page, so index 0 is valid after every setText.
        if (start < text.length || pages.isEmpty()) pages += Page(start, text.length)
        if (text.isEmpty()) return
        // The middle ad page goes after the first page only when there are at least two text
        // pages.
        feedPage(AdPostion.READ_CHAPTER_CENTER, false)?.let { if (pages.size > 1) pages.add(1, it) }
        feedPage(AdPostion.READ_CHAPTER_END, true)?.let { pages += it }
    }

    private fun feedPage(position: String, isPass: Boolean) = XsApp.getInstance().getSysInitBean()?.ad_list
        ?.firstNotNullOfOrNull { if (it.position == position) mapOf(2 to 3, 8 to 10, 10 to 7)[it.sdk_id] else null }?.let { Page(0, 0, it, isPass) }

    /** The text page that holds the character at pos. */
    fun pageAt(pos: Int) = pages.indexOfLast { it.type == 0 && it.start <= pos }.coerceAtLeast(0)

    /** A bookmark of the page shown; none on an ad page. */
    val bookmarksBean: BookmarksBean?
        get() = pages.getOrNull(index)?.takeIf { it.type == 0 && it.end > it.start }
            ?.let { BookmarksBean(chapter, chapterName, it.start, text.substring(it.start, minOf(it.end, it.start + 20)).trim()) }
}
