/*
 * Callback contract through which an Alipay payment outcome reaches its caller, one method per
 * outcome.
 */
package com.obmenia.alipay;

/**
 * 支付宝支付结果，在支付线程回调：code 10 成功、33 取消、11 失败。
 */
public interface AlipayResultCallBack {
    void paySuccess(int code, String summary, String msg);

    void payCancel(int code, String summary, String msg);

    void payFail(int code, String summary, String msg);
}
