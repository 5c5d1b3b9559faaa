/*
 * Connects the account dialog's login, registration, password-reset, phone-binding and sub-account
 * verification flows to the HTTP layer. Most entry points first check their text inputs locally.
 * An empty field is reported straight back through AccountObtainCallBack; otherwise the method
 * issues one HttpManager request with an anonymous JsonCallback. That callback sends startLoad and
 * endLoad around the request, saves the returned LoginResultBean through UserUtils on success, and
 * passes a message or result object back. Login-like requests can also end in onLoginException,
 * which stores the server's introduction text and routes to sub-account selection or account
 * upgrade according to the result's type string.
 */
package com.dordadex.ui.accountobtain;

import android.text.TextUtils;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.IntroductionText;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.http.update.bean.YKRegiestResult;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.view.GetYzmButtonView;

/**
 * desc   : 此处应该和模型交互，不跟View接触
 */
class AccountObtainOperate {
    /**
     * Receives loading state, navigation and most outcomes. The phone-binding, verification and
     * sub-account requests report their errors by toast instead of through this object.
     */
    AccountObtainCallBack accountObtainCallBack;

    /**
     * Every pending request calls back into this object after its response arrives, so the
     * callback given here must stay usable until those requests finish.
     */
    AccountObtainOperate(AccountObtainCallBack accountObtainCallBack) {
        this.accountObtainCallBack = accountObtainCallBack;
    }

    /**
     * View里弹窗关闭按钮点击
     */
    void closeDialog() {
        // closeDialog, backpressDialog, forgetPwdClick, phoneLoginClick, userRegiestClick and
        // ykRegiestClick only forward to the callback. No request or state change happens in this
        // class for them.
        accountObtainCallBack.closeDialog();
    }

    /**
     * View里弹窗返回按钮点击
     */
    void backpressDialog() {
        accountObtainCallBack.backpressDialog();
    }

    /**
     * View里忘记密码点击
     */
    void forgetPwdClick() {
        accountObtainCallBack.forgetPwdClickBack();
    }


