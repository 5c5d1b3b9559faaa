/*
 * Stores and reads the SDK user's session, credentials and status flags in shared preferences
 * through SPUtils, always using the engine's application context. saveUserLoginInfo and
 * clearLoginInfo write and reset the session keys, and logout clears them before notifying every
 * logout callback registered on the engine. saveUserPwd keeps a list of up to ten remembered
 * usernames, newest first, plus a name-to-password map, both persisted together as a
 * UserNameCatchBean. The token read back goes through the "Authorization" key written by saveAuth,
 * not the USER_TOKEN_KEY written at login.
 */
package com.dordadex.user;

import android.text.TextUtils;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.dordadex.engine.LogoutCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.bean.UserNameCatchBean;
import com.dordadex.ui.identity.IdentifyConfig;
import com.dordadex.utils.SPUtils;
import com.dordadex.view.floatview.FloatPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserUtils {
    /**
     * Writes the four session values and resets the unbind-phone dialog flag to false.
     */
    public static void saveUserLoginInfo(String userUid, String userToken, String phone, String userName) {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_UID", userUid);
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_TOKEN_KEY", userToken);
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_PHONE_KEY", phone);
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_ACCOUNT_KEY", userName);
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "IS_SHOW_UNBINDPHONE_DIALOG", false);
    }

    /**
     * Clears more than saveUserLoginInfo writes (USER_YK_KEY and IS_VERIFIED too), but leaves
     * Authorization, USERNAME_KEY, PWD_KEY and the remembered-account list untouched.
     */
    public static void clearLoginInfo() {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_UID", "");
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_TOKEN_KEY", "");
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_PHONE_KEY", "");
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_YK_KEY", "");
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_ACCOUNT_KEY", "");
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "IS_SHOW_UNBINDPHONE_DIALOG", false);
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "IS_VERIFIED", false);
    }

    public static String getUserUid() {
        return SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_UID");
    }

    /**
     * Reads the "Authorization" value from saveAuth, so USER_TOKEN_KEY has no effect on this
     * result.
     */
    public static String getUserToken() {
        return getAuth();
    }

    public static String getUserPhone() {
        return SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_PHONE_KEY");
    }

    /**
     * Both values must be non-empty; TextUtils.isEmpty counts null as empty. After clearLoginInfo
     * this returns false because the UID is blank, even if an auth value remains.
     */
    public static boolean haveUserInfo() {
        return !TextUtils.isEmpty(getUserUid()) && !TextUtils.isEmpty(getUserToken());
    }

    /**
     * Stored state is cleared before the callbacks run, so each callback already sees the user as
     * logged out.
     */
    public static void logout(boolean isSuccess) {
        clearLoginInfo();
        clearLoginOkState();

        if (FloatPopup.getInstance() != null) {
            FloatPopup.getInstance().release();
        }
        for (final LogoutCallBack logoutCallBack : DordaDexEngine.getEngineInstance().getLogoutCallBacks()) {
            logoutCallBack.logoutCallback(isSuccess);
        }
    }

    public static String getAccount() {
        return SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_ACCOUNT_KEY");
    }

    public static boolean isShowNoBindPhonDialog() {
        return SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "IS_SHOW_UNBINDPHONE_DIALOG");
    }

    public static void showUnbindPhoneDialog() {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "IS_SHOW_UNBINDPHONE_DIALOG", true);
    }

    /**
     * 用户绑定手机成功
     */
    public static void bindUserPhone(String phone) {
        // The phone is also written as the current username, so getUsername returns the phone
        // after binding.
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USER_PHONE_KEY", phone);
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USERNAME_KEY", phone);
    }

    /**
     * 保存登录成功的状态
     */
    public static void setLoginOkState() {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "LOGIN_OK_STATE_KEY", true);
    }

    public static void clearLoginOkState() {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "LOGIN_OK_STATE_KEY", false);
    }

    public static boolean getLoginOkState() {
        return SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "LOGIN_OK_STATE_KEY");
    }

    public static void setVerifyState(boolean isVerified) {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "IS_VERIFIED", isVerified);
    }

    public static boolean getVerifyState() {
        // Defaults to false when the flag was never written.
        return SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "IS_VERIFIED", false);
    }

    /**
     * 保存账号密码
     */
    public static void saveUserPwd(String name, String pwd) {
        // The current username and password keys are overwritten unconditionally, even with an
        // empty password; only the remembered map below protects an existing password.
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USERNAME_KEY", name);
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "PWD_KEY", pwd);

        UserNameCatchBean userNameCatchBean = SPUtils.getUserCatchListData(DordaDexEngine.getEngineInstance().getMyapplication(), "USERINFO_KEY");
        Map<String, String> userpwdInfoMap;
        List<String> userNameInfoList;

        // Nothing saved yet yields null, so new empty collections are started.
        if (userNameCatchBean == null) {
            userpwdInfoMap = new HashMap<>();
            userNameInfoList = new ArrayList<>();
        } else {
            userpwdInfoMap = userNameCatchBean.getUserpwdInfo();
            userNameInfoList = userNameCatchBean.getUsernameInfo();
        }

        //不包含才添加
        if (!userNameInfoList.contains(name)) {
            if (userNameInfoList.size() == 10) {
                String lastName = userNameInfoList.remove(userNameInfoList.size() - 1);//最后一个
                userpwdInfoMap.remove(lastName);
            }

            userNameInfoList.add(0, name);
        }
        //已保存的账号换用新密码；验证码登录传入的空密码不覆盖已保存的密码
        if (!TextUtils.isEmpty(pwd) || !userpwdInfoMap.containsKey(name)) {
            userpwdInfoMap.put(name, pwd);
        }

        // The rebuilt bean replaces the one under USERINFO_KEY, the key getAllSaveUserInfo reads.
        UserNameCatchBean userNameCatchBeanNew = new UserNameCatchBean(userNameInfoList, userpwdInfoMap);
        SPUtils.saveUserCatchListData(DordaDexEngine.getEngineInstance().getMyapplication(), "USERINFO_KEY", userNameCatchBeanNew);
    }


    public static String getUsername() {
        return SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "USERNAME_KEY");
    }

    public static String getUserPwd() {
        return SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "PWD_KEY");
    }

    /**
     * Updates only the current password key; the remembered-account map is not changed.
     */
    public static void savePwd(String pwd) {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "PWD_KEY", pwd);
    }

    /**
     * Updates only the current username key; the remembered list is not changed.
     */
    public static void saveUser(String userName) {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "USERNAME_KEY", userName);
    }

    /**
     * 保存鉴权标识
     */
    public static void saveAuth(String auth) {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "Authorization", auth);
    }

    /**
     * 获取鉴权标识
     */
    public static String getAuth() {
        return SPUtils.getString(DordaDexEngine.getEngineInstance().getMyapplication(), "Authorization");
    }

    /**
     * 保存激活状态标识
     */
    public static void saveActivationStatus(boolean isActivation) {
        SPUtils.put(DordaDexEngine.getEngineInstance().getMyapplication(), "Activation", isActivation);
    }

    /**
     * 获取激活状态标识
     */
    public static boolean getActivationStatus() {
        return SPUtils.getBoolean(DordaDexEngine.getEngineInstance().getMyapplication(), "Activation");

    }

    /**
     * 获取登陆用户名集合
     */
    public static UserNameCatchBean getAllSaveUserInfo() {
        return SPUtils.getUserCatchListData(DordaDexEngine.getEngineInstance().getMyapplication(), "USERINFO_KEY");
    }

    /**
     * 保存初始化后的配置数据
     */
    public static void saveIdentifyConfig(IdentifyConfig config) {
        // Stored as an object under "identify_config" and read back by getIdentifyConfig as an
        // IdentifyConfig.
        SPUtils.setObjectCommit(DordaDexEngine.getEngineInstance().getMyapplication(), "identify_config", config);
    }

    /**
     * 获取初始化后的配置数据
     */
    public static IdentifyConfig getIdentifyConfig() {
        return SPUtils.getObject(DordaDexEngine.getEngineInstance().getMyapplication(), "identify_config", IdentifyConfig.class);
    }

    /**
     * 保存登陆后的数据
     */
    public static void saveLoginResult(LoginResultBean loginResultBean) {
        // Stored under "login_result" and read back by getLoginResult as a LoginResultBean;
        // clearLoginInfo and logout do not remove it.
        SPUtils.setObjectCommit(DordaDexEngine.getEngineInstance().getMyapplication(), "login_result", loginResultBean);
    }

    /**
     * 获取登陆后的数据
     */
    public static LoginResultBean getLoginResult() {
        return SPUtils.getObject(DordaDexEngine.getEngineInstance().getMyapplication(), "login_result", LoginResultBean.class);
    }

}
