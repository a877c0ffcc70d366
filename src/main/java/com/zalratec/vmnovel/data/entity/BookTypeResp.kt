/*
 * result is one BlockBean whose book_list holds that page.
 */
package com.zalratec.vmnovel.data.entity

/**
 * One page of a block's books.
 */
class BookTypeResp {
    var code: Int = 0
    var result: BlockBean? = null
}
