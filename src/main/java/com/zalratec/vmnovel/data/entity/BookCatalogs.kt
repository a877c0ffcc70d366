package com.zalratec.vmnovel.data.entity

import java.io.Serializable

class BookCatalogs {
    /**
     * One chapter of a book's catalogue.
     */
    class BookCatalog : Serializable {
        var _id: Int = 0
        var chapter_name: String? = null

        /** Where the chapter's audio is served, for audio books. */
        var audio_url: String? = null
    }
}
