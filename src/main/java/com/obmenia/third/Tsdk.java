/*
 * Connects the host game SDK (BeSdk) to ClusterSdk through one shared adapter. getParams stores
 * the icon name, init resolves it to a drawable and registers a ClusterSdk listener, and it
 * forwards the host activity's lifecycle events to ClusterSdk. login, logout and pay only start
 * ClusterSdk operations. Their results come back later through the listener, which reports them
 * with onLoginResult/onResult or with loginSucc, logoutSucc and paySucc. submitExtraData and exit
 * cover role reporting and the quit prompt.
 */
package com.obmenia.third;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.BeSdk;
import com.obmenia.MainActivityCallback;
import com.obmenia.PayParams;
import com.obmenia.SDKCallBack;
import com.obmenia.SDKParams;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.utils.CommonUtils;
import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;
import com.cybefen.clustersdk.listener.GameListener;

import java.net.URLEncoder;

import org.json.JSONObject;

public class Tsdk extends SDKAdapter {
    /**
     * Created lazily on the first getInstance call and reused for every later call.
     */
    private static Tsdk instance;
    /**
     * Set in getParams and read in init, so getParams must run before init or the drawable lookup
     * gets a null name.
     */
    private String iconName;
    /**
     * Drawable resource id sent with every pay request. It is 0 when no drawable has that name,
     * because getIdentifier returns 0 for an unknown resource.
     */
    private int icon;

    public static Tsdk getInstance() {
        if (instance == null) {
            instance = new Tsdk();
        }
        return instance;
    }

    @Override
    public void getParams(SDKParams sdkParams) {
        super.getParams(sdkParams);
        iconName = sdkParams.getString("iconName");
    }

    @Override
    public void init() {
        super.init();
        icon = activity.getResources().getIdentifier(iconName, "drawable", activity.getPackageName());
        ClusterSdk.onCreate(activity);
        // Every login, logout and pay outcome reaches the host only through these callbacks, never
        // through the calls that start those operations.
        ClusterSdk.initListener(activity, new GameListener() {
            @Override
            public void loginSuccess(LoginResultBean loginResultBean) {
                //进入游戏
                String str_json = getThirdLoginParam(loginResultBean.getToken(), loginResultBean.getSlug());
                BeSdk.getInstance().onLoginResult(str_json, true);
                loginSucc();
            }

            @Override
            public void loginFail() {
                BeSdk.getInstance().onResult(SDKCallBack.LOGIN_FAIL, "loginFail");
            }

            @Override
            public void logoutCallback(boolean isSuccess) {
                if (isSuccess) {
                    logoutSucc();
                }
            }

            @Override
            public void payFail(String msg) {
                Log.e("tianluan " + msg);
                BeSdk.getInstance().onResult(SDKCallBack.PAY_FAIL, msg);
            }

            @Override
            public void paySuccess(PayInfo payInfo) {
                // The PayInfo contents are not read. The host only learns that the payment
                // succeeded.
                paySucc();
            }

            // The identity-verification callbacks ignore their results.
            @Override
            public void identifySuc(LoginResultBean loginResultBean) {

            }

            @Override
            public void identifyFail(int code, String msg) {
            }

            @Override
            public void identifyCancel() {
            }
        });

        ClusterSdk.uploadDeviceInfo(activity);
        // onResume is called once here directly, in addition to the forwarded onResume events
        // below.
        ClusterSdk.onResume(activity);

        // Host lifecycle events that have a ClusterSdk counterpart are forwarded to it. The other
        // events are left empty.
        BeSdk.getInstance().setActivityCallback(new MainActivityCallback() {
            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onSaveInstanceState(Bundle bundle) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ClusterSdk.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onCreate(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onStart(Activity activity) {

            }

            @Override
            public void onPause(Activity activity) {
                ClusterSdk.onPause(activity);
            }

            @Override
            public void onResume(Activity activity) {
                ClusterSdk.onResume(activity);
            }

            @Override
            public void onNewIntent(Intent intent) {
                ClusterSdk.handleIntent(intent);
            }

            @Override
            public void onStop(Activity activity) {
                ClusterSdk.onStop(activity);
            }

            @Override
            public void onDestroy(Activity activity) {
                ClusterSdk.onDestroy(activity);
            }

            @Override
            public void onRestart(Activity activity) {
                ClusterSdk.onRestart(activity);
            }

            @Override
            public void onConfigurationChanged(Configuration configuration) {

            }
        });
        // Initialization is reported only after the listener and the activity callbacks are
        // registered.
        initSucc();
    }

    @Override
    public void login() {
        super.login();
        // The login result comes later through loginSuccess or loginFail.
        ClusterSdk.login(activity);
        android.util.Log.e("buer", "ClusterSdk login");
    }

    @Override
    public void logout() {
        super.logout();
        Log.e("buer", "ClusterSdk logout");
        try {
            // The logout call is posted to the UI thread. Only an exception thrown while posting
            // it is caught here, and its result arrives through logoutCallback.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ClusterSdk.logout(activity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(final PayParams payParams) {
        super.pay(payParams);
        try {
            // The price is converted to a whole number of hundredths: 6.0 becomes "600", and 0.015
            // becomes 1.5, which Math.round makes "2". The order id is passed twice. If the call
            // throws, the exception is only printed and no PAY_FAIL is reported.
            ClusterSdk.pay(activity, String.valueOf(Math.round(payParams.getPrice() * 100)), payParams.getProductId() + "", payParams.getProductName() + "", payParams.getOrderID() + "", payParams.getRoleId() + "", payParams.getRoleName() + "", payParams.getServerId() + "", payParams.getServerName() + "", payParams.getPayNotifyUrl(), payParams.getOrderID() + "", icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit() {
        super.exit();
        // The dialog can be cancelled. The positive button only dismisses it, while the neutral
        // button quits.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("");
        builder.setMessage("亲爱的玩家，要不要再玩一会？");
        builder.setCancelable(true);
        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // 退出游戏
                activity.finish();
                // The process ends with status 0 right after finish() is requested.
                System.exit(0);
            }
        });
        builder.show();

    }

    @Override
    protected void submitExtraData(UserExtraData userExtraData) {
        super.submitExtraData(userExtraData);
        // Only data types 2 and 4 reach ClusterSdk. Other types are handled by the base class
        // alone.
        if (userExtraData.getDataType() == 2) {
            ClusterSdk.uploadRoleInfo(userExtraData.getServerName(), userExtraData.getRoleName());
        } else if (userExtraData.getDataType() == 4) {
            ClusterSdk.uploadRoleLevelUp(userExtraData.getServerName(), userExtraData.getRoleName(), userExtraData.getRoleLevel());
        }
    }

    /**
     * Builds a JSON object holding the token, the slug and the app's agent and site ids, then
     * URL-encodes it. If any step throws, the method returns null.
     */
    protected String getThirdLoginParam(String authorization, String slug) {
        try {
            JSONObject jsonobj = new JSONObject();
            jsonobj.put("authorization", authorization);
            jsonobj.put("slug", slug);
            jsonobj.put("agent_id", CommonUtils.getAgentId(BeSdk.getInstance().getApplication()));
            jsonobj.put("site_id", CommonUtils.getSiteId(BeSdk.getInstance().getApplication()));

            // The encoding is form-style UTF-8, so braces and quotes become percent escapes and
            // spaces become '+'.
            return URLEncoder.encode(jsonobj.toString(), "UTF-8");
        } catch (Exception ex) {
        }
        return null;
    }
}
