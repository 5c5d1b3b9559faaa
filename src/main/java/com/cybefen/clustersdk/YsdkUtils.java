/*
 * Runs the game's login through YSDK and then a backend login request. login() reads the stored
 * YSDK login record: a usable record (flag 0) either replays the user cached in SdkHelper or sends
 * the credentials to the server, while an unusable one starts a WX or QQ re-login or shows the
 * login dialog. The listener registered by setUserListener feeds YSDK's asynchronous login results
 * into the same server call. All shared state lives in the SdkHelper singleton: the game listener,
 * game key, cached mUser and login dialog, and no result reaches the game until setGameListener
 * has been called.
 */
package com.cybefen.clustersdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.listener.GameListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;

import java.util.HashMap;

public class YsdkUtils {
    static final String gameListenerIsNull = "You should call YsdkUtils.setGameListener in your activity";

    private YsdkUtils() {

    }

    /**
     * Tries to finish login without UI: getLoginRecord fills userLoginRet and returns the platform
     * of the last login, and flag 0 marks the stored record as usable.
     */
    public static void login(Activity activity) {
        UserLoginRet userLoginRet = new UserLoginRet();
        int platform = YSDKApi.getLoginRecord(userLoginRet);
        if (userLoginRet.flag == 0) {
            // With no game listener set, a usable record does nothing at all, not even the server
            // call.
            if (SdkHelper.getInstance().getGameListener() != null) {
                // A user cached by an earlier successful server login is reported directly;
                // otherwise the stored credentials are exchanged with the backend first.
                if (SdkHelper.getInstance().mUser != null) {
                    SdkHelper.getInstance().getGameListener().loginSuccess(SdkHelper.getInstance().mUser);
                } else {
                    notifyServerLogin(activity, userLoginRet, SdkHelper.getInstance().getGameKey());
                }
            }
        } else {
            // login record platform: 2 = WX, 1 = QQ, 0 = none
            if (platform == ePlatform.WX.val()) {
                // The result of this re-login arrives later in OnLoginNotify, which only reaches
                // the server if setUserListener was called.
                YSDKApi.login(ePlatform.WX);
            } else if (platform == ePlatform.QQ.val()) {
                YSDKApi.login(ePlatform.QQ);
            } else if (platform == 0) {
                SdkHelper.getInstance().showLoginDialog(activity);
            }
        }
    }

    /**
     * Reports true to the game listener right after YSDKApi.logout, without waiting for any result
     * from it.
     */
    public static void logout(Activity activity) {
        YSDKApi.logout();
        if (SdkHelper.getInstance().getGameListener() != null) {
            SdkHelper.getInstance().getGameListener().logoutCallback(true);
        }
    }


    /**
     * The captured activity is reused by notifyServerLogin for reading preferences and showing
     * toasts, so it must stay valid until the request finishes.
     */
    static void setUserListener(final Activity activity) {
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnWakeupNotify(WakeupRet wakeupRet) {
                Log.e("testtest", "OnWakeupNotify" + wakeupRet.toString());
            }

            @Override
            public void OnRelationNotify(UserRelationRet userRelationRet) {
                Log.e("testtest", "OnRelationNotify" + userRelationRet.toString());
            }

            @Override
            public void OnLoginNotify(UserLoginRet userLoginRet) {
                // Only flag 0 goes on to the server; any other flag just closes the login dialog
                // and the game listener hears nothing.
                switch (userLoginRet.flag) {
                    case 0:
                        notifyServerLogin(activity, userLoginRet, SdkHelper.getInstance().getGameKey());
                        break;
                    default:
                        SdkHelper.getInstance().dismissLoginDialog();
                        break;
                }
            }
        });
    }


    public static void setGameListener(GameListener gameListener) {
        SdkHelper.getInstance().setGameListener(gameListener);
    }

    static void showToast(Context context, String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the YSDK credentials as form parameters with the stored Authorization header, retried
     * up to 10 times, and on success caches the user and notifies the game.
     */
    private static void notifyServerLogin(final Activity activity, UserLoginRet userLoginRet, String gameKey) {
        String loginType = "";
        // Every platform other than QQ is sent as "wx", including 0.
        if (userLoginRet.platform == ePlatform.QQ.val()) {
            loginType = "qq";
        }else {
            loginType = "wx";
        }

        HashMap<String, String> checkMap = new HashMap<>();
        checkMap.put("openid", userLoginRet.open_id);
        checkMap.put("access_token", userLoginRet.getAccessToken());
        checkMap.put("login_type", loginType);
        checkMap.put("game", gameKey);
        checkMap.put("pf", userLoginRet.pf);
        checkMap.put("pfkey", userLoginRet.pf_key);
        checkMap.put("pay_token", userLoginRet.getPayToken());

        final String auth = SPUtils.getString(activity, "Authorization");

        OkGo.<LzyResponse<LoginResultBean>>post("https://api.sdk-backend.example/v1/login/yyb")
                .headers("Authorization", auth)
                .params(checkMap)
                .retryCount(10)
                .execute(new JsonCallback<LzyResponse<LoginResultBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                        LzyResponse<LoginResultBean> data = response.body();
                        if (data.code == 0) {
                            // The token is read again at response time, so the user gets whatever
                            // value is stored when the reply arrives.
                            String authToken = SPUtils.getString(activity, "Authorization");
                            LoginResultBean loginResultBean = data.data;
                            loginResultBean.setToken(authToken);
                            // Caching the user here lets later login() calls skip the server
                            // request.
                            SdkHelper.getInstance().mUser = loginResultBean;
                            // The channel register event fires only when the server marks the
                            // account as new.
                            if (loginResultBean.is_new) {
                                ChannelHelper.getInstance().onRegisterEvent();
                            }
                            SdkHelper.getInstance().dismissLoginDialog();
                            if (SdkHelper.getInstance().getGameListener() != null) {
                                SdkHelper.getInstance().getGameListener().loginSuccess(loginResultBean);
                            }
                        }
                    }

                    @Override
                    public void onError(String message, int code) {
                        if (SdkHelper.getInstance().getGameListener() != null) {
                            SdkHelper.getInstance().getGameListener().loginFail();
                        }
                        // Every error reports loginFail, but a toast is shown only for codes -101
                        // and -100.
                        if (code == -101 || code == -100) {
                            CommonUtils.showToast(activity, message);
                        }
                        SdkHelper.getInstance().dismissLoginDialog();
                    }
                });
    }
}
