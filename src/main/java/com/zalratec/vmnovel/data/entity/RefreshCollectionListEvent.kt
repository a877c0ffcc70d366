package com.zalratec.vmnovel.data.entity

/**
 * 刷新书架
 */
class RefreshCollectionListEvent
