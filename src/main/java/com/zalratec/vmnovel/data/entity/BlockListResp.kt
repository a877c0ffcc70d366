/*
 * result is null or a list of BlockBean, one per block.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The blocks of a type for a gender, each with its first page of books.
 */
class BlockListResp {
    var code: Int = 0
    var result: List<BlockBean>? = null
}
