/*
 * Extends BaseBean, so code and message come with it. Result pairs this page's list with
 * total_number, which counts every comment and can exceed the list's size.
 */
package com.zalratec.vmnovel.data.entity;

import java.util.List;

/**
 * One page of a book's comments, with how many there are in all.
 */
public class CommentResp extends BaseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private int total_number;
        private List<CommentBean> list;

        public int getTotal_number() {
            return total_number;
        }

        public List<CommentBean> getList() {
            return list;
        }
    }
}
