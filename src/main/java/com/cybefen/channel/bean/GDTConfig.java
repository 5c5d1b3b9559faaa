/*
 * Value holder for the GDT channel settings; unlike BaiduConfig, userActionSetId here is a String
 * rather than a long.
 */
package com.cybefen.channel.bean;

/**
 * gdt.json: {"userActionSetId", "appSecretKey", "report_percent"}
 */
public class GDTConfig {

    private String userActionSetId;

    private String appSecretKey;

    public int report_percent;

    public String getUserActionSetId() {
        return userActionSetId;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }
}
