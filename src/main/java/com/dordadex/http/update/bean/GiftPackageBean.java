/*
 * One gift package entry. code and status are the only fields with setters, so an entry can be
 * updated in place while id, name and icon stay as received.
 */
package com.dordadex.http.update.bean;

/**
 * 礼包：status 为 0 时未领取
 */
public class GiftPackageBean {
    private int id;
    private String name;
    private String icon;
    private String code;
    private int status;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
