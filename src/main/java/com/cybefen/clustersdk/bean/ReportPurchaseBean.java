package com.cybefen.clustersdk.bean;

/**
 * 订单上报结果: money in yuan.
 */
public class ReportPurchaseBean {

    private float money;

    public float getMoney() {
        return money;
    }
}
