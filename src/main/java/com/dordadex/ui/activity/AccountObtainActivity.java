/*
 * Hosts the account flow for the SDK, and its launch intent picks one of three paths: the protocol
 * dialog, the delete-account dialog, or login. On the login path it first asks for phone-state
 * permission. Whatever the answer, it then refreshes device info, uploads info, starts the channel
 * app and runs startLogin. startLogin either logs in again with stored credentials or shows the
 * account dialog. Every dialog it shows finishes the activity when dismissed, so the activity
 * lives only as long as its dialog. Login results are passed on to every callback registered with
 * the engine.
 */
package com.dordadex.ui.activity;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.ClusterSdk;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.dordadex.engine.UserLoginCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.ui.accountobtain.AccountObtainDialog;
import com.dordadex.ui.accountobtain.UserProtocol;
import com.dordadex.ui.usercenter.LoggingInDialog;
import com.dordadex.user.UserUtils;

import java.io.Serializable;
import java.util.List;

public class AccountObtainActivity extends FragmentActivity implements UserLoginCallBack {
    /**
     * Intent extra keys. onCreate checks the protocol extra before the delete flag, so if both are
     * present the protocol dialog wins.
     */
    private static final String PROTOCOL_KEY = "protocol";
    private static final String DELETE_ACCOUNT = "delete_account";
    /**
     * Shared between the login request's onStart, the switch-account handler and onFinish. A new
     * instance is made each time a login request starts.
     */
    LoggingInDialog loggingInDialog;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this activity from any Context, including an
     * application context.
     */
    public static void openProtocol(Context context, UserProtocol userProtocol) {
        Intent intent = new Intent(context, AccountObtainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PROTOCOL_KEY, userProtocol);
        context.startActivity(intent);
    }

    /**
     * Sets only the delete flag. onCreate reaches the delete branch only when no UserProtocol
     * extra is present.
     */
    public static void openDeleteAccount(Context context) {
        Intent intent = new Intent(context, AccountObtainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(DELETE_ACCOUNT, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideNav(getWindow());
        Serializable protocol = getIntent().getSerializableExtra(PROTOCOL_KEY);
        if (protocol instanceof UserProtocol) {
            showUserProtocol((UserProtocol) protocol);
        } else {
            boolean isDeleteAccount = getIntent().getBooleanExtra(DELETE_ACCOUNT, false);
            if (isDeleteAccount) {
                showDeleteAccount();
            } else {

                // The callback ignores allGranted, so a denied permission does not block login.
                // The same four steps run whether it is granted or refused.
                PermissionX.init(this)
                    .permissions(Manifest.permission.READ_PHONE_STATE)
                    .explainReasonBeforeRequest()
                    .request(new RequestCallback() {
                        @Override
                        public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                            ClusterSdk.updateDeviceInfoHeader(AccountObtainActivity.this);
                            DordaDexEngine.getEngineInstance().uploadInfo();
                            ChannelHelper.getInstance().startApp(true);
                            startLogin();
                        }
                    });
            }
        }
    }

    /**
     * The stored username and password are sent again when user info exists. With no stored info,
     * or when that login fails in any way, the user gets the manual account dialog instead.
     */
    private void startLogin() {
        if (UserUtils.haveUserInfo()) {
            HttpManager.userLogin(UserUtils.getUsername(), UserUtils.getUserPwd(), new JsonCallback<LzyResponse<LoginResultBean>>() {
                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    loggingInDialog = new LoggingInDialog();
                    // The loading dialog offers a switch. It cancels the pending login request by
                    // its tag, closes itself, logs out, restarts the login step and finishes this host.
                    loggingInDialog.show(getFragmentManager(), UserUtils.getUsername(), new LoggingInDialog.SwitchAccountListener() {
                        @Override
                        public void switchAccount() {
                            OkGo.getInstance().cancelTag(HttpConstants.USER_LOGIN);
                            loggingInDialog.dismissAllowingStateLoss();
                            DordaDexEngine.getEngineInstance().sdklogout();
                            DordaDexEngine.getEngineInstance().startLoginStep();
                            finish();
                        }
                    });
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    // loginSuccess runs before saveLoginResult. So getUserToken returns the token
                    // stored before this response, and the slug is passed on as the uid.
                    LoginResultBean loginResult = response.body().data;
                    loginSuccess(loginResult.getSlug(), UserUtils.getUserToken());
                    //存储用户Id和token到本地
                    UserUtils.saveLoginResult(loginResult);
                    //识别用户成年情况
                    IdentifyConfigUtils.identifyFromLogin(loginResult);
                    // Closes the host activity once the result is stored and the user's age check
                    // has run.
                    finish();
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    super.onLoginException(verifyingLoginResult);
                    // A login exception falls back to the manual account dialog, and dismissing
                    // that dialog finishes the activity.
                    showAccountObtainDialog();
                }

                @Override
                public void onError(String errorMsg, int code) {
                    // Any request error takes the same fallback, with no message shown here.
                    showAccountObtainDialog();
                }

                @Override
                public void onFinish() {
                    // Runs on success and on failure alike, so the loading dialog never outlives
                    // the request. The null check covers the case where onStart never created it.
                    super.onFinish();
                    if (loggingInDialog != null) {
                        loggingInDialog.dismissAllowingStateLoss();
                    }
                }
            });
        } else {
            showAccountObtainDialog();
        }
    }

    /**
     * Each call builds a new dialog, and dismissing it ends this activity.
     */
    private void showAccountObtainDialog() {
        AccountObtainDialog accountObtainDialog = new AccountObtainDialog();
        accountObtainDialog.setOnDismissListener(new android.app.SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        accountObtainDialog.show(getFragmentManager(), this);
    }

    public void showUserProtocol(UserProtocol userProtocol) {
        AccountObtainDialog protocolDialog = new AccountObtainDialog();
        protocolDialog.setOnDismissListener(new android.app.SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        // Passing true plus the protocol selects the dialog's protocol mode. Dismissal finishes
        // the activity, as it does for the other dialogs.
        protocolDialog.show(getFragmentManager(), this, true, userProtocol);
    }

    public void showDeleteAccount() {
        AccountObtainDialog accountObtainDialog = new AccountObtainDialog();
        accountObtainDialog.setOnDismissListener(new android.app.SearchManager.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        // Passing only true, with no protocol, selects the delete-account mode.
        accountObtainDialog.show(getFragmentManager(), this, true);
    }

    /**
     * Marks the login state first, then forwards uid and token to each registered callback in list
     * order.
     */
    @Override
    public void loginSuccess(String uid, String token) {
        UserUtils.setLoginOkState();
        for (UserLoginCallBack loginCallBackItem : DordaDexEngine.getEngineInstance().getLoginCallBackList()) {
            loginCallBackItem.loginSuccess(uid, token);
        }

    }

    /**
     * Unlike loginSuccess, this changes no stored login state and only forwards the failure.
     */
    @Override
    public void loginFail() {
        for (UserLoginCallBack loginCallBackItem : DordaDexEngine.getEngineInstance().getLoginCallBackList()) {
            loginCallBackItem.loginFail();
        }
    }

    /**
     * Hides the navigation bar at once. It then reapplies a fuller flag set whenever system UI
     * visibility changes, for example when a swipe reveals the bar.
     */
    private void hideNav(final Window window) {
        if (window != null) {
            View decorViewGroup = window.getDecorView();
            decorViewGroup.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            decorViewGroup.
                setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from API 19 (KitKat). Older
                        // devices fall back to low-profile mode.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                        } else {
                            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        }
                        window.getDecorView().setSystemUiVisibility(uiOptions);
                    }
                });
        }
    }
}
