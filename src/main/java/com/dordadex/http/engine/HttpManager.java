/*
 * Wraps each server endpoint in a static method that builds an OkGo request, adds the form
 * parameters that endpoint expects and passes it to execute with the caller's JsonCallback. Every
 * method returns at once, and the result arrives later through that callback. The callback's
 * generic type sets the body type it is given: LzyResponse<T> where the reply carries data,
 * SimpleResponse where it does not. No state is kept here; the only shared values are the URL
 * constants and, in logout, the stored auth read through UserUtils.
 */
package com.dordadex.http.engine;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.lzy.okgo.OkGo;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.GiftPackageBean;
import com.dordadex.http.update.bean.GiftPackageCode;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.http.update.bean.QrCodeBean;
import com.dordadex.http.update.bean.WxPayOrderBean;
import com.dordadex.http.update.bean.YKRegiestResult;
import com.dordadex.user.UserUtils;

import java.util.List;

public class HttpManager {

    /**
     * {"tel":手机号,"code":"验证码"}
     */
    public static void phoneSmsLogin(String phone, String code, JsonCallback<LzyResponse<LoginResultBean>> jsonCallBack) {
        // Posts tel and code; the code is the one sent after phoneLoginSendSms has fetched the
        // matching PHONE_LOGIN_SMS endpoint.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.PHONE_LOGIN)
                .params("tel", phone)
                .params("code", code)
                .execute(jsonCallBack);
    }


    /**
     * 用户登录
     */
    public static void userLogin(String username, String password, JsonCallback<LzyResponse<LoginResultBean>> jsonCallBack) {
        // The only request here that is given a tag, set to the URL itself, so pending login calls
        // can be cancelled through OkGo by that tag without touching other requests.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.USER_LOGIN)
                .tag(HttpConstants.USER_LOGIN)
                .params("username", username)
                .params("password", password)
                .execute(jsonCallBack);
    }

    public static void userInfo(JsonCallback<LzyResponse<LoginResultBean>> jsonCallBack) {
        // Sends an empty POST yet expects the same LoginResultBean body as the login calls.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.USER_INFO).execute(jsonCallBack);
    }


    public static void userRegiest(String account, String password, JsonCallback<LzyResponse<LoginResultBean>> jsonCallBack) {
        // Registration by account name and password, answered with the same LoginResultBean body
        // as login.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.USER_REGIEST)
                .params("account", account)
                .params("password", password)
                .execute(jsonCallBack);
    }


    public static void userPhoneRegiest(String tel, String code, String password, JsonCallback<LzyResponse<LoginResultBean>> jsonCallBack) {
        // Phone registration needs the code that sendSms requests from USER_REGISTER_SMS for the
        // same tel.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.USER_REGISTER_PHONE)
                .params("tel", tel)
                .params("code", code)
                .params("password", password)
                .execute(jsonCallBack);
    }

    public static void userForgetPwd(String mobile, String newpassword, String code, JsonCallback<SimpleResponse> jsonCallBack) {
        // The argument order differs from the field order: the second argument is the new password
        // and the third is the SMS code. For example, userForgetPwd(tel, "newPass", "1234") sends
        // password=newPass and code=1234.
        OkGo.<SimpleResponse>post(HttpConstants.USER_MODIFY_PASSWORD_LOGOUT)
                .params("tel", mobile)
                .params("code", code)
                .params("password", newpassword)
                .execute(jsonCallBack);
    }

    public static void userUpdateInfo(String token, String appid, String phone, String username, String password, int type, String code, JsonCallback<SimpleResponse> jsonCallBack) {
        // Posts to the same bind endpoint as userBindPhone but also sends token, appid, username,
        // password and an int type.
        OkGo.<SimpleResponse>post(HttpConstants.USER_BIND_PHONE)
                .params("token", token)
                .params("appid", appid)
                .params("tel", phone)
                .params("username", username)
                .params("password", password)
                .params("type", type)
                .params("code", code)
                .execute(jsonCallBack);
    }


