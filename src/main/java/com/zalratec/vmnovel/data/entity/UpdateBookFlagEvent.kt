package com.zalratec.vmnovel.data.entity

// 更新书籍表示
class UpdateBookFlagEvent {
}
