/*
 * Wraps one url string, readable only through its getter.
 */
package com.dordadex.http.update.bean;

/**
 * 支付二维码地址
 */
public class QrCodeBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
