/*
 * Contract between the login and registration pages and their host: navigation and loading events,
 * a paired success and failure result for each request, sub-account selection and removal, and
 * access to the hosting Dialog and Activity.
 */
package com.dordadex.ui.accountobtain;

import android.app.Activity;
import android.app.Dialog;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.http.update.bean.YKRegiestResult;

/**
 * 登录/注册页面操作结果回调
 */
public interface AccountObtainCallBack {

    void closeDialog();

    void backpressDialog();

    void startLoad();

    void endLoad();

    void forgetPwdClickBack();

    void phoneLoginClickBack();

    void userRegiestClickBack();

    void ykRegiestClickBack();

    void loginSuccess(String loginSuccess);

    void loginFail(String loginFail);

    void sendSmsSuccess(String sendSmsSuccess);

    void sendSmsFail(String sendSmsFail);

    void gotoRestPwd(String phone, String smsCode);

    void resetPwdFail(String resetPwdFail);

    void resetPwdSuccess(String resetPwdSuccess);

    void phoneloginsendSmsFail(String sendSmsFail);

    void phoneloginsendSmsSuccess(String sendSmsSuccess);

    void phoneLoginRequestFail(String phoneLoginFail);

    void phoneLoginRequestSuccess(String phoneLoginSuccess);

    void phoneRegiestRequestFail(String phoneRegiestFail);

    /**
     * Unlike the login results, a registration success carries the new user's data as well as a
     * message.
     */
    void phoneRegiestRequestSuccess(String phoneRegiestSuccess, LoginResultBean dataBean);

    void userRegiestRequestFail(String userRegiestFail);

    /**
     * Also carries a password string alongside the user data.
     */
    void userRegiestRequestSuccess(String userRegiestSuccess, LoginResultBean dataBean, String pwd);

    void ykRegiestRequestSuccess(YKRegiestResult data);

    void ykRegiestRequestFail(String errorMsg);

    /**
     * Receives the login data that lists the accounts to choose from.
     */
    void selectSubAccount(VerifyingLoginResult verifyingLoginResult);

    void verifySuccess(String verifyType);

    void exemptVerifyAndEnterGame();

    void onRemoveSubAccount(String slug);

    void onRemoveOnlyOneSubAccount();

    void accountUpgrade(VerifyingLoginResult verifyingLoginResult);

    void onAccountDoLoginSuccess(String verifyType);

    /**
     * Lets a page reach the host's Dialog; activity() below does the same for the Activity.
     */
    Dialog dialog();

    Activity activity();
}