    public static void userBindPhoneSms(String phone, JsonCallback<SimpleResponse> jsonCallBack) {
        // A GET, so tel travels as a query parameter; the code it triggers is the one
        // userBindPhone later posts.
        OkGo.<SimpleResponse>get(HttpConstants.USER_BIND_PHONE_SMS)
                .params("tel", phone)
                .execute(jsonCallBack);
    }


    public static void userBindPhone(String phone, String code, JsonCallback<SimpleResponse> jsonCallBack) {
        // Sends only tel and code, relying on the code requested through userBindPhoneSms.
        OkGo.<SimpleResponse>post(HttpConstants.USER_BIND_PHONE)
                .params("tel", phone)
                .params("code", code)
                .execute(jsonCallBack);
    }

    public static void oldPhoneSmsCode(String phone, JsonCallback<SimpleResponse> jsonCallBack) {
        // Requests the code for the current number; modifyPhone needs it together with the code
        // for the new number.
        OkGo.<SimpleResponse>get(HttpConstants.OLD_PHONE_SMS)
                .params("tel", phone)
                .execute(jsonCallBack);
    }

    public static void newPhoneSmsCode(String phone, JsonCallback<SimpleResponse> jsonCallBack) {
        OkGo.<SimpleResponse>get(HttpConstants.NEW_PHONE_SMS)
                .params("tel", phone)
                .execute(jsonCallBack);
    }

    public static void modifyPhone(String oldPhone, String oldCode, String newPhone, String newCode, JsonCallback<SimpleResponse> jsonCallBack) {
        // All four fields go in one request, so it expects both SMS codes, obtained through
        // oldPhoneSmsCode and newPhoneSmsCode beforehand.
        OkGo.<SimpleResponse>post(HttpConstants.MODIFY_PHONE)
                .params("tel_old", oldPhone)
                .params("code_old", oldCode)
                .params("tel_new", newPhone)
                .params("code_new", newCode)
                .execute(jsonCallBack);
    }

    public static void sendSms(String phone, JsonCallback<SimpleResponse> jsonCallBack) {
        // Targets the registration code endpoint USER_REGISTER_SMS, not USER_SENDSMS.
        OkGo.<SimpleResponse>get(HttpConstants.USER_REGISTER_SMS)
                .params("tel", phone)
                .execute(jsonCallBack);
    }


    public static void phoneLoginSendSms(String phone, JsonCallback<SimpleResponse> jsonCallBack) {
        // Login counterpart of sendSms, using the phone login code endpoint.
        OkGo.<SimpleResponse>get(HttpConstants.PHONE_LOGIN_SMS)
                .params("tel", phone)
                .execute(jsonCallBack);
    }


    public static void ykRegister(JsonCallback<LzyResponse<YKRegiestResult>> jsonCallBack) {
        // Guest registration is a GET with no parameters, and its reply is read as YKRegiestResult
        // rather than LoginResultBean.
        OkGo.<LzyResponse<YKRegiestResult>>get(HttpConstants.USER_YK_REGIEST)
                .execute(jsonCallBack);
    }


    public static void logout(JsonCallback<SimpleResponse> jsonCallBack) {
        // The header value is read while the request is built, before saveAuth clears it on the
        // next line; swapping the two steps would send an empty Authorization. Because execute is
        // asynchronous, the stored auth has normally been cleared by the time the callback runs,
        // whatever the server answers.
        OkGo.<SimpleResponse>get(HttpConstants.USER_LOGOUT).headers("Authorization", UserUtils.getAuth()).execute(jsonCallBack);
        //同时清空auth
        UserUtils.saveAuth("");
    }

    public static void forgetPwdSendSmsCode(String phone, JsonCallback<SimpleResponse> jsonCallBack) {
        // Sends the SMS for the logged-out reset; userForgetPwd then posts that code.
        OkGo.<SimpleResponse>get(HttpConstants.USER_MODIFY_PASSWORD_SMS_LOGOUT)
                .params("tel", phone)
                .execute(jsonCallBack);
    }

