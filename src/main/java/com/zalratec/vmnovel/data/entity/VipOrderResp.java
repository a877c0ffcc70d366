/*
 * Extends BaseBean. The OrderBean fields decide how the client pays, read in the order its comment
 * gives: first pay_channel, then method.
 */
package com.zalratec.vmnovel.data.entity;

import java.util.Map;

/**
 * An order the server placed, and how to pay it.
 */
public class VipOrderResp extends BaseBean {
    private OrderBean result;

    public OrderBean getResult() {
        return result;
    }

    /**
     * pay_channel 12 is Alipay (url is its order string); otherwise method "POST" sends body with
     * headers to url, and any other method opens url.
     */
    public static class OrderBean {
        /**
         * The server's id for this order.
         */
        private String order_id;
        private int pay_channel;
        private String url;
        private String method;
        private String body;
        /**
         * Only used with a POST method; may be null when the server sends none.
         */
        private Map<String, String> headers;

        public String getOrder_id() {
            return order_id;
        }

        public int getPay_channel() {
            return pay_channel;
        }

        public String getUrl() {
            return url;
        }

        public String getMethod() {
            return method;
        }

        public String getBody() {
            return body;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }
    }
}
