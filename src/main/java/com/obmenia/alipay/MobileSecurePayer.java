/*
 * Starts an Alipay payment on a worker thread and reports the outcome through an
 * AlipayResultCallBack. pay stores the activity and callback and starts a thread that calls
 * PayTask.payV2. The thread wraps the returned map in ZFBPayResult and routes on its status to
 * paySuccess, payCancel or payFail. The summary text is kept in the resultInfo field, which each
 * call overwrites.
 */
package com.obmenia.alipay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class MobileSecurePayer {

    static String TAG = "MobileSecurePayer";
    private Activity mActivity;
    private PayTask alipay;
    private AlipayResultCallBack mAlipayResultCallBack;
    private String resultInfo;



    /**
     * Returns true once the thread starts, before the payment ends; the outcome only arrives
     * through the callback, which runs on the worker thread, not the UI thread.
     */
    public boolean pay(final String strOrderInfo,Activity activity,AlipayResultCallBack callBack) {
        mActivity = activity;
        alipay = new PayTask(mActivity);
        mAlipayResultCallBack = callBack;
        Thread payThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(strOrderInfo,true);

                    ZFBPayResult payResult = new ZFBPayResult(result);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Builds the text passed to every callback, e.g. result R, status 9000 and
                    // memo M give "R, resultStatus: 9000, memo: M".
                    MobileSecurePayer.this.resultInfo = resultInfo+", resultStatus: "+payResult.getResultStatus()+", memo: "+payResult.getMemo();
                    // Status 6001 goes to payCancel, and any other status, null included, goes to
                    // payFail.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if(callBack!=null){
                            callBack.paySuccess(10, MobileSecurePayer.this.resultInfo, "pay success");
                        }
                    } else if (TextUtils.equals(resultStatus, "6001")){
                        if(callBack!=null){
                            callBack.payCancel(33, MobileSecurePayer.this.resultInfo, "pay cancel");
                        }
                    } else {
                        if(callBack!=null){
                            callBack.payFail(11, MobileSecurePayer.this.resultInfo, "pay fail");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(callBack!=null){
                        // Only the field is in scope here, so payFail gets text from this or an
                        // earlier call, or null if none was built yet.
                        callBack.payFail(11, resultInfo, e.getMessage());
                    }
                }
            }

        });
        payThread.start();
        return true;
    }

}
