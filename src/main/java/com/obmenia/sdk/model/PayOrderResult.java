/*
 * Gson target for the order response; Gson fills the fields by reflection, and the field
 * order_info keeps its JSON key as its name.
 */
package com.obmenia.sdk.model;

/**
 * 下单结果：{"info":{"discount":"折后价格","order_info":"支付宝订单串"}}
 */
public class PayOrderResult {
    /**
     * Null when the response has no info object; PayDialog checks this before paying.
     */
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String discount;
        private String order_info;

        public String getDiscount() {
            return discount;
        }

        public String getOrderInfo() {
            return order_info;
        }
    }
}
