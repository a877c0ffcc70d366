package com.zalratec.vmnovel.data.entity

/**
 * 排行榜切换
 */
class RankChangeEvent
