package com.zalratec.vmnovel.data.entity

/** The server's answer that carries a user. */
class UserInfoResp : BaseBean() {
    val result: UserInfo? = null
}
