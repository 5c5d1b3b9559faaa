/*
 * Shows a no-frame, non-cancelable payment dialog for one order and runs either a WeChat or an
 * Alipay flow for it. show stores the order fields from PayParams and starts a
 * ReportPurchaseEventTimer for the order. onCreateView then validates and formats the amount, and
 * closes the dialog if the amount cannot be parsed or is not positive. A tap on a payment button
 * first checks whether any activity handles that payment URI scheme. If one does, the dialog asks
 * the server for an order and hands off to the app: WeChat by intent, Alipay through PayTask on a
 * worker thread whose result returns through mHandler; otherwise it fetches a QR code URL and
 * opens PayQrCodeDialog.
 */
package com.dordadex.ui.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.PayCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.QrCodeBean;
import com.dordadex.http.update.bean.WxPayOrderBean;
import com.dordadex.task.ReportPurchaseEventTimer;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *充值弹窗
 */
public class PayObtainDialog extends BaseDialogFragment implements PayObtainCallBack, View.OnClickListener {
    /**
     * Values of the resultStatus entry in the map that PayTask.payV2 returns; mHandler compares
     * the status against them to choose between paySuccess, canclePay and payFail.
     */
    public static final String PAY_SUCCESS = "9000";
    public static final String PAY_CANCLE = "6001";
    public static final String PAY_CONNECT_ERRO = "6002";
    private static final String TAG = PayObtainDialog.class.getSimpleName();
    /**
     * The what-code on the Alipay result message that the pay thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Probe URI for checkWxInstalled, which only asks the package manager whether any activity
     * handles it.
     */
    private static final String IS_WX_INSTALLED_STR = "weixin://wap/pay?test";
    private static final String REGEX_URL = "https://api.paysdk.example/Android/weixin_reg.html";
    private static final String REG = "weixin://[\\w\\/\\?\\%\\&\\=]+";
    /**
     * Argument key for the QR URL; PayQrCodeDialog reads it back with this same key.
     */
    public static final String KEY_QR_STR = "qr";
    /**
     * Saved-state key for the five payment fields, stored as one array in the order amount,
     * orderNo, productName, serverName, roleName.
     */
    private static final String KEY_PAY_FIELDS = "pay_fields";
    private View rootView;
    private TextView tv_dialog_payobtain_layout_server_and_role;
    private TextView tv_dialog_payobtain_layout_paymoney;
    private String productName;
    private String serverName;
    private String roleName;
    private String orderNo;
    private String amount;
    /**
     * Set in onCreateView; the network callbacks use it for toasts, the WeChat intent and PayTask,
     * so it stays null until the view is created.
     */
    private Activity activity;
    /**
     * Fetched once in onCreate. Every result report checks it for null, so without a callback
     * outcomes are dropped, and after a success or a cancel the dialog is not dismissed either.
     */
    private PayCallBack payCallBack;

