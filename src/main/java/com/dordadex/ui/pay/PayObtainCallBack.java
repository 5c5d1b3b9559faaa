/*
 * Four events the pay dialog reports: close, back press, and the start and end of loading.
 */
package com.dordadex.ui.pay;

/**
 * 支付弹窗操作回调
 */
public interface PayObtainCallBack {

    void closeDialog();

    void backpressDialog();

    void startLoad();

    void endLoad();
}
