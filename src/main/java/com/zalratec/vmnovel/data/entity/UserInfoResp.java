/*
 * Extends BaseBean; result is the UserInfo, or null.
 */
package com.zalratec.vmnovel.data.entity;

/**
 * The server's answer with the user's account.
 */
public class UserInfoResp extends BaseBean {
    private UserInfo result;

    public UserInfo getResult() {
        return result;
    }
}
