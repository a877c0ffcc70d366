package com.zalratec.vmnovel.data.entity

/**
 * 广告开关灯变更
 */
class MADEvent
