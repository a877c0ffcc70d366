/*
 * Extends BaseBean for code and message; Result holds only url, the address to keep or show after
 * uploadImg.
 */
package com.zalratec.vmnovel.data.entity;

/**
 * The server's answer to an upload: where the uploaded file can be had.
 */
public class UploadImgResp extends BaseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
