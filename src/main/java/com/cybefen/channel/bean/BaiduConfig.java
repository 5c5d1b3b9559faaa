/*
 * Value holder for the Baidu channel settings: the set id is a long, the key a string, and
 * report_percent a public int with no getter.
 */
package com.cybefen.channel.bean;

/**
 * baidu.json: {"userActionSetId", "appSecretKey", "report_percent"}
 */
public class BaiduConfig {

    private long userActionSetId;

    private String appSecretKey;

    public int report_percent;

    public long getUserActionSetId() {
        return userActionSetId;
    }

    public String getAppSecretKey() {
        return appSecretKey;
    }
}
