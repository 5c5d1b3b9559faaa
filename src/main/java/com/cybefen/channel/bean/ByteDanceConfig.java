/*
 * Value holder for one app id string and a public report_percent field.
 */
package com.cybefen.channel.bean;

/**
 * toutiao.json: {"app_id", "report_percent"}
 */
public class ByteDanceConfig {

    private String app_id;

    public int report_percent;

    public String getApp_id() {
        return app_id;
    }
}