    /**
     * 业务逻辑，用户点击了账号密码登录按钮
     */
    void loginClick(final String userName, final String userPwd) {
        // Both fields must be non-empty. A null or empty name or password skips the request and
        // fails at once with the fixed message in the else branch, and startLoad is never called.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPwd)) {
            HttpManager.userLogin(userName, userPwd, new JsonCallback<LzyResponse<LoginResultBean>>() {
                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    // startLoad and endLoad follow the request's onStart and onFinish hooks, so
                    // the view's loading state tracks the request. The same pairing recurs in
                    // every request below except randomlyGenerateAccount, whose callback belongs
                    // to the caller.
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    LzyResponse<LoginResultBean> lzyResponse = response.body();
                    LoginResultBean loginResult = lzyResponse.data;
                    // The typed credentials are saved only after the server accepts them, or in
                    // the onLoginException path below. A plain error saves nothing.
                    UserUtils.saveUserPwd(userName, userPwd);
                    // The token comes from UserUtils, not from loginResult. A null tel is stored
                    // as "" here, while a non-null tel is stored as returned. The display name is
                    // nick_name, whereas phone login and the shared loginSuccess helper store the
                    // account field.
                    UserUtils.saveUserLoginInfo(loginResult.getSlug(), UserUtils.getUserToken(), loginResult.getTel() == null ? "" : loginResult.getTel(), loginResult.getNick_name());
                    UserUtils.setVerifyState(loginResult.isIs_authenticated());
                    UserUtils.saveLoginResult(loginResult);
                    // The view is told of success before IdentifyConfigUtils.identifyFromLogin
                    // runs. The phone-login path does these two steps in the opposite order.
                    accountObtainCallBack.loginSuccess(lzyResponse.message);
                    IdentifyConfigUtils.identifyFromLogin(loginResult);
                }

                @Override
                public void onError(String errorMsg, int code) {
                    // Unlike onStart and onFinish, this override does not call super. Only the
                    // message is passed on, and the numeric code is dropped.
                    accountObtainCallBack.loginFail(errorMsg);
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    super.onLoginException(verifyingLoginResult);
                    IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
                    // The introduction text is committed under "tip_key", with the activity as
                    // context, before either follow-up screen opens. It is therefore already
                    // stored when selectSubAccount or accountUpgrade runs.
                    SPUtils.setObjectCommit(accountObtainCallBack.activity(), "tip_key", introductionText);
                    // Credentials are saved here even though the login has not completed. The
                    // phone-based login path has no password to save at this point.
                    UserUtils.saveUserPwd(userName, userPwd);
                    // Two pairs of type strings choose the next step: check_by_account or
                    // check_by_login opens sub-account selection, and check_by_uc_account or
                    // check_by_uc_tel opens account upgrade. Any other type only stores the text
                    // and the password.
                    if (verifyingLoginResult.getType().equals("check_by_account") || (verifyingLoginResult.getType().equals("check_by_login"))) {
                        accountObtainCallBack.selectSubAccount(verifyingLoginResult);
                    } else if (verifyingLoginResult.getType().equals("check_by_uc_account") || (verifyingLoginResult.getType().equals("check_by_uc_tel"))) {
                        accountObtainCallBack.accountUpgrade(verifyingLoginResult);
                    }
                }


            });

        } else {

            accountObtainCallBack.loginFail("账号密码不能为空");
        }
    }


    /**
     * View里手机快捷登录点击
     */
    void phoneLoginClick() {
        accountObtainCallBack.phoneLoginClickBack();
    }


    /**
     * View里注册点击
     */
    void userRegiestClick() {
        accountObtainCallBack.userRegiestClickBack();
    }

    /**
     * View里游客注册点击
     */
    void ykRegiestClick() {
        accountObtainCallBack.ykRegiestClickBack();
    }


    /**
     * 忘记密码发送短信验证码
     */
    void forgetPwdSendSmsCodeRequest(String phone, GetYzmButtonView getYzmButtonView) {
        // An empty phone fails locally and stops the button's countdown, so no request is made.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.sendSmsFail("请输入手机号");
            // The button view is optional, and every use of it in this class is null-guarded.
            if (getYzmButtonView!=null){
                getYzmButtonView.stopCountDown();
            }
        } else {
            HttpManager.forgetPwdSendSmsCode(phone, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    // The countdown starts only after the server confirms the send and is stopped
                    // on error. A failed send therefore never leaves this button counting.
                    if (getYzmButtonView!=null){
                        getYzmButtonView.startCountdown();
                    }
                    accountObtainCallBack.sendSmsSuccess(response.body().message);
                }


                @Override
                public void onError(String errorMsg, int code) {
                    if (getYzmButtonView!=null){
                        getYzmButtonView.stopCountDown();
                    }
                    accountObtainCallBack.sendSmsFail(errorMsg);
                }
            });
        }
    }


    /**
     * 忘记密码重置密码
     */
    void resetPwdRequest(String phone, String smsCode, String newPwd) {
        // An empty phone or code is reported through sendSmsFail, not resetPwdFail. newPwd is not
        // checked in this overload and goes to the server as given.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.sendSmsFail("请输入手机号");
        } else if (TextUtils.isEmpty(smsCode)) {
            accountObtainCallBack.sendSmsFail("请输入验证码");
        } else {
            // HttpManager takes the arguments as phone, newPwd, smsCode, which differs from this
            // method's parameter order.
            HttpManager.userForgetPwd(phone, newPwd, smsCode, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    accountObtainCallBack.resetPwdSuccess(response.body().message);
                }


                @Override
                public void onError(String errorMsg, int code) {
                    accountObtainCallBack.resetPwdFail(errorMsg);
                }
            });
        }
    }


    /**
     * 忘记密码重置密码，校验两次输入的新密码
     */
    void resetPwdRequest(String phone, String smsCode, String newPwd, String newPwdAgain) {
        // Checks run in order and stop at the first failure: empty new password, empty
        // confirmation, then mismatch. For example, "abc" and "abd" pass both emptiness checks and
        // fail with the mismatch message. Phone and code are sent as given.
        if (TextUtils.isEmpty(newPwd)) {
            accountObtainCallBack.resetPwdFail("请输入新密码");
        } else if (TextUtils.isEmpty(newPwdAgain)) {
            accountObtainCallBack.resetPwdFail("请再次输入新密码");
        } else if (!newPwd.equals(newPwdAgain)) {
            accountObtainCallBack.resetPwdFail("两次输入的密码不同");
        } else {
            // Apart from the password checks, the request and its callbacks match the
            // three-argument overload.
            HttpManager.userForgetPwd(phone, newPwd, smsCode, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    accountObtainCallBack.resetPwdSuccess(response.body().message);
                }


                @Override
                public void onError(String errorMsg, int code) {
                    accountObtainCallBack.resetPwdFail(errorMsg);
                }
            });
        }
    }

    /**
     * 手机号快捷登陆发送短信验证码
     */
    void phoneLoginSendSmsCodeRequest(String phone, GetYzmButtonView getYzmButtonView) {
        // Quick-login SMS reports through phoneloginsendSmsSuccess and phoneloginsendSmsFail
        // rather than the forgot-password sendSms pair. The countdown handling is the same.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.phoneloginsendSmsFail("请输入手机号");
            if (getYzmButtonView!=null){
                getYzmButtonView.stopCountDown();
            }
        } else {
            HttpManager.phoneLoginSendSms(phone, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    if (getYzmButtonView!=null){
                        getYzmButtonView.startCountdown();
                    }
                    accountObtainCallBack.phoneloginsendSmsSuccess(response.body().message);
                }


                @Override
                public void onError(String errorMsg, int code) {
                    if (getYzmButtonView!=null){
                        getYzmButtonView.stopCountDown();
                    }
                    accountObtainCallBack.phoneloginsendSmsFail(errorMsg);
                }
            });
        }
    }


    /**
     * 手机快捷登陆
     */
    void phoneLoginRequest(String phone, String phoneLoginSmsCode) {
        // The phone is checked before the code, so when both are empty only the phone message is
        // shown.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.phoneLoginRequestFail("请输入手机号");
        } else if (TextUtils.isEmpty(phoneLoginSmsCode)) {
            accountObtainCallBack.phoneLoginRequestFail("请输入验证码");
        } else {
            HttpManager.phoneSmsLogin(phone, phoneLoginSmsCode, new JsonCallback<LzyResponse<LoginResultBean>>() {
                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    LzyResponse<LoginResultBean> lzyResponse = response.body();
                    LoginResultBean loginResultData = lzyResponse.data;
                    // Stores the account field as the display name and passes getTel() through
                    // unchanged, unlike the password login, which replaces a null tel with "".
                    UserUtils.saveUserLoginInfo(loginResultData.getSlug(), UserUtils.getUserToken(), loginResultData.getTel(), loginResultData.getAccount());
                    UserUtils.setVerifyState(loginResultData.isIs_authenticated());
                    UserUtils.saveLoginResult(loginResultData);
                    // Identification runs before the view is told of success, the reverse of
                    // loginClick.
                    IdentifyConfigUtils.identifyFromLogin(loginResultData);
                    accountObtainCallBack.phoneLoginRequestSuccess(lzyResponse.message);
                    // The returned account is saved with an empty password because this flow never
                    // receives one. This happens after the success callback.
                    UserUtils.saveUserPwd(loginResultData.getAccount(), "");
                    //请求用户信息，结果不做处理
                    HttpManager.userInfo(new JsonCallback<LzyResponse<LoginResultBean>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                        }
                    });
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    // Routing is the same as in the password login, but no credentials are saved
                    // because none were typed.
                    super.onLoginException(verifyingLoginResult);
                    IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
                    SPUtils.setObjectCommit(accountObtainCallBack.activity(), "tip_key", introductionText);
                    if (verifyingLoginResult.getType().equals("check_by_account") || (verifyingLoginResult.getType().equals("check_by_login"))) {
                        accountObtainCallBack.selectSubAccount(verifyingLoginResult);
                    } else if (verifyingLoginResult.getType().equals("check_by_uc_account") || verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                        accountObtainCallBack.accountUpgrade(verifyingLoginResult);
                    }
                }


                @Override
                public void onError(String errorMsg, int code) {
                    accountObtainCallBack.phoneLoginRequestFail(errorMsg);
                }
            });
        }
    }


    /**
     * 手机号注册发送短信验证码
     */
    void phoneRegiestSendSmsCodeRequest(String phone,GetYzmButtonView getYzmButtonView) {
        // Registration SMS reuses the quick-login phoneloginsendSms callbacks, for both empty
        // input and server results, although the request goes to HttpManager.sendSms.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.phoneloginsendSmsFail("请输入手机号");
            if (getYzmButtonView!=null){
                getYzmButtonView.stopCountDown();
            }
        } else {
            HttpManager.sendSms(phone, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    if (getYzmButtonView!=null){
                        getYzmButtonView.startCountdown();
                    }
                    accountObtainCallBack.phoneloginsendSmsSuccess(response.body().message);
                }


                @Override
                public void onError(String errorMsg, int code) {
                    if (getYzmButtonView!=null){
                        getYzmButtonView.stopCountDown();
                    }
                    accountObtainCallBack.phoneloginsendSmsFail(errorMsg);
                }
            });
        }
    }


    /**
     * 手机号注册
     */
    void phoneRegiestRequest(String phone, String phoneRegisterPassword, String phoneRegiestSmsCode) {
        // Checks phone, then password, then code, and reports only the first empty one. For
        // example, a given phone with an empty password and an empty code yields only the password
        // message.
        if (TextUtils.isEmpty(phone)) {
            accountObtainCallBack.phoneRegiestRequestFail("请输入手机号");
        } else if (TextUtils.isEmpty(phoneRegisterPassword)) {
            accountObtainCallBack.phoneRegiestRequestFail("请输入密码");
        } else if (TextUtils.isEmpty(phoneRegiestSmsCode)) {
            accountObtainCallBack.phoneRegiestRequestFail("请输入验证码");
        } else {
            // HttpManager receives the code before the password, the reverse of this method's
            // parameter order.
            HttpManager.userPhoneRegiest(phone, phoneRegiestSmsCode, phoneRegisterPassword, new JsonCallback<LzyResponse<LoginResultBean>>() {
                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    LzyResponse<LoginResultBean> lzyResponse = response.body();
                    LoginResultBean data = lzyResponse.data;
                    // Stores nick_name as the display name and getTel() unchanged.
                    UserUtils.saveUserLoginInfo(data.getSlug(), UserUtils.getUserToken(), data.getTel(), data.getNick_name());
                    UserUtils.setVerifyState(data.isIs_authenticated());
                    UserUtils.saveLoginResult(data);
                    IdentifyConfigUtils.identifyFromLogin(data);
                    // The view receives the whole LoginResultBean along with the message. The
                    // password is saved afterwards under the typed phone number, not a returned
                    // account.
                    accountObtainCallBack.phoneRegiestRequestSuccess(lzyResponse.message, data);
                    UserUtils.saveUserPwd(phone, phoneRegisterPassword);
                    // On this path the channel register event fires last, after all local state is
                    // saved; the exception path below does not fire it.
                    ChannelHelper.getInstance().onRegisterEvent();
                }


                @Override
                public void onError(String errorMsg, int code) {
                    accountObtainCallBack.phoneRegiestRequestFail(errorMsg);
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    // No password is saved here, unlike the account-registration exception path
                    // below.
                    super.onLoginException(verifyingLoginResult);
                    IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
                    SPUtils.setObjectCommit(accountObtainCallBack.activity(), "tip_key", introductionText);
                    if (verifyingLoginResult.getType().equals("check_by_account") || (verifyingLoginResult.getType().equals("check_by_login"))) {
                        accountObtainCallBack.selectSubAccount(verifyingLoginResult);
                    } else if (verifyingLoginResult.getType().equals("check_by_uc_account") || verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                        accountObtainCallBack.accountUpgrade(verifyingLoginResult);
                    }
                }

            });
        }
    }

    /**
     * 普通账号注册
     */
    void userRegiestRequest(String userRegiestUserName, String userRegiestPassword) {
        // The account is checked first, then the password. The first empty one is reported and no
        // request is made.
        if (TextUtils.isEmpty(userRegiestUserName)) {
            accountObtainCallBack.userRegiestRequestFail("请输入账号");
        } else if (TextUtils.isEmpty(userRegiestPassword)) {
            accountObtainCallBack.userRegiestRequestFail("请输入密码");
        } else {
            HttpManager.userRegiest(userRegiestUserName, userRegiestPassword, new JsonCallback<LzyResponse<LoginResultBean>>() {
                @Override
                public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                    LzyResponse<LoginResultBean> lzyResponse = response.body();
                    LoginResultBean loginResultBean = lzyResponse.data;
                    // The display name stored is the name the user typed, not a field of the
                    // response.
                    UserUtils.saveUserLoginInfo(loginResultBean.getSlug(), UserUtils.getUserToken(), loginResultBean.getTel(), userRegiestUserName);
                    UserUtils.setVerifyState(loginResultBean.isIs_authenticated());
                    UserUtils.saveLoginResult(loginResultBean);
                    // The view receives the plain password together with the bean and message. The
                    // password is saved to UserUtils only after this call.
                    accountObtainCallBack.userRegiestRequestSuccess(response.body().message, loginResultBean, userRegiestPassword);
                    UserUtils.saveUserPwd(userRegiestUserName, userRegiestPassword);
                    // The register event fires only on success, after the credentials are stored.
                    ChannelHelper.getInstance().onRegisterEvent();
                }


                @Override
                public void onError(String errorMsg, int code) {
                    accountObtainCallBack.userRegiestRequestFail(errorMsg);
                }

                @Override
                public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
                    super.onLoginException(verifyingLoginResult);
                    IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
                    SPUtils.setObjectCommit(accountObtainCallBack.activity(), "tip_key", introductionText);
                    // Unlike the phone-registration exception path, the typed credentials are
                    // saved here before routing.
                    UserUtils.saveUserPwd(userRegiestUserName, userRegiestPassword);
                    if (verifyingLoginResult.getType().equals("check_by_account") || (verifyingLoginResult.getType().equals("check_by_login"))) {
                        accountObtainCallBack.selectSubAccount(verifyingLoginResult);
                    } else if (verifyingLoginResult.getType().equals("check_by_uc_account") || verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                        accountObtainCallBack.accountUpgrade(verifyingLoginResult);
                    }
                }


            });
        }
    }


    /**
     * 游客注册
     */
    void ykRegiest() {
        // There is no input to check. The new visitor account goes to the view as the raw
        // YKRegiestResult and is not saved through UserUtils here.
        HttpManager.ykRegister(new JsonCallback<LzyResponse<YKRegiestResult>>() {
            @Override
            public void onStart(Request<LzyResponse<YKRegiestResult>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<YKRegiestResult>> response) {
                // Only data is passed on; the response message is not shown.
                accountObtainCallBack.ykRegiestRequestSuccess(response.body().data);
            }

            @Override
            public void onError(String errorMsg, int code) {
                accountObtainCallBack.ykRegiestRequestFail(errorMsg);
            }
        });
    }

    /**
     * 随机生成账号
     */
    void randomlyGenerateAccount(JsonCallback<LzyResponse<YKRegiestResult>> jsonCallBack) {
        // Uses the same visitor-registration request as ykRegiest but with the caller's callback.
        // No startLoad or endLoad is sent, and nothing reaches accountObtainCallBack unless the
        // caller does it.
        HttpManager.ykRegister(jsonCallBack);
    }


    /**
     * 绑定手机短信
     */
    void bindPhoneGetSmsRequest(String tel,GetYzmButtonView getYzmButtonView) {
        // Phone binding reports results as toasts on the application context instead of through
        // accountObtainCallBack. Only loading state goes to the callback.
        if (TextUtils.isEmpty(tel)) {
            CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "请输入手机号");
            if (getYzmButtonView!=null){
                getYzmButtonView.stopCountDown();
            }
        } else {
            HttpManager.userBindPhoneSms(tel, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    if (getYzmButtonView!=null){
                        getYzmButtonView.startCountdown();
                    }
                    // The server's message is the success toast.
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), response.body().message);
                }


                @Override
                public void onError(String errorMsg, int code) {
                    if (getYzmButtonView!=null){
                        getYzmButtonView.stopCountDown();
                    }
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
                }
            });
        }
    }


    /**
     * 绑定手机
     */
    void bindPhoneRequest(String tel, String sms) {
        // Only the phone is checked; sms is passed to the server as given.
        if (TextUtils.isEmpty(tel)) {
            CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "请输入手机号");
        } else {
            HttpManager.userBindPhone(tel, sms, new JsonCallback<SimpleResponse>() {
                @Override
                public void onStart(Request<SimpleResponse, ? extends Request> request) {
                    super.onStart(request);
                    accountObtainCallBack.startLoad();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    accountObtainCallBack.endLoad();
                }

                @Override
                public void onSuccess(Response<SimpleResponse> response) {
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), response.body().message);
                    // The bound number is stored locally only after the server accepts it, and
                    // after the toast is shown.
                    UserUtils.bindUserPhone(tel);
                }


                @Override
                public void onError(String errorMsg, int code) {
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
                }


            });
        }


    }


    /**
     * No local checks are made; accessToken and slug go to the server as given. The success toast
     * is a fixed text rather than the server message, and the countdown follows the same
     * start-on-success, stop-on-error rule as the other code requests.
     */
    void verifyTelGetSmsCodeRequest(String accessToken, String slug, GetYzmButtonView getYzmButtonView) {
        HttpManager.verifyTelGetSmsCode(accessToken, slug, new JsonCallback<SimpleResponse>() {
            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                if (getYzmButtonView!=null){
                    getYzmButtonView.startCountdown();
                }
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "验证码获取成功");
            }


            @Override
            public void onError(String errorMsg, int code) {
                if (getYzmButtonView!=null){
                    getYzmButtonView.stopCountDown();
                }
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
            }
        });
    }

    //用户手机验证
    void verifyTelRequest(String accessToken, String slug, String sms, final String verifyType) {
        // On success the result is saved through loginSuccess before verifySuccess is called, and
        // verifyType is passed back unchanged. On error only a toast is shown and the view gets no
        // callback.
        HttpManager.verifyTel(accessToken, slug, sms, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "验证成功");
                loginSuccess(response);
                accountObtainCallBack.verifySuccess(verifyType);
            }

            @Override
            public void onError(String errorMsg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
            }
        });
    }


    void verifyAccountRequest(String accessToken, String slug, String password, final String verifyType) {
        // Same flow as verifyTelRequest, but the account is checked with a password instead of an
        // SMS code.
        HttpManager.verifyAccount(accessToken, slug, password, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "验证成功");
                loginSuccess(response);
                accountObtainCallBack.verifySuccess(verifyType);
            }

            @Override
            public void onError(String errorMsg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
            }
        });
    }

    /**
     * Shared save step for the verification and sub-account paths. It stores the slug, the
     * currently stored token, the tel as returned and the account name, then the verify state and
     * the full bean. It sends nothing to the view and does not call identifyFromLogin, unlike
     * loginClick, phoneLoginRequest and phoneRegiestRequest.
     */
    private void loginSuccess(Response<LzyResponse<LoginResultBean>> response) {
        LzyResponse<LoginResultBean> lzyResponse = response.body();
        LoginResultBean loginResultData = lzyResponse.data;
        UserUtils.saveUserLoginInfo(loginResultData.getSlug(), UserUtils.getUserToken(), loginResultData.getTel(), loginResultData.getAccount());
        UserUtils.setVerifyState(loginResultData.isIs_authenticated());
        UserUtils.saveLoginResult(loginResultData);
    }

    //需要用户选择多个用户时，选择器中使用
    //选择已认证的账号进入游戏，免验证
    void selectVerifiedUserEnterGame(String accessToken, String slug) {
        // Logs into the chosen sub-account. Success saves the result and asks the view to enter
        // the game directly; failure only shows a toast.
        HttpManager.subAccountLogin(accessToken, slug, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                loginSuccess(response);
                accountObtainCallBack.exemptVerifyAndEnterGame();
            }

            @Override
            public void onError(String errorMsg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
            }
        });
    }

    //用户选择多个账号,但有待验证账号时.可以删除待验证账号.然后继续登陆另外的账号
    void removeVerifyingUser(String accessToken, final String slug) {
        // The response body is not read. On failure nothing besides endLoad reaches the view,
        // apart from the toast.
        HttpManager.removeSubAccount(accessToken, slug, new JsonCallback<SimpleResponse>() {
            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                //删除成功后,返回待验证账号slug，在选择器中移除该账号
                accountObtainCallBack.onRemoveSubAccount(slug);
            }

            @Override
            public void onError(String errorMsg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
            }
        });
    }

    //用户被限制,验证结果中只存在一个子用户时,选择继续登陆，忽略其他选项
    void removeOnlySingleVerifyingUser(String accessToken) {
        // Only the access token is sent. On success the returned login is saved and
        // onRemoveOnlyOneSubAccount lets the view continue.
        HttpManager.ignoreSubAccountDoLogin(accessToken, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                loginSuccess(response);
                accountObtainCallBack.onRemoveOnlyOneSubAccount();
            }

            @Override
            public void onError(String errorMsg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
            }
        });
    }

    //账号密码登录验证账号
    void verifyAccountByPasswordRequest(String accessToken, String account, String password, final String verifyType) {
        // Sends the typed account and password with the access token. Success saves the login and
        // reports onAccountDoLoginSuccess with verifyType unchanged. The password is not stored
        // through saveUserPwd on this path.
        HttpManager.accountDoLogin(accessToken, account, password, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                loginSuccess(response);
                accountObtainCallBack.onAccountDoLoginSuccess(verifyType);
            }

            @Override
            public void onError(String errorMsg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);

            }
        });
    }


    //选择已存在的认证账号时,涉及到用户名密码登录
    void verifyExistAccountByPasswordRequest(String accessToken, String slug, String username, String password, final String verifyType) {
        // Like verifyAccountByPasswordRequest, but the existing sub-account is also named by slug.
        // Both share the same success callback and toast-only error handling.
        HttpManager.existAccountDoLogin(accessToken, slug,username, password, new JsonCallback<LzyResponse<LoginResultBean>>() {
            @Override
            public void onStart(Request<LzyResponse<LoginResultBean>, ? extends Request> request) {
                super.onStart(request);
                accountObtainCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                accountObtainCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<LoginResultBean>> response) {
                loginSuccess(response);
                accountObtainCallBack.onAccountDoLoginSuccess(verifyType);
            }

            @Override
            public void onError(String errorMsg, int code) {
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);

            }
        });
    }
}
