/*
 * Read-only holder for three Kuaishou strings; it has no report_percent field, unlike the Baidu,
 * ByteDance, GDT and UC configs.
 */
package com.cybefen.channel.bean;

/**
 * kuaishou.json: {"appId", "appName", "appChannel"}
 */
public class KuaishouConfig {

    private String appId;

    private String appName;

    private String appChannel;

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
