/*
 * Official-channel checkout in a non-cancelable dialog that shows the discounted price and offers
 * Alipay or cancel. Cancel sends PAY_CANCEL to the game through BeSdk.onResult. Alipay first asks
 * the platform for an order string and then hands it to MobileSecurePayer, whose callbacks each
 * pass their code and summary straight to BeSdk.onResult. A missing order or a request error
 * before the payer starts is reported as PAY_FAIL.
 */
package com.obmenia.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obmenia.BeSdk;
import com.obmenia.SDKCallBack;
import com.obmenia.alipay.AlipayResultCallBack;
import com.obmenia.alipay.MobileSecurePayer;
import com.obmenia.sdk.model.PayOrderResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.utils.HttpUtils;

/**
 * 官方支付：显示折后价格，用支付宝支付，结果码经 BeSdk.onResult 告诉游戏。
 */
public class PayDialog {

    /**
     * discount is only shown in the message, so "6.00" appears as the price 6.00; platform goes
     * unchanged into the order request.
     */
    public static void showPayDialog(final Activity activity, final String platform, String discount) {
        new AlertDialog.Builder(activity)
                .setTitle("支付")
                .setMessage("折后价格：" + discount + "元")
                .setCancelable(false)
                .setPositiveButton("支付宝支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        payByAlipay(activity, platform);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BeSdk.getInstance().onResult(SDKCallBack.PAY_CANCEL, "pay cancel");
                    }
                })
                .show();
    }

    /**
     * 向平台取支付宝订单串（do=alipay），再交给 MobileSecurePayer
     */
    private static void payByAlipay(final Activity activity, String platform) {
        // Posts do=alipay, the current username and the platform to the shared endpoint while a
        // progress dialog is shown. getUser() is dereferenced here, so a logged-in user is
        // required.
        HttpUtils.getInstance()
                .post().url(BaseService.getURL_LOGIN())
                .addDo("alipay")
                .addParams("uname", BeSdk.getInstance().getUser().getUsername())
                .addParams("platform", platform)
                .isShowprogressDia(activity, true, "正在启动支付宝")
                .build()
                .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                    @Override
                    protected void onNext(PayOrderResult result) {
                        // A response without info cannot be paid, so it ends as PAY_FAIL and never
                        // reaches the payer.
                        if (result.getInfo() == null) {
                            BeSdk.getInstance().onResult(SDKCallBack.PAY_FAIL, "no alipay order");
                            return;
                        }
                        // A new payer is made for each attempt. Outcomes are not remapped: the
                        // payer's code and summary go to the game as they are, and msg is dropped.
                        new MobileSecurePayer().pay(result.getInfo().getOrderInfo(), activity, new AlipayResultCallBack() {
                            @Override
                            public void paySuccess(int code, String summary, String msg) {
                                BeSdk.getInstance().onResult(code, summary);
                            }

                            @Override
                            public void payCancel(int code, String summary, String msg) {
                                BeSdk.getInstance().onResult(code, summary);
                            }

                            @Override
                            public void payFail(int code, String summary, String msg) {
                                BeSdk.getInstance().onResult(code, summary);
                            }
                        });
                    }

                    @Override
                    public void onErrorData(int code, String msg, String url, String params) {
                        // Overrides the adapter's default, which only logs, so request and parse
                        // errors also reach the game as PAY_FAIL.
                        BeSdk.getInstance().onResult(SDKCallBack.PAY_FAIL, msg);
                    }
                });
    }
}
