/*
 * Holds a single url string, exposed through a getter only.
 */
package com.dordadex.http.update.bean;

/**
 * 微信支付地址
 */
public class WxPayOrderBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
