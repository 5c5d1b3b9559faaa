/*
 * Holds the SDK's process-wide state in one instance created on first use. init stores the
 * application, the game activity, the parameters wrapped in SDKParams, and the game's callback.
 * Login data is decoded into a User and mirrored into BaseInfo.gSessionObj, and logout clears
 * both. Results and login data go to the game's callback when one is set, and the launcher
 * lifecycle calls go to the registered MainActivityCallback.
 */
package com.obmenia;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dordadex.user.UserUtils;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.LoginReturn;
import com.obmenia.sdk.net.status.BaseInfo;

import org.json.JSONObject;

import java.net.URLDecoder;

/**
 * 保存 SDK 的运行状态（Application、游戏 Activity、参数、回调、当前用户），并把结果交给游戏。
 */
public class BeSdk {
    private static BeSdk instance;
    private Application application;
    private Activity activity;
    private SDKParams sdkParams;
    private SDKCallBack callBack;
    private MainActivityCallback activityCallback;
    private User user;

    public static BeSdk getInstance() {
        if (instance == null) {
            instance = new BeSdk();
        }
        return instance;
    }

    /**
     * Until this runs, getApplication, getActivity and getSDKParams return null; a null bundle
     * becomes an empty one inside SDKParams.
     */
    public void init(Activity activity, Bundle bundle, SDKCallBack callBack) {
        this.application = activity.getApplication();
        this.activity = activity;
        this.sdkParams = new SDKParams(bundle);
        this.callBack = callBack;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    public User getUser() {
        return user;
    }

    public void setActivityCallback(MainActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    public MainActivityCallback getActivityCallback() {
        return activityCallback;
    }

    /**
     * data 为渠道登录数据（URL 编码的 JSON）：slug 为用户 id，authorization 为会话 token。
     */
    public void onLoginResult(String data, boolean success) {
        if (success) {
            try {
                // The data is URL-decoded and then parsed; optString gives empty strings for
                // missing keys, and the username comes from UserUtils, not from the payload.
                JSONObject json = new JSONObject(URLDecoder.decode(data, "UTF-8"));
                user = new User(json.optString("slug"), json.optString("authorization"), UserUtils.getAccount());
                BaseInfo.gSessionObj = new LoginReturn(user.getUserID(), user.getUsername());
            } catch (Exception e) {
                // A decode or parse error is only logged: any earlier user stays in place, and the
                // raw data is still forwarded below.
                Log.e("onLoginResult: " + e.getMessage());
            }
        }
        // The raw data is forwarded even when success is false.
        if (callBack != null) {
            callBack.onLoginResult(data);
        }
    }

    public void onLogout() {
        // The user and the global session are cleared before the callback, so the game is already
        // signed out when it is notified.
        user = null;
        BaseInfo.gSessionObj = null;
        onResult(SDKCallBack.LOGOUT_SUCCESS, "logout success");
    }

    public void onResult(int code, String msg) {
        Log.i("onResult " + code + ": " + msg);
        if (callBack != null) {
            callBack.onResult(code, msg);
        }
    }

    public void onLauncherCreate(Activity activity) {
        if (activityCallback != null) {
            // The launcher's create is forwarded with a null saved state.
            activityCallback.onCreate(activity, null);
        }
    }

    public void onLauncherNewIntent(Intent intent) {
        if (activityCallback != null) {
            activityCallback.onNewIntent(intent);
        }
    }

    public void onLauncherResume(Activity activity) {
        if (activityCallback != null) {
            activityCallback.onResume(activity);
        }
    }

    /**
     * A fixed snapshot of the signed-in user: the id and session come from the login payload, and
     * the username comes from UserUtils.
     */
    public static class User {
        private final String userID;
        private final String sessionId;
        private final String username;

        public User(String userID, String sessionId, String username) {
            this.userID = userID;
            this.sessionId = sessionId;
            this.username = username;
        }

        public String getUserID() {
            return userID;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getUsername() {
            return username;
        }
    }
}
