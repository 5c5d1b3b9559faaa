/*
 * Runs the user-center screen's actions: navigation requests are handed straight to the
 * UserCenterCallBack, and account operations (SMS codes, password change, phone binding and
 * rebinding, logout, gift packages, real-name certification) go out through HttpManager with
 * JsonCallback handlers. Each request method checks its input locally first and returns early with
 * a failure message through the callback, so no request is sent for blank input. The callback
 * field is the only shared state; every network handler calls endLoad on finish, and most call
 * startLoad on start, so the caller's loading indicator brackets the request. Verification-code
 * buttons start their countdown only after the server accepts the send and stop it on any failure.
 */
package com.dordadex.ui.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.callback.ReloadCallback;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.GiftPackageBean;
import com.dordadex.http.update.bean.GiftPackageCode;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.GetYzmButtonView;

import java.util.List;

/**
 * Holds no request state of its own; every result, success or failure, is routed back to the
 * single callback given at construction.
 */
class UserCenterOperate{


    /**
     * Receives every UI effect of this class; it is dereferenced without a null check in each
     * method, so it must be non-null.
     */
    private UserCenterCallBack userCenterCallBack;

    UserCenterOperate(UserCenterCallBack userCenterCallBack) {
        this.userCenterCallBack = userCenterCallBack;
    }

    void closeDialog(){
        userCenterCallBack.closeDialog();
    }


    void startbindUserPhone(){
        userCenterCallBack.startbindUserPhone();
    }

    void startbindNewPhone(){
        userCenterCallBack.startbindNewPhone();
    }

    void startlogout(){
        userCenterCallBack.startlogout();
    }

    void changeUser(){
        userCenterCallBack.changeUser();
    }

    void startModifPwd(){
        userCenterCallBack.startModifPwd();
    }

    void startRealName(){
        userCenterCallBack.startRealName();
    }

