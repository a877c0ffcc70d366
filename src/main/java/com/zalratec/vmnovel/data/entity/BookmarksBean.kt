package com.zalratec.vmnovel.data.entity

/**
 * A bookmark: the chapter (1-based), its name, the page's first character and its first words.
 */
class BookmarksBean(val chapter: Int, val chapter_name: String?, val pos: Int, val content: String)