    public static void modifyPwd(String oldpsw, String newpsw, String repeatPwd, JsonCallback<SimpleResponse> jsonCallback) {
        // Sends the new password twice, as password_new and password_new_confirmation; no
        // comparison is made here.
        OkGo.<SimpleResponse>post(HttpConstants.USER_MODIFPWD)
                .params("password", oldpsw)
                .params("password_new", newpsw)
                .params("password_new_confirmation", repeatPwd)
                .execute(jsonCallback);
    }

    public static void uploadUserInfo(String server_name, String role_name, JsonCallback<SimpleResponse> jsonCallback) {
        // The arguments come server first and role second, but the form sends role_name then
        // server; callers must keep to the argument order.
        OkGo.<SimpleResponse>post(HttpConstants.UPLOAD_USERINFO)
                .params("role_name", role_name)
                .params("server", server_name)
                .execute(jsonCallback);
    }

    public static void uploadUserLevelUp(String serverName, String roleName, String level, JsonCallback<SimpleResponse> jsonCallback) {
        // Same fields as uploadUserInfo plus level, which is passed as a String.
        OkGo.<SimpleResponse>post(HttpConstants.UPLOAD_USER_LEVEL_UP)
                .params("role_name", roleName)
                .params("server", serverName)
                .params("level", level)
                .execute(jsonCallback);
    }

    public static void uploadInfo(JsonCallback<SimpleResponse> jsonCallback) {
        // Activation report with no parameters, retried by OkGo up to 10 times on failure.
        OkGo.<SimpleResponse>post(HttpConstants.SDKACTIVATION)
                .retryCount(10)
                .execute(jsonCallback);
    }


    /**
     * 支付宝充值统一接口
     */
    public static void getAliPayOrder(String orderNo, JsonCallback<LzyResponse<List<String>>> jsonCallBack) {
        // All four payment calls identify the order by fs_number; this one expects a list of
        // strings as its data.
        OkGo.<LzyResponse<List<String>>>post(HttpConstants.ORDER_ALIPAY)
                .params("fs_number", orderNo)
                .execute(jsonCallBack);
    }

    /**
     * 获取支付宝二维码地址
     */
    public static void getAliPayQrCode(String orderNo, JsonCallback<LzyResponse<QrCodeBean>> jsonCallback) {
        // The Alipay and WeChat QR calls share QrCodeBean and differ only in endpoint.
        OkGo.<LzyResponse<QrCodeBean>>post(HttpConstants.SCAN_ALIPAY)
                .params("fs_number", orderNo)
                .execute(jsonCallback);
    }

    /**
     * 获取微信二维码地址
     */
    public static void getWxPayQrCode(String orderNo, JsonCallback<LzyResponse<QrCodeBean>> jsonCallback) {
        OkGo.<LzyResponse<QrCodeBean>>post(HttpConstants.SCAN_WXPAY)
                .params("fs_number", orderNo)
                .execute(jsonCallback);
    }

    /**
     * 微信充值统一接口
     */
    public static void getWxPayOrder(String orderNo, JsonCallback<LzyResponse<WxPayOrderBean>> jsonCallBack) {
        // Posts to ORDER_WXPAY_NEW and reads the reply data as WxPayOrderBean.
        OkGo.<LzyResponse<WxPayOrderBean>>post(HttpConstants.ORDER_WXPAY_NEW)
                .params("fs_number", orderNo)
                .execute(jsonCallBack);
    }

    /**
     * 礼包列表
     */
    public static void getGiftPackageList(JsonCallback<LzyResponse<List<GiftPackageBean>>> jsonCallBack) {
        OkGo.<LzyResponse<List<GiftPackageBean>>>get(HttpConstants.GIFT_PACKAGE_LIST)
                .execute(jsonCallBack);
    }

    /**
     * 领取礼包兑换码
     */
    public static void obtainGiftPackage(int id, JsonCallback<LzyResponse<GiftPackageCode>> jsonCallBack) {
        // id is an int, so the form carries its decimal text.
        OkGo.<LzyResponse<GiftPackageCode>>post(HttpConstants.OBTAIN_GIFT_PACKAGE)
                .params("id", id)
                .execute(jsonCallBack);
    }