    /**
     * Validates the phone before the account, so when both are blank only the phone prompt is
     * reported. A blank input stops the button's countdown, which lets the button be pressed
     * again.
     */
    void updateAccountsendSmsCodeRequest(String account , String phone , final GetYzmButtonView button){
        if (TextUtils.isEmpty(phone)){
            userCenterCallBack.updateAccountsendSmsFail("请输入手机号");
            if (button != null) {
                button.stopCountDown();
            }
            return;
        }
        if (TextUtils.isEmpty(account)){
            userCenterCallBack.updateAccountsendSmsFail("请输入您的账号");
            if (button != null) {
                button.stopCountDown();
            }
            return;
        }

        // This handler sets no onStart hook, so only endLoad is signalled for this request, never
        // startLoad.
        HttpManager.sendSms(phone, new JsonCallback<SimpleResponse>() {

            @Override
            public void onFinish() {
                super.onFinish();

                userCenterCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {

                SimpleResponse resp = response.body();

                if (button != null) {
                    // The countdown begins only once the server has answered successfully; until
                    // then the button has not been locked into its wait period.
                    button.startCountdown();
                }
                userCenterCallBack.updateAccountsendSmsSuccess(resp.message);
            }

            @Override
            public void onError(String errorMsg, int code) {
                if (button != null) {
                    button.stopCountDown();
                }
                userCenterCallBack.updateAccountsendSmsFail(errorMsg);
            }
        });

    }

    /**
     * Checks run in order old, new, then match: with old "a", new "b" and repeat "c", the first
     * two pass and the mismatch message is reported. twoNewPwd must be non-null because equals is
     * called on it directly.
     */
    void modifPwdRequest(String oldPwd , final String newPwd , String twoNewPwd){

        if (TextUtils.isEmpty(oldPwd)){
            userCenterCallBack.modifPwdRequestFail("请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(newPwd)){
            userCenterCallBack.modifPwdRequestFail("请输入新密码");
            return;
        }
        if (!twoNewPwd.equals(newPwd)){
            userCenterCallBack.modifPwdRequestFail("两次输入的新密码不一致");
            return;
        }

        // All three password values are sent, so the server receives the repeated password as well
        // as the local match check's result.
        HttpManager.modifyPwd(oldPwd, newPwd, twoNewPwd,new JsonCallback<SimpleResponse>(SimpleResponse.class) {

            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                userCenterCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {

                SimpleResponse resp = response.body();

                // A response that arrives successfully can still carry a nonzero code, which is
                // treated as a rejection and its message shown as the failure.
                if (resp.code == 0) {
                    userCenterCallBack.modifPwdRequestSuccess(resp.message);
                    // The new password is stored locally only after the server accepts the change,
                    // so a rejected change leaves the saved password as it was.
                    UserUtils.savePwd(newPwd);
                } else {
                    userCenterCallBack.modifPwdRequestFail(resp.message);
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                userCenterCallBack.modifPwdRequestFail(errorMsg);
            }
        });

    }

    /**
     * Same countdown contract as the other code-sending methods: blank phone or a failed request
     * stops the countdown, and success starts it.
     */
    void bindPhoneGetSmsRequest(String phone, final GetYzmButtonView button){
        if (TextUtils.isEmpty(phone)){
            userCenterCallBack.bindPhoneGetSmsFail("请输入手机号");
            if (button != null) {
                button.stopCountDown();
            }
            return;
        }

        HttpManager.userBindPhoneSms(phone, new JsonCallback<SimpleResponse>(SimpleResponse.class) {

            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                userCenterCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {

                SimpleResponse resp = response.body();
                if (button != null) {
                    button.startCountdown();
                }
                userCenterCallBack.bindPhoneGetSmsSuccess(resp.message);
            }

            @Override
            public void onError(String errorMsg, int code) {
                if (button != null) {
                    button.stopCountDown();
                }
                userCenterCallBack.bindPhoneGetSmsFail(errorMsg);
            }
        });

    }

    /**
     * The verification code is not checked locally; only a blank phone is rejected before the
     * request.
     */
    void bindPhoneRequest(final String phone , String code, final BindPhoneSuccessCallback bindPhoneSuccessCallback){

        if (TextUtils.isEmpty(phone)){
            userCenterCallBack.bindPhoneRequestFail("请输入手机号");
            return;
        }

        HttpManager.userBindPhone(phone, code, new JsonCallback<SimpleResponse>(SimpleResponse.class) {

            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                userCenterCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {

                SimpleResponse resp = response.body();

                if (resp.code == 0) {
                    // The phone is recorded locally before the success hooks run, so a listener
                    // reacting to bindPhoneSuccess already sees the bound number.
                    UserUtils.bindUserPhone(phone);
                    userCenterCallBack.bindPhoneRequestSuccess(resp.message);
                    // The extra success hook is optional; a null one is skipped and only the main
                    // callback is notified.
                    if (bindPhoneSuccessCallback != null) {
                        bindPhoneSuccessCallback.bindPhoneSuccess();
                    }
                }else {
                    userCenterCallBack.bindPhoneRequestFail(resp.message);
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                userCenterCallBack.bindPhoneRequestFail(errorMsg);
            }
        });

    }

    /**
     * Fetches a gift code, shows it in the text view and wires the button to copy it; both views
     * must be non-null.
     */
    void bindPhoneObtainGiftPackageRequest(final TextView tvGiftPackageCode, final Button btnCopy) {
        HttpManager.obtainBindPhoneGiftPackage(new JsonCallback<LzyResponse<GiftPackageCode>>() {

            @Override
            public void onStart(Request<LzyResponse<GiftPackageCode>, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<GiftPackageCode>> response) {
                GiftPackageCode data = response.body().data;
                final String giftCode = data.getCode();
                tvGiftPackageCode.setText(giftCode);
                // Each successful load replaces the button's click listener, so the copy action
                // always uses the code captured from the most recent response.
                btnCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("Label", giftCode);
                        // Copies the code as plain text to the system clipboard, then confirms
                        // with a toast telling the user to redeem it soon.
                        cm.setPrimaryClip(mClipData);
                        CommonUtils.showToast(btnCopy.getContext(), "礼包码复制成功，请尽快去兑换");
                    }
                });
            }

            @Override
            public void onError(String errorMsg, int code) {
                // On failure the caller is given a retry action that repeats this same request
                // with the same two views, so retries can be chained indefinitely.
                userCenterCallBack.reload(new ReloadCallback() {
                    @Override
                    public void reload() {
                        bindPhoneObtainGiftPackageRequest(tvGiftPackageCode, btnCopy);
                    }
                });
            }

            @Override
            public void onFinish() {
                userCenterCallBack.endLoad();
            }
        });
    }

    /**
     * A blank phone only stops the countdown and returns; unlike the sibling methods, no failure
     * message is reported.
     */
    void oldPhoneGetSmsCodeRequest(String phone , final GetYzmButtonView button){
        if (TextUtils.isEmpty(phone)){
            if (button != null) {
                button.stopCountDown();
            }
            return;
        }

        HttpManager.oldPhoneSmsCode(phone, new JsonCallback<SimpleResponse>() {

            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                userCenterCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                SimpleResponse resp = response.body();

                if (button != null) {
                    button.startCountdown();
                }
                // Server message for sending a code to the current phone in the change-phone flow,
                // distinct from the new-phone result below.
                userCenterCallBack.modifyPhoneGetOldPhoneSmsSuccess(resp.message);
            }

            @Override
            public void onError(String errorMsg, int code) {
                if (button != null) {
                    button.stopCountDown();
                }
                userCenterCallBack.modifyPhoneGetOldPhoneSmsFail(errorMsg);
            }
        });
    }

