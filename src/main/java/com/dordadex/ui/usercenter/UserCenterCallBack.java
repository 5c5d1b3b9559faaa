/*
 * Contract between the user center pages and their host: opening sub-pages, loading and empty-view
 * display, and a success and failure result for each account request, such as SMS sending, phone
 * binding, phone change, password change and logout.
 */
package com.dordadex.ui.usercenter;

import com.dordadex.http.callback.ReloadCallback;

/**
 * 用户中心页面操作结果回调
 */
public interface UserCenterCallBack {

    void closeDialog();

    void backpressDialog();

    void startLoad();

    void endLoad();

    /**
     * Gives the host the action to run again when a failed load is retried.
     */
    void reload(ReloadCallback reloadCallback);

    /**
     * Shows the given text in place of the content.
     */
    void showEmptyView(String emptyMsg);

    void startModifPwd();

    void startbindUserPhone();

    void startbindNewPhone();

    void startlogout();

    void changeUser();

    void startRealName();

    void updateAccountsendSmsSuccess(String msg);

    void updateAccountsendSmsFail(String errorMsg);

    void updateAccoutRequestFail(String errmsg);

    void updateAccoutRequestSuccess(String successMsg);

    void bindPhoneGetSmsFail(String errmsg);

    void bindPhoneGetSmsSuccess(String success);

    void bindPhoneRequestFail(String errmsg);

    void bindPhoneRequestSuccess(String success);

    void modifyPhoneGetOldPhoneSmsFail(String errmsg);

    void modifyPhoneGetOldPhoneSmsSuccess(String success);

    void modifyPhoneGetNewPhoneSmsFail(String errmsg);

    void modifyPhoneGetNewPhoneSmsSuccess(String success);

    void modifyPhoneRequestFail(String errmsg);

    void modifyPhoneRequestSuccess(String success);

    void logOutRequestFail(String errmsg);

    void logOutRequestSuccess(String success);

    void modifPwdRequestFail(String errmsg);

    void modifPwdRequestSuccess(String success);
}
