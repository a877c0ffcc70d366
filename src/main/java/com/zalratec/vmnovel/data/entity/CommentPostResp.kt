/*
 * result holds the saved comment or null; message carries the server's text.
 */
package com.zalratec.vmnovel.data.entity

/**
 * The answer to a posted comment: the comment as the server keeps it.
 */
class CommentPostResp {
    var code: Int = 0
    var message: String? = null
    var result: CommentBean? = null
}
