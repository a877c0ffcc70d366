package com.zalratec.vmnovel.data.entity

//评论 回复 状态刷新
class CommentEvent(var comment: CommentBean) {
}
