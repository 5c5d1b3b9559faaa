/*
 * Read-only holder for the UC channel settings: the same three strings as KuaishouConfig, plus a
 * public report_percent that has no getter.
 */
package com.cybefen.channel.bean;

/**
 * uc.json: {"appId", "appName", "appChannel", "report_percent"}
 */
public class UCConfig {

    private String appId;

    private String appName;

    private String appChannel;

    public int report_percent;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppChannel() {
        return appChannel;
    }
}
