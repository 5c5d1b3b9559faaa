/*
 * Two argument-less calls report whether the upload succeeded or failed, with no detail.
 */
package com.dordadex.engine;

/**
 * 角色信息上报结果回调
 */
public interface UploadGameUserInfoCallback {
    void onSuccess();

    void onFail();
}
