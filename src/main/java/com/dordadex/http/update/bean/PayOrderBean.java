/*
 * Holds an order number and a type string, both read-only through getters.
 */
package com.dordadex.http.update.bean;

/**
 * 下单结果：订单号和需要的弹窗类型
 */
public class PayOrderBean {
    private String fs_number;
    private String type;

    public String getFs_number() {
        return fs_number;
    }

    public String getType() {
        return type;
    }
}
