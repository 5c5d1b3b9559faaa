/*
 * Callbacks the game receives for login, logout, payment and real-name identification; login
 * success and identify success both hand back a LoginResultBean.
 */
package com.cybefen.clustersdk.listener;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;

/**
 * 游戏方回调
 */
public interface GameListener {

    void loginSuccess(LoginResultBean loginResultBean);

    void loginFail();

    void logoutCallback(boolean isSuccess);

    void payFail(String msg);

    void paySuccess(PayInfo payInfo);

    void identifySuc(LoginResultBean loginResultBean);

    void identifyFail(int code, String msg);

    void identifyCancel();
}