    /**
     * 绑定手机号领取礼包
     */
    public static void obtainBindPhoneGiftPackage(JsonCallback<LzyResponse<GiftPackageCode>> jsonCallBack) {
        // Sends no parameters: unlike obtainGiftPackage, it names no gift id.
        OkGo.<LzyResponse<GiftPackageCode>>post(HttpConstants.OBTAIN_BIND_PHONE_GIFT_PACKAGE)
                .execute(jsonCallBack);
    }

    /**
     * 实名认证
     */
    public static void realNameCertify(String realName, String id, JsonCallback<SimpleResponse> jsonCallback) {
        // Sends the name as real_name and the id argument as id_code.
        OkGo.<SimpleResponse>post(HttpConstants.REAL_NAME_CERTIFY)
                .params("real_name", realName)
                .params("id_code", id)
                .execute(jsonCallback);
    }

    /**
     * 防沉迷
     */
    public static void indulge(JsonCallback<LzyResponse<Indulge>> jsonCallback) {
        // Uses the same 10-retry setting as uploadInfo, the only other call here given one.
        OkGo.<LzyResponse<Indulge>>post(HttpConstants.INDULGE)
                .retryCount(10)
                .execute(jsonCallback);
    }

    public static void verifyTel(String accessToken, String slug, String code, JsonCallback<LzyResponse<LoginResultBean>> jsonCallback) {
        // Verification by SMS: the code comes from verifyTelGetSmsCode, called with the same
        // access_token and slug.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.VERIFY_TEL)
                .params("access_token", accessToken)
                .params("slug", slug)
                .params("code", code)
                .execute(jsonCallback);
    }

    public static void verifyTelGetSmsCode(String accessToken, String slug, JsonCallback<SimpleResponse> jsonCallback) {
        OkGo.<SimpleResponse>post(HttpConstants.VERIFY_TEL_SEND_SMS_CODE)
                .params("access_token", accessToken)
                .params("slug", slug)
                .execute(jsonCallback);
    }

    public static void verifyAccount(String accessToken, String slug, String password, JsonCallback<LzyResponse<LoginResultBean>> jsonCallback) {
        // Verification by password; it shares its URL with existAccountDoLogin, which also sends
        // username.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.VERIFY_ACCOUNT)
                .params("access_token", accessToken)
                .params("slug", slug)
                .params("password", password)
                .execute(jsonCallback);
    }

    public static void subAccountLogin(String accessToken, String slug, JsonCallback<LzyResponse<LoginResultBean>> jsonCallback) {
        // Logs in as the sub-account named by slug under access_token, with no password or code.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.SUB_ACCOUNT_LOGIN)
                .params("access_token", accessToken)
                .params("slug", slug)
                .execute(jsonCallback);
    }

    public static void removeSubAccount(String accessToken, String slug, JsonCallback<SimpleResponse> jsonCallback) {
        OkGo.<SimpleResponse>post(HttpConstants.REMOVE_SUB_ACCOUNT)
                .params("access_token", accessToken)
                .params("slug", slug)
                .execute(jsonCallback);
    }

    public static void ignoreSubAccountDoLogin(String accessToken, JsonCallback<LzyResponse<LoginResultBean>> jsonCallback) {
        // Same endpoint as accountDoLogin, but sends only access_token, with no account or
        // password.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.ACCOUNT_DO_LOGIN)
                .params("access_token", accessToken)
                .execute(jsonCallback);
    }

    public static void accountDoLogin(String accessToken, String account, String password, JsonCallback<LzyResponse<LoginResultBean>> jsonCallback) {
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.ACCOUNT_DO_LOGIN)
                .params("access_token", accessToken)
                .params("account", account)
                .params("password", password)
                .execute(jsonCallback);
    }

    public static void existAccountDoLogin(String accessToken, String slug, String username, String password, JsonCallback<LzyResponse<LoginResultBean>> jsonCallback) {
        // Sends slug, username and password to the same path as verifyAccount; the username field
        // is what sets it apart.
        OkGo.<LzyResponse<LoginResultBean>>post(HttpConstants.EXIST_ACCOUNT_DO_LOGIN)
                .params("access_token", accessToken)
                .params("slug", slug)
                .params("username", username)
                .params("password", password)
                .execute(jsonCallback);
    }
}
