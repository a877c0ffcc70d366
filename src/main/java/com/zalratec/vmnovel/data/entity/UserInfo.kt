package com.zalratec.vmnovel.data.entity

/**
 * The signed-in user as the server describes it; the token names the user in later calls.
 */
class UserInfo {
    var nickname: String? = null
    var token: String? = null
}
