package com.zalratec.vmnovel.data.entity

/**
 * 刷新阅读或者听书数据
 */
class ChapterRefreshEvent
