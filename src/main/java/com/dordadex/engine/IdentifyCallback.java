/*
 * Reports how identification ended: success with a login result, failure with a code and message,
 * or cancellation.
 */
package com.dordadex.engine;

import com.cybefen.clustersdk.bean.LoginResultBean;

/**
 * 实名认证结果回调
 */
public interface IdentifyCallback {
    void identifySuc(LoginResultBean resultBean);

    void identifyFail(int code, String msg);

    void identifyCancel();
}
