package com.zalratec.vmnovel.data.entity

/** How the user last signed in: 1 with an account and password, 0 not at all. */
class LoginInfo(val login_type: Int)
