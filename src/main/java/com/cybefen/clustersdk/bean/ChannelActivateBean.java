/*
 * Holds the single boolean outcome of a channel activation report.
 */
package com.cybefen.clustersdk.bean;

/**
 * 渠道激活上报结果
 */
public class ChannelActivateBean {

    private boolean state;

    public boolean isState() {
        return state;
    }
}
