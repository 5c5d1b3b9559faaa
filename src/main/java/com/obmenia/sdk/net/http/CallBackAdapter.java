/*
 * Parses a raw response body into the given class with Gson and calls onNext on success. If
 * parsing throws or yields null, it calls onErrorData with code -2 instead.
 */
package com.obmenia.sdk.net.http;

import com.google.gson.Gson;
import com.obmenia.sdk.log.Log;

/**
 * HttpUtils 的回调，在主线程把返回的 JSON 解析成 T 交给 onNext，失败交给 onErrorData。
 */
public abstract class CallBackAdapter<T> {
    /**
     * Needed because T is erased at runtime, so Gson must be told the concrete class.
     */
    private final Class<T> clazz;

    public CallBackAdapter(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T result);

    /**
     * The default only logs, so a subclass must override it for a failure to reach the user or the
     * game.
     */
    public void onErrorData(int code, String msg, String url, String params) {
        Log.e("http error " + code + ": " + msg + ", url=" + url + ", params=" + params);
    }

    public void onResponse(String body, String url, String params) {
        T result;
        try {
            result = new Gson().fromJson(body, clazz);
        } catch (Exception e) {
            onErrorData(-2, "parse error: " + e.getMessage(), url, params);
            return;
        }
        // Gson returns null for an empty body, so empty responses are treated as errors here.
        if (result == null) {
            onErrorData(-2, "empty response", url, params);
            return;
        }
        onNext(result);
    }
}
