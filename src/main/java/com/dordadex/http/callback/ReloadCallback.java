/*
 * A single no-argument hook that returns nothing to the caller.
 */
package com.dordadex.http.callback;

/**
 * 请求失败后重新加载
 */
public interface ReloadCallback {
    void reload();
}
