/*
 * A payment ends in one of three calls: cancelled, succeeded, or failed with a message.
 */
package com.dordadex.engine;

/**
 * 支付结果回调
 */
public interface PayCallBack {
    void canclePay();

    void paySuccess();

    void payFail(String msg);
}
