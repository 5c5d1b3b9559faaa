// Stand-in for Tencent YSDK's YSDKApi (sign-in and billing through QQ/WeChat). Plain stand-in: no
// platform is reached. login(...) hands the UserListener the result a test set with
// setLoginResult (no login by default) and keeps a valid one as the login record; recharge(...)
// answers unpaid (user cancelled). Notices are posted to the main looper, as the platform delivers them.
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class YSDKApi {

    private static UserListener userListener;
    private static UserLoginRet loginResult;
    private static UserLoginRet loginRecord;

    /** What a test can check: whether WeChat counts as installed, and the last recharge asked. */
    public static boolean platformInstalled = true;
    public static String lastRechargeAmount;

    /** The result the next login(...) hands the listener; null gives a failed login. */
    public static void setLoginResult(UserLoginRet ret) {
        loginResult = ret;
    }

    /** The stored login record getLoginRecord reports; null means none. */
    public static void setLoginRecord(UserLoginRet ret) {
        loginRecord = ret;
    }

    public static void reset() {
        loginResult = null;
        loginRecord = null;
        platformInstalled = true;
        lastRechargeAmount = null;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void handleIntent(Intent intent) {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static boolean isPlatformInstalled(ePlatform platform) {
        return platformInstalled;
    }

    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        if (loginResult != null) {
            copy(loginResult, ret);
        }
        ret.platform = platform.val();
        if (ret.flag == 0) {
            loginRecord = ret;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    userListener.OnLoginNotify(ret);
                }
            }
        });
    }

    /** Fills ret with the stored login record and returns its platform (0 when there is none). */
    public static int getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            ret.flag = -1;
            ret.platform = 0;
            return 0;
        }
        copy(loginRecord, ret);
        return ret.platform;
    }

    public static void logout() {
        loginRecord = null;
    }

    public static void recharge(String zoneId, String amount, boolean isCanChange, byte[] appResData, String ysdkExt,
                                final PayListener listener) {
        lastRechargeAmount = amount;
        final PayRet ret = new PayRet();
        ret.ret = 0;
        ret.payState = 1;
        post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    private static void copy(UserLoginRet from, UserLoginRet to) {
        to.flag = from.flag;
        to.msg = from.msg;
        to.platform = from.platform;
        to.open_id = from.open_id;
        to.nick_name = from.nick_name;
        to.pf = from.pf;
        to.pf_key = from.pf_key;
        to.access_token = from.access_token;
        to.pay_token = from.pay_token;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