    private LinearLayout fl_dialog_pay_obtain_loading;
    private ImageView iv_dialog_pay_obtain_loading;
    private Animation animation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With cancelable false, the back button and touches outside the dialog do not close it;
        // it closes only where code calls closeDialog or dismissAllowingStateLoss.
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        setCancelable(false);
        payCallBack = DordaDexEngine.getEngineInstance().getPayCallBack();
        // A null bundle means a fresh dialog whose fields come from show; a recreated dialog reads
        // the array back by index, matching the order that onSaveInstanceState writes.
        String[] payFields = savedInstanceState == null ? null : savedInstanceState.getStringArray(KEY_PAY_FIELDS);
        if (payFields != null) {
            amount = payFields[0];
            orderNo = payFields[1];
            productName = payFields[2];
            serverName = payFields[3];
            roleName = payFields[4];
        }
    }

    /**
     * A dialog the system recreates (after a rotation, say) never passes through show(), so the
     * payment fields go into the saved state and onCreate reads them back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray(KEY_PAY_FIELDS, new String[]{amount, orderNo, productName, serverName, roleName});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_pay_obtain"), container, false);
        activity = getActivity();
        initView();
        return rootView;
    }

    private void initView() {
        tv_dialog_payobtain_layout_server_and_role = rootView.findViewById(CommonUtils.getWidgetRes("tv_dialog_payobtain_layout_server_and_role"));
        tv_dialog_payobtain_layout_paymoney = rootView.findViewById(CommonUtils.getWidgetRes("tv_dialog_payobtain_layout_paymoney"));

        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_payobtain_layout_close")).setOnClickListener(this);
        rootView.findViewById(CommonUtils.getWidgetRes("tv_dialog_pay_obtain_wx")).setOnClickListener(this);
        rootView.findViewById(CommonUtils.getWidgetRes("tv_dialog_pay_obtain_ali")).setOnClickListener(this);

        fl_dialog_pay_obtain_loading = rootView.findViewById(CommonUtils.getWidgetRes("fl_dialog_pay_obtain_loading"));
        iv_dialog_pay_obtain_loading = rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_pay_obtain_loading"));
        animation = AnimationUtils.loadAnimation(getActivity(), CommonUtils.getAnimRes("lodingimg_animation"));
        animation.setInterpolator(new LinearInterpolator());

        // The amount is in hundredths. A value ending in 00 is shown as a whole number by integer
        // division, any other value as a float. E.g. "1000" gives 10, "1050" gives 1050/100.00f =
        // 10.5, and "abc" throws NumberFormatException, which closes the dialog.
        String amountString = amount;
        String price = "0";
        try {
            if (amountString.endsWith("00")) {
                price = String.valueOf(Integer.valueOf(amountString) / 100);
            } else {
                price = String.valueOf(Integer.valueOf(amountString) / 100.00f);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            CommonUtils.showToast(activity, "金额（" + amountString + "）有误");
            closeDialog();
            return;
        }

        // Rejects zero and negative amounts after formatting. E.g. "00" becomes 0 and "-500"
        // becomes -5; both close the dialog before any text is set.
        if (Float.valueOf(price) <= 0f) {
            CommonUtils.showToast(activity, "金额（" + amountString + "）小于等于0");
            closeDialog();
            return;
        }

        tv_dialog_payobtain_layout_server_and_role.setText("【" + serverName + "】" + roleName);
        tv_dialog_payobtain_layout_paymoney.setText("¥ " + price);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returns early when there is no window or no host activity; otherwise the window is sized
        // from two dimension resources.
        if (getDialog().getWindow() == null || getActivity() == null) return;
        getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_pay_width"), CommonUtils.getDimenResPixelSize("dp_dialog_pay_height"));
    }

    public void show(FragmentManager manager, PayParams payParams) {
        // The transaction that show commits runs later on the main thread, so the fields assigned
        // below are already set when onCreateView reads amount.
        show(manager, "PayObtainDialog");

        amount = payParams.getAmount();
        orderNo = payParams.getOrderNo();
        productName = payParams.getProductName();
        serverName = payParams.getServerName();
        roleName = payParams.getRoleName();

        new ReportPurchaseEventTimer(orderNo).start();//开始计时
    }

    /**
     * 获取应用程序名称
     */
    public static synchronized String getAppName(Context context, String defaultString) {
        // Resolves the app label through its resource id. If the label is not a resource (labelRes
        // is 0) or any lookup throws, the exception is caught and defaultString is returned
        // unchanged.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            defaultString = context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultString;
    }

    @Override
    public void closeDialog() {
        // Goes through the overridden dismissAllowingStateLoss so that closing also cancels
        // requests. Allowing state loss lets it run from network callbacks after the activity has
        // saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // Cancels every pending OkGo request in the app, not only the ones started here, before
        // the dialog is removed.
        OkGo.getInstance().cancelAll();
        super.dismissAllowingStateLoss();
    }

    @Override
    public void backpressDialog() {
    }

    @Override
    public void startLoad() {
        fl_dialog_pay_obtain_loading.setVisibility(View.VISIBLE);
        iv_dialog_pay_obtain_loading.startAnimation(animation);
    }

    @Override
    public void endLoad() {
        fl_dialog_pay_obtain_loading.setVisibility(View.GONE);
        iv_dialog_pay_obtain_loading.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        // Widget ids are resolved by name at runtime, so the clicked view's id is compared with
        // each resolved id in turn.
        if (v.getId() == CommonUtils.getWidgetRes("iv_dialog_payobtain_layout_close")) {//关闭
            dismissAllowingStateLoss();
        } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_pay_obtain_wx")) {//微信
            // Uses the app flow when some activity handles the weixin scheme and the QR flow
            // otherwise; the server is asked for a pay order only in the app flow.
            boolean installed = checkWxInstalled(v.getContext());
            if (installed) {
                HttpManager.getWxPayOrder(orderNo, wxPayOrderJsonCallBack);
            } else {
                CommonUtils.showToast(activity, "未安装微信，即将跳转至扫码支付");
                jumpToWxQrCodePay();
            }

        } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_pay_obtain_ali")) {//支付宝
            if (checkAliPayInstalled(v.getContext())) {
                HttpManager.getAliPayOrder(orderNo, aliPayJsonCallBack);
            } else {
                CommonUtils.showToast(activity, "未安装支付宝，即将跳转至扫码支付");
                jumpToAliQrCodePay();
            }

        }
    }

    private void jumpToAliQrCodePay() {
        HttpManager.getAliPayQrCode(orderNo, new JsonCallback<LzyResponse<QrCodeBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<QrCodeBean>> response) {
                LzyResponse<QrCodeBean> lzyResponse = response.body();
                // A non-success code shows the server message and leaves this dialog open, so the
                // user can choose again.
                if (lzyResponse.code != HttpConstants.SUCCESS_CODE) {
                    CommonUtils.showToast(activity, lzyResponse.message);
                    return;
                }

                String url = lzyResponse.data.getUrl();
                // Opens a new PayQrCodeDialog with the URL on top of this dialog, which stays open
                // underneath.
                PayObtainDialog.showPayQrCode(getActivity(),url);
            }
        });
    }

    private void jumpToWxQrCodePay() {

        HttpManager.getWxPayQrCode(orderNo, new JsonCallback<LzyResponse<QrCodeBean>>() {
            @Override
            public void onSuccess(Response<LzyResponse<QrCodeBean>> response) {
                LzyResponse<QrCodeBean> lzyResponse = response.body();
                if (lzyResponse.code != HttpConstants.SUCCESS_CODE) {
                    CommonUtils.showToast(activity, lzyResponse.message);
                    return;
                }
                String url = lzyResponse.data.getUrl();
                PayObtainDialog.showPayQrCode(getActivity(),url);

            }
        });
    }

    /**
     * Passes the QR URL in the arguments so that a recreated PayQrCodeDialog still has it. The
     * fragment manager comes from the given activity, which therefore must be non-null.
     */
    public static void showPayQrCode(Activity context,String qrStr){
        PayQrCodeDialog dialog = new PayQrCodeDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_QR_STR,qrStr);
        dialog.setArguments(bundle);
        dialog.show(context.getFragmentManager(),PayQrCodeDialog.class.getSimpleName());
    }
    private boolean checkWxInstalled(Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(IS_WX_INSTALLED_STR));
        // resolveActivity returns null when no installed activity handles the intent, and that is
        // taken to mean the app is absent.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    private boolean checkAliPayInstalled(Context context) {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    JsonCallback<LzyResponse<WxPayOrderBean>> wxPayOrderJsonCallBack = new JsonCallback<LzyResponse<WxPayOrderBean>>() {
        @Override
        public void onSuccess(Response<LzyResponse<WxPayOrderBean>> response) {
            LzyResponse<WxPayOrderBean> lzyResponse = response.body();
            // A server error closes the dialog here, unlike the QR requests, which keep it open.
            if (lzyResponse.code != HttpConstants.SUCCESS_CODE) {
                CommonUtils.showToast(activity, lzyResponse.message);
                closeDialog();
            } else {
                String wxPayurl = lzyResponse.data.getUrl();
                // An empty URL is reported through payFail, and the dialog stays open.
                if (TextUtils.isEmpty(wxPayurl)) {
                    if (payCallBack != null) {
                        payCallBack.payFail("获取订单信息失败");
                    }
                } else {
                    // Only tenpay web pages and weixin pay URIs are launched; any other URL is
                    // logged and shown as a toast without closing the dialog.
                    if (wxPayurl.startsWith("https://wx.tenpay.com") || wxPayurl.startsWith("http://wx.tenpay.com") || wxPayurl.startsWith("weixin://wap/pay?")) {
                        CommonUtils.showToast(activity, "支付跳转中");
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(wxPayurl));
                            // The dialog closes only after startActivity returns. If no activity
                            // handles the URL, ActivityNotFoundException falls back to the QR
                            // flow; any other exception is only printed.
                            activity.startActivity(intent);
                            closeDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if(e instanceof ActivityNotFoundException){
                                CommonUtils.showToast(activity, "未安装微信，即将跳转至扫码支付");
                                jumpToWxQrCodePay();
                            }
                        }

                    } else {
                        Log.e(TAG, "wx pay url: " + wxPayurl);
                        CommonUtils.showToast(activity, "发生未知异常");
                    }
                }
            }
        }

        @Override
        public void onError(String errorMsg, int code) {
            if (payCallBack != null) {
                payCallBack.payFail(errorMsg);
            }
        }
    };

    JsonCallback<LzyResponse<List<String>>> aliPayJsonCallBack = new JsonCallback<LzyResponse<List<String>>>() {
        @Override
        public void onSuccess(Response<LzyResponse<List<String>>> response) {
            LzyResponse<List<String>> lzyResponse = response.body();
            if (lzyResponse.code != HttpConstants.SUCCESS_CODE) {
                CommonUtils.showToast(activity, lzyResponse.message);
                closeDialog();
            } else {
                // An empty list does nothing; otherwise the first element is the order string
                // passed to PayTask.
                if (!lzyResponse.data.isEmpty()) {
                    // Checks installation again before paying and falls back to the QR flow if the
                    // app is missing, as the tap handler does.
                    if (checkAliPayInstalled(activity)) {
                        final String orderInfo = lzyResponse.data.get(0);
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // payV2 blocks until the payment UI finishes, so it runs on a new
                                // thread, and its result map is posted to mHandler.
                                PayTask alipay = new PayTask(activity);
                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        CommonUtils.showToast(activity, "未安装支付宝，即将跳转至扫码支付");
                        jumpToAliQrCodePay();
                    }
                }
            }
        }

        @Override
        public void onError(String errorMsg, int code) {
            if (payCallBack != null) {
                payCallBack.payFail(errorMsg);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            HashMap<String, String> map = (HashMap<String, String>) msg.obj;

            // Success and cancel report to payCallBack and dismiss the dialog 1500 ms later; the
            // connection-error and other statuses only report through payFail and keep the dialog
            // open.
            String resultStatus = map.get("resultStatus");

            if (PAY_SUCCESS.equals(resultStatus)) {//支付成功
                if (payCallBack != null) {
                    payCallBack.paySuccess();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllowingStateLoss();
                        }
                    }, 1500);
                }
            } else if (PAY_CANCLE.equals(resultStatus)) {//取消支付
                if (payCallBack != null) {
                    payCallBack.canclePay();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissAllowingStateLoss();
                        }
                    }, 1500);
                }
            } else if (PAY_CONNECT_ERRO.equals(resultStatus)) {//网络连接出错
                if (payCallBack != null) {
                    payCallBack.payFail("网络连接出错");
                }
            } else {// 支付失败
                if (payCallBack != null) {
                    payCallBack.payFail("支付异常");
                }
            }
        }
    };


}
