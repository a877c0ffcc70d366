package com.zalratec.vmnovel.data.entity

/**
 * 重刷 P_READ 页面
 */
class RecreateReadEvent {
}
