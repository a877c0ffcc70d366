package com.zalratec.vmnovel.data.entity

/**
 * 重新加载书籍事件
 */
class ReLoadChapterEvent
