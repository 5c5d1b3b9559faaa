/*
 * Wraps the single code string, read through its getter.
 */
package com.dordadex.http.update.bean;

/**
 * 礼包兑换码
 */
public class GiftPackageCode {
    private String code;

    public String getCode() {
        return code;
    }
}