    /**
     * Sends a code to the number the user is moving to; results go to the new-phone success and
     * failure hooks.
     */
    void newPhoneGetSmsCodeRequest(String phone , final GetYzmButtonView button){
        if (TextUtils.isEmpty(phone)){
            userCenterCallBack.bindPhoneGetSmsFail("请输入新手机号");
            if (button != null) {
                button.stopCountDown();
            }
            return;
        }

        HttpManager.newPhoneSmsCode(phone, new JsonCallback<SimpleResponse>(SimpleResponse.class) {

            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                userCenterCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {

                SimpleResponse resp = response.body();

                if (button != null) {
                    button.startCountdown();
                }
                userCenterCallBack.modifyPhoneGetNewPhoneSmsSuccess(resp.message);
            }

            @Override
            public void onError(String errorMsg, int code) {
                if (button != null) {
                    button.stopCountDown();
                }
                userCenterCallBack.modifyPhoneGetNewPhoneSmsFail(errorMsg);
            }
        });

    }

    /**
     * oldPhone is not checked locally; the three other fields are checked in order old code, new
     * phone, new code, and the first blank one is the only message reported.
     */
    void bindNewPhoneRequest(final String oldPhone , String oldCode, final String newPhone, String newCode){

        if (TextUtils.isEmpty(oldCode)){
            userCenterCallBack.bindPhoneRequestFail("请输入原手机验证码");
            return;
        }

        if (TextUtils.isEmpty(newPhone)){
            userCenterCallBack.bindPhoneRequestFail("请输入新手机号");
            return;
        }

        if (TextUtils.isEmpty(newCode)){
            userCenterCallBack.bindPhoneRequestFail("请输入新手机验证码");
            return;
        }

        HttpManager.modifyPhone(oldPhone, oldCode, newPhone, newCode,new JsonCallback<SimpleResponse>(SimpleResponse.class) {

            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                userCenterCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {

                SimpleResponse resp = response.body();
                // On code 0 the success is reported first and the new phone is stored locally
                // afterwards; a nonzero code leaves the stored phone unchanged.
                if (resp.code == 0) {
                    userCenterCallBack.modifyPhoneRequestSuccess(resp.message);
                    UserUtils.bindUserPhone(newPhone);
                } else {
                    userCenterCallBack.modifyPhoneRequestFail(resp.message);
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                userCenterCallBack.modifyPhoneRequestFail(errorMsg);
            }
        });

    }

    /**
     * The response body is not inspected; any successful delivery is reported with a fixed
     * account-cancelled message.
     */
    void logoutRequest(){
        HttpManager.logout(new JsonCallback<SimpleResponse>(SimpleResponse.class) {

            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onFinish() {
                super.onFinish();

                userCenterCallBack.endLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {

                userCenterCallBack.logOutRequestSuccess("账号注销成功");
            }

            @Override
            public void onError(String errorMsg, int code) {
                userCenterCallBack.logOutRequestFail(errorMsg);
            }
        });

    }

    /**
     * Loads the gift list into the given view; an empty list shows the empty view with a no-gifts
     * message instead of setting an adapter.
     */
    void giftPackageRequest(final ListView listView) {
        HttpManager.getGiftPackageList(new JsonCallback<LzyResponse<List<GiftPackageBean>>>() {

            @Override
            public void onStart(Request<LzyResponse<List<GiftPackageBean>>, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onSuccess(Response<LzyResponse<List<GiftPackageBean>>> response) {
                List<GiftPackageBean> listData = response.body().data;
                if (listData.isEmpty()) {
                    userCenterCallBack.showEmptyView("暂无礼包");
                } else {
                    // A fresh adapter is built on each successful load, replacing whatever the
                    // list view showed before.
                    GiftListAdapter giftListAdapter = new GiftListAdapter(listView.getContext(), listData);
                    listView.setAdapter(giftListAdapter);
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                // As with the gift code, a failed load hands the caller a retry action that
                // re-runs this request against the same list view.
                userCenterCallBack.reload(new ReloadCallback() {
                    @Override
                    public void reload() {
                        giftPackageRequest(listView);
                    }
                });
            }

            @Override
            public void onFinish() {
                userCenterCallBack.endLoad();
            }
        });
    }

    /**
     * Does not validate the name or ID number locally, and does not check the response code; any
     * successful delivery counts as certified.
     */
    void realNameCertifyRequest(String userName, String idNum, final RealNameCertifySuccessCallback callback) {
        HttpManager.realNameCertify(userName, idNum, new JsonCallback<SimpleResponse>() {
            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                userCenterCallBack.startLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                // The success hook is optional and skipped when null; the main callback gets no
                // success message from this request.
                if (callback != null) {
                    callback.success();
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                // Errors are shown as a toast through the application context from the engine
                // singleton rather than through the user-center callback.
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
            }

            @Override
            public void onFinish() {
                userCenterCallBack.endLoad();
            }
        });
    }


    /**
     * Lets a caller react after the phone is bound and stored locally, in addition to the main
     * callback's success message.
     */
    interface BindPhoneSuccessCallback{
        void bindPhoneSuccess();
    }

    /**
     * Notified only when the certification request is delivered successfully; failures never reach
     * it.
     */
    interface RealNameCertifySuccessCallback{
        void success();
    }

}
