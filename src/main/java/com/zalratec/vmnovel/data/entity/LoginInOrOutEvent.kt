/*
 * Carries one read-only Boolean, isLogin, which is fixed when an instance is constructed.
 */
package com.zalratec.vmnovel.data.entity

class LoginInOrOutEvent(val isLogin: Boolean) {
}
