/*
 * Runs the SDK's login dialog and payment flow through one shared instance. A payment first
 * creates a signed order on the SDK server. Outside YSDK the order is handed to
 * IdentifyConfigUtils. On YSDK the player's balance decides between paying from balance and
 * recharging through YSDKApi.recharge. The balance route, and a recharge that reports success,
 * both start a LoopTimer that keeps asking the server to deliver the product until an answer for
 * its order returns code 0 or two minutes pass. The fields orderNo, progressDialog, isPaySucc and
 * loopTimer are shared by all payments, so starting a new loop cancels the previous one.
 */
package com.cybefen.clustersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Toast;

import com.cybefen.clustersdk.bean.BalanceBean;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;
import com.cybefen.clustersdk.listener.GameListener;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.cybefen.clustersdk.yyb.LoginDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.PayOrderBean;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHelper {

    /**
     * Within this class it is only read, by getActivity.
     */
    Activity activity;

    /**
     * Created on the first showLoginDialog call and reused by every later call.
     */
    private LoginDialog ysdkLoginDialog;

    private GameListener gameListener;

    public LoginResultBean mUser;
    private String gameKey;
    /**
     * Server order number of the most recent createOrder; each new order overwrites it, so
     * callbacks work from a local copy instead.
     */
    private String orderNo;
    /**
     * One field for all order requests: set in onStart and dismissed in onFinish.
     */
    private ProgressDialog progressDialog;
    /**
     * Set when a delivery request for the running loop's own order returns code 0; the loop reads
     * it on its next tick and cancels itself. Reset to false by ysdkPay and by each new LoopTimer.
     */
    private boolean isPaySucc;
    /**
     * Holds at most one polling loop; every place that starts a loop cancels and replaces the one
     * stored here first.
     */
    private LoopTimer loopTimer;

    private SdkHelper() {
    }

    /**
     * The holder class is initialised on the first call, and JVM class initialisation guarantees
     * every thread gets this same single instance without locking.
     */
    public static SdkHelper getInstance() {
        return SdkHelperHolder.instance;
    }

    void setGameListener(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    public GameListener getGameListener() {
        return gameListener;
    }

    public Activity getActivity()
    {
        return activity;
    }

    /**
     * The listener is built only on the first call, so its toast uses the activity passed then,
     * while show() always uses the activity of the current call.
     */
    public void showLoginDialog(final Activity activity) {
        if (ysdkLoginDialog == null) {
            ysdkLoginDialog = new LoginDialog();
            ysdkLoginDialog.setLoginListener(new LoginDialog.LoginListener() {
                @Override
                public void startLogin(ePlatform platform) {
                    // WeChat login needs the app installed, otherwise only a toast appears; QQ
                    // logs in directly; any other platform does nothing.
                    if (platform == ePlatform.WX) {
                        if (YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                            YSDKApi.login(ePlatform.WX);
                        } else {
                            Toast.makeText(activity, "未安装微信，请安装后再试", Toast.LENGTH_SHORT).show();
                        }

                    } else if (platform == ePlatform.QQ) {
                        YSDKApi.login(ePlatform.QQ);
                    }
                }
            });
        }
        ysdkLoginDialog.show(activity.getFragmentManager(), LoginDialog.TAG, false);
    }

    void dismissLoginDialog() {
        // Does nothing if the dialog was never shown.
        if (ysdkLoginDialog != null) {
            ysdkLoginDialog.dismiss();
        }
    }

    public String getGameKey() {
        return gameKey;
    }

    public void setGameKey(String gameKey) {
        this.gameKey = gameKey;
    }

    /**
     * Fills a fresh UserLoginRet from YSDK's stored login record; callers read its flag to decide
     * whether the record is still usable.
     */
    private static UserLoginRet getUserLoginRet() {
        UserLoginRet userLoginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(userLoginRet);
        return userLoginRet;
    }

    /**
     * Entry point for a payment; amount is in fen. On YSDK it needs a usable login record,
     * otherwise the game is logged out instead of paying.
     */
    public void payByThirdOrYsdk(final Activity activity, final String amount, final String productId, final String productName, final String orderId,
                                 final String roleId, final String roleName, final String serverId, final String serverName, final String callbackUrl,
                                 final String extentData, int iconRes) {
        if (ClusterSdk.isYsdk()) {
            // The icon bytes and extension JSON are built before the login check, so iconRes is
            // decoded even when the login turns out to be expired.
            final UserLoginRet user = getUserLoginRet();
            byte[] appResData = getImgBytes(activity, iconRes);
            final JSONObject rxt = getRxtJson(productId, orderId, roleId, roleName, serverId, serverName, user, amount);
            // Flag 0 is the only case that goes on to create an order; any other flag shows the
            // expiry toast and calls logoutCallback(true).
            if (user.flag == 0) {
                createOrder(activity, amount, productName, orderId, serverName, roleName, callbackUrl, extentData, true, appResData, rxt, user);
            } else {
                Toast.makeText(activity, "登录已过期，请重新登录", Toast.LENGTH_SHORT).show();
                getInstance().getGameListener().logoutCallback(true);
            }
        } else {
            // The last three arguments are null here; createOrder reads them only when isYsdk is
            // true.
            createOrder(activity, amount, productName, orderId, serverName, roleName, callbackUrl, extentData, false, null, null, null);
        }
    }

    /**
     * Creates the server order, then either continues to YSDK balance or recharge, or hands the
     * order to IdentifyConfigUtils. The progress dialog covers the order request.
     */
    private void createOrder(final Activity activity, final String amount, final String productName, final String order, final String serverName,
                             final String roleName, final String callbackUrl, final String extentData, final boolean isYsdk, final byte[] appResData,
                             final JSONObject ysdkExt, final UserLoginRet user) {
        // TreeMap keeps the keys sorted, so the signature is always computed over the same key
        // order.
        TreeMap<String, String> paramsMap = new TreeMap<>();
        paramsMap.put("game_fs_num", order);
        paramsMap.put("fs_value", amount);
        paramsMap.put("role_name", roleName);
        paramsMap.put("server", serverName);
        paramsMap.put("props_name", productName);
        paramsMap.put("callback_url", callbackUrl);
        paramsMap.put("extend_data", extentData);
        if (isYsdk) {
            // Only YSDK orders carry yyb_game, and because it is added before signing it is
            // covered by the signature.
            paramsMap.put("yyb_game", gameKey);
        }

        // The signature is computed before "sign" is put, so it is never part of its own input.
        paramsMap.put("sign", Utils.encryptPaySign(paramsMap));

        HttpParams httpParams = new HttpParams();
        // Copies every entry, including sign, into the request in sorted key order.
        for (String key : paramsMap.keySet()
                ) {
            httpParams.put(key, paramsMap.get(key));
        }

        // Token saved under "Authorization"; the same value is reused for the balance request
        // below.
        final String auth = SPUtils.getString(activity, "Authorization");
        OkGo.<LzyResponse<PayOrderBean>>post("https://api.sdk-host.example/sdk/v1/jzac")
                .headers("Authorization", auth)
                .params(httpParams)
                .execute(new JsonCallback<LzyResponse<PayOrderBean>>() {
                    @Override
                    public void onStart(Request<LzyResponse<PayOrderBean>, ? extends Request> request) {
                        super.onStart(request);
                        // A new dialog on this call's activity: one kept from an earlier call may
                        // belong to a window that is gone.
                        progressDialog = ProgressDialog.show(activity, "提示", "正在加载中,请稍候");

                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<PayOrderBean>> response) {
                        PayOrderBean payOrderBean = response.body().data;
                        // A missing order number becomes "", so billNo is never null. billNo is a
                        // local copy captured by the callbacks, so a later order overwriting
                        // orderNo cannot change which order they pay or deliver.
                        orderNo = payOrderBean.getFs_number() == null ? "" : payOrderBean.getFs_number();
                        final String billNo = orderNo;
                        if (isYsdk) {
                            OkGo.<LzyResponse<BalanceBean>>post("https://api.sdk-host.example/v1/balance/yyb")
                                    .headers("Authorization", auth)
                                    .params("openid", user.open_id)
                                    .params("access_token", user.platform == ePlatform.QQ.val() ? user.getPayToken() : user.getAccessToken())
                                    .params("game", gameKey)
                                    .params("pf", user.pf)
                                    .params("pfkey", user.pf_key)
                                    .params("pay_type", user.platform == ePlatform.QQ.val() ? "qq" : "wx")
                                    .execute(new JsonCallback<LzyResponse<BalanceBean>>() {
                                        @Override
                                        public void onSuccess(Response<LzyResponse<BalanceBean>> response) {
                                            LzyResponse<BalanceBean> lzyResponse = response.body();
                                            // JsonConvert turns a non-zero code into onError, which
                                            // tells the game payFail.
                                            if (lzyResponse.code == 0) {
                                                BalanceBean dataBean = lzyResponse.data;
                                                String amountYyb;
                                                try {
                                                    // Converts fen to YYB units: amount "600" with rate
                                                    // 10 gives scale 10 and amountYyb "60".
                                                    amountYyb = getYybMoney(amount, dataBean.getRate());
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(activity, "金额格式有误", Toast.LENGTH_SHORT).show();
                                                    return;
                                                }
                                                // Balance covers the order: ask to pay from balance instead of recharging
                                                if (dataBean.getBalance() > 0 && dataBean.getBalance() >= Integer.parseInt(amountYyb)) {
                                                    new AlertDialog.Builder(activity)
                                                            .setCancelable(false)
                                                            .setTitle("余额支付")
                                                            .setMessage("余额：" + CommonUtils.fenConvertToYuan(amount) + "元")
                                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    // Cancelling only closes the dialog: no loop starts
                                                                    // and the game gets no payFail.
                                                                    dialog.dismiss();
                                                                }
                                                            })
                                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (loopTimer != null) {
                                                                        loopTimer.cancel();
                                                                        loopTimer = null;
                                                                    }
                                                                    // Takes the balance path, which skips ysdkPay and
                                                                    // goes straight to the delivery loop for this
                                                                    // dialog's own order.
                                                                    loopTimer = new LoopTimer(getPayHttpParams(user, billNo, amountYyb));
                                                                    loopTimer.start();
                                                                }
                                                            })
                                                            .show();
                                                } else {
                                                    // The same params are captured by ysdkPay and used
                                                    // for delivery only if the recharge reports success.
                                                    HttpParams httpParams = getPayHttpParams(user, billNo, amountYyb);
                                                    ysdkPay(activity, amountYyb, appResData, ysdkExt, httpParams);
                                                }
                                            } else {
                                                // Shows the server's message; no payFail is sent on
                                                // this branch.
                                                CommonUtils.showToast(activity, lzyResponse.message);
                                            }
                                        }

                                        @Override
                                        public void onError(String errorMsg, int code) {
                                            CommonUtils.showToast(activity, errorMsg);
                                            if (gameListener != null) {
                                                gameListener.payFail(errorMsg);
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                            super.onFinish();
                                            // Dismisses the dialog field set in onStart for the
                                            // order request.
                                            progressDialog.dismiss();
                                        }
                                    });
                        } else {
                            // Outside YSDK the order's details and the server-given type go to
                            // IdentifyConfigUtils, which carries the payment on from here.
                            String dialogType = payOrderBean.getType();
                            PayParams payParams = new PayParams();
                            payParams.setAmount(amount);
                            payParams.setOrderNo(orderNo);
                            payParams.setProductName(productName);
                            payParams.setRoleName(roleName);
                            payParams.setServerName(serverName);
                            IdentifyConfigUtils.identifyFromPay(dialogType, IdentifyConfigUtils.checkIfPayIdentifyDialogCloseShow(), payParams);
                        }
                    }

                    // Order creation failed: the player sees the message and the game gets
                    // payFail.
                    @Override
                    public void onError(String errorMsg, int code) {
                        CommonUtils.showToast(activity, errorMsg);
                        if (gameListener != null) {
                            gameListener.payFail(errorMsg);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs after success or error, so the progress dialog is closed on every
                        // outcome of the order request.
                        progressDialog.dismiss();
                    }
                });

    }

    /**
     * Builds the extension JSON passed as a string to YSDKApi.recharge: login tokens and the order
     * at top level, role and product under "data". If a put throws JSONException, the partly
     * filled object is still returned.
     */
    private JSONObject getRxtJson(String productId, String orderId, String roleId, String roleName, String serverId, String serverName, UserLoginRet userLoginRet, String amount) {
        JSONObject rxt = new JSONObject();
        try {
            rxt.put("l_type", userLoginRet.platform == 1 ? "QQ" : "WX");
            rxt.put("openid", userLoginRet.open_id);
            rxt.put("pay_token", userLoginRet.getPayToken());
            rxt.put("access_token", userLoginRet.getAccessToken());
            rxt.put("app_order_id", orderId);
            rxt.put("amount", amount);
            rxt.put("pf", userLoginRet.pf);
            rxt.put("pfkey", userLoginRet.pf_key);

            JSONObject data = new JSONObject();
            data.put("role_id", roleId);
            data.put("role_name", roleName);
            data.put("server_id", serverId);
            data.put("server_name", serverName);
            data.put("order_id", orderId);
            data.put("product_id", productId);
            rxt.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rxt;
    }

    /**
     * Builds the delivery request for one order. Every tick of a loop sends this same object, and
     * notifyServerDeliverProduct compares its identity to tell which loop an answer belongs to.
     */
    private HttpParams getPayHttpParams(UserLoginRet user, String billNo, String amount) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("openid", user.open_id);
        httpParams.put("access_token", user.getAccessToken());
        httpParams.put("pay_token", user.getPayToken());
        httpParams.put("game", gameKey);
        httpParams.put("pf", user.pf);
        httpParams.put("pfkey", user.pf_key);
        httpParams.put("billno", billNo);
        // Both callers pass a string made by getYybMoney from an int, so valueOf always parses.
        httpParams.put("amt", Integer.valueOf(amount).intValue());
        httpParams.put("pay_type", user.platform == 1 ? "qq" : "wx");
        return httpParams;
    }

    /**
     * iconRes must name a bitmap resource, because decodeResource returns null otherwise and
     * compress would then throw. PNG is lossless, so the quality of 100 is ignored.
     */
    private byte[] getImgBytes(Context context, int iconRes) {
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), iconRes);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    // Converts the amount in fen to the YYB currency using the server-provided rate
    private String getYybMoney(String amout, int rate) throws NumberFormatException {
        // scale comes from integer division: rate 10 gives scale 10, but rate 30 gives scale 3. So
        // 100 fen at rate 30 becomes 33 units.
        int originRate = 100;
        int scale = originRate / rate;
        Integer i = Integer.valueOf(amout);
        // The remainder is dropped: 605 fen at rate 10 gives "60".
        return String.valueOf(i / scale);
    }

    /**
     * Starts a YSDK recharge. The listener tells the game the outcome and, only on success, starts
     * delivery polling with the given params.
     */
    private void ysdkPay(final Context context, String amount, byte[] appResData, JSONObject ysdkExt, final HttpParams httpParams) {
        // Cleared so a success left over from an earlier order cannot count for this one.
        isPaySucc = false;
        YSDKApi.recharge("1", amount, false, appResData, ysdkExt.toString(), new PayListener() {
            @Override
            public void OnPayNotify(PayRet payRet) {
                // ret 0 is sorted by payState. A payState outside the four listed cases produces
                // no toast and no callback.
                if (payRet.ret == 0) {
                    switch (payRet.payState) {
                        case 0:
                            Log.e("payState", "用户支付成功，支付金额" + payRet.realSaveNum +
                                    ";使用渠道：" + payRet.payChannel +
                                    ";发货状态：" + payRet.provideState +
                                    ";业务类型：" + payRet.extendInfo +
                                    ";建议查询余额：" + payRet.toString());
                            if (gameListener != null) {
                                // The game hears paySuccess here, and again later for each
                                // delivery answer with code 0.
                                gameListener.paySuccess(PayInfo.payRetToPayInfo(payRet));
                            }

                            if (loopTimer != null) {
                                loopTimer.cancel();
                                loopTimer = null;
                            }
                            // Polling with this payment's params replaces any loop still running
                            // for an earlier order.
                            loopTimer = new LoopTimer(httpParams);
                            loopTimer.start();
                            break;
                        case 2:
                            YsdkUtils.showToast(context, "支付异常");
                            if (gameListener != null) {
                                gameListener.payFail("支付异常，请稍后重试");
                            }
                            Log.e("payState", "支付异常" + payRet.toString());
                            break;
                        case 1:
                            YsdkUtils.showToast(context, "用户取消支付");
                            if (gameListener != null) {
                                gameListener.payFail("用户取消支付");
                            }
                            Log.e("payState", "用户取消支付：" + payRet.toString());
                            break;
                        case -1:
                            YsdkUtils.showToast(context, "用户支付结果未知，建议查询余额");
                            if (gameListener != null) {
                                gameListener.payFail("用户支付结果未知，请联系客服");
                            }
                            Log.e("payState", "用户支付结果未知，建议查询余额：" + payRet.toString());
                            break;
                    }
                } else {
                    // A non-zero ret is sorted by flag; any flag other than the two listed gets
                    // the generic failure message.
                    switch (payRet.flag) {
                        case 4001:
                            YsdkUtils.showToast(context, "用户取消支付");
                            if (gameListener != null) {
                                gameListener.payFail("用户取消支付");
                            }
                            Log.e("payState", "用户取消支付：" + payRet.toString());
                            break;
                        case 4002:
                            YsdkUtils.showToast(context, "支付失败，参数错误");
                            if (gameListener != null) {
                                gameListener.payFail("支付失败，参数错误");
                            }
                            Log.e("payState", "支付失败，参数错误" + payRet.toString());
                            break;
                        default:
                            YsdkUtils.showToast(context, "支付异常");
                            if (gameListener != null) {
                                gameListener.payFail("支付异常，请稍后重试");
                            }
                            Log.e("payState", "支付异常" + payRet.toString());
                            break;
                    }
                }

            }
        });
    }

    /**
     * Each tick sends a new request even while an earlier one is still retrying, so several can be
     * in flight at once. Any one of them for the running loop's order returning code 0 stops the
     * loop.
     */
    private void notifyServerDeliverProduct(HttpParams httpParams) {
        // Reads the token through the application context, so polling does not depend on any
        // activity still being alive.
        String auth = SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "Authorization");
        OkGo.<SimpleResponse>post("https://api.sdk-host.example/v1/pay/yyb")
                .headers("Authorization", auth)
                .params(httpParams)
                .retryCount(10)
                .execute(new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(Response<SimpleResponse> response) {
                        if (response.body().code == 0) {
                            // Only the running loop's own order stops it; an earlier order's late
                            // answer leaves it going.
                            if (loopTimer != null && loopTimer.httpParams == httpParams) {
                                isPaySucc = true;
                            }
                            // The game is told on every code 0 answer, including late answers for
                            // an earlier order that no longer control the loop.
                            if (gameListener != null) {
                                PayInfo payInfo = new PayInfo();
                                payInfo.payState = 1;
                                payInfo.extendInfo = "success";
                                gameListener.paySuccess(payInfo);
                            }
                        }
                    }

                    // Failures are dropped without a toast or a callback; the loop's next tick
                    // sends the request again.
                    @Override
                    public void onError(String errorMsg, int code) {

                    }
                });
    }

    /**
     * Holds the single instance so it is built on first use rather than when SdkHelper loads.
     */
    private static class SdkHelperHolder {
        private final static SdkHelper instance = new SdkHelper();
    }

    // Asks the server to deliver the product every 15 s for up to 2 min, until it confirms
    private class LoopTimer extends CountDownTimer {

        /**
         * Kept so delivery answers can be matched by identity to the running loop's order.
         */
        private HttpParams httpParams;

        public LoopTimer(HttpParams httpParams) {
            // Runs for 2 minutes with a tick every 15 s.
            super(2 * 60 * 1000, 15 * 1000);
            this.httpParams = httpParams;
            // Resets the shared flag so an earlier order's confirmation does not stop this new
            // loop.
            isPaySucc = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The flag is only read here, so after confirmation the loop can keep running for up
            // to one more interval before it cancels.
            if (isPaySucc) {
                cancel();
            } else {
                notifyServerDeliverProduct(httpParams);
            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Stops polling only. Requests already sent can still finish and tell the game.
     */
    public void stopLoopTimer() {
        // isPaySucc is left unchanged; the next LoopTimer resets it.
        if (loopTimer != null) {
            loopTimer.cancel();
            loopTimer = null;
        }
    }
}
