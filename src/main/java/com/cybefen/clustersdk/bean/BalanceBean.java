package com.cybefen.clustersdk.bean;

/**
 * 应用宝余额: balance in YYB coins, rate in coins per yuan.
 */
public class BalanceBean {

    private int balance;

    private int rate;

    public int getBalance() {
        return balance;
    }

    public int getRate() {
        return rate;
    }
}
