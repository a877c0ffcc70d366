/*
 * Extends BaseBean. Result pairs the product list with the list of payment ways, and each list
 * marks its default with is_select. The ids of the chosen product and payment way are what
 * BookApi.postOrder sends as product_id and pay_id.
 */
package com.zalratec.vmnovel.data.entity;

import java.util.List;

/**
 * The VIP products on sale and the ways to pay for them.
 */
public class VipAtResp extends BaseBean {
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<ProductBean> product;
        private List<MethodBean> method;

        public List<ProductBean> getProduct() {
            return product;
        }

        public List<MethodBean> getMethod() {
            return method;
        }
    }

    /** A VIP product: its price (a text), the price before (0 when none) and its days. */
    public static class ProductBean {
        /**
         * Sent to postOrder as product_id.
         */
        private int product_id;
        private String product_name;
        /**
         * A string shown as written, while old_price is a float.
         */
        private String price;
        private float old_price;
        private int period;
        private int is_select;
        /**
         * Extra texts for the product's card and its ticket; any of them may be null.
         */
        private String subhead;
        private String ticket_name;
        private String ticket_desc;

        public int getProduct_id() {
            return product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getPrice() {
            return price;
        }

        public float getOld_price() {
            return old_price;
        }

        public int getPeriod() {
            return period;
        }

        /** 1 when the product is chosen when the page opens. */
        public int is_select() {
            return is_select;
        }

        public String getSubhead() {
            return subhead;
        }

        public String getTicket_name() {
            return ticket_name;
        }

        public String getTicket_desc() {
            return ticket_desc;
        }
    }

    /** A way to pay; pay_type 2 is WeChat. */
    public static class MethodBean {
        /**
         * Sent to postOrder as pay_id; pay_type instead says what kind of payment the way is.
         */
        private int pay_id;
        private String pay_name;
        private int pay_type;
        /**
         * Same role as ProductBean.is_select, for the payment ways.
         */
        private int is_select;

        public int getPay_id() {
            return pay_id;
        }

        public String getPay_name() {
            return pay_name;
        }

        public int getPay_type() {
            return pay_type;
        }

        /** 1 when the way is chosen when the page opens. */
        public int is_select() {
            return is_select;
        }
    }
}
