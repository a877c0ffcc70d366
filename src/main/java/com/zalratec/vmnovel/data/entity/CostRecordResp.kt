/*
 * Result pairs the total count with this page's records; each record sums coin and count for one
 * book_id.
 */
package com.zalratec.vmnovel.data.entity

/**
 * One page of the user's chapter purchases, one record per book.
 */
class CostRecordResp {
    var code: Int = 0
    var result: CostRecordResult? = null

    class CostRecordResult {
        var total_number: Int = 0
        var list: List<CostRecordBean>? = null

        /** The coins spent on one book and how many of its chapters they bought. */
        class CostRecordBean {
            var book_id: Int = 0
            var book_name: String? = null
            var coin: Int = 0
            var count: Int = 0
        }
    }
}
