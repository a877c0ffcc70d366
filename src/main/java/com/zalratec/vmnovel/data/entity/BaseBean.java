/*
 * The fields have only getters, so their values come from the parsed answer; CommentResp and the
 * other answers extend this class.
 */
package com.zalratec.vmnovel.data.entity;

/**
 * The envelope of every server answer: code 200 is success, message says why otherwise.
 */
public class BaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
