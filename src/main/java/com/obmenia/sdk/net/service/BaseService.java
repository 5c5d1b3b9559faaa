/*
 * Builds the single platform endpoint once, when the class loads, by appending a fixed path to the
 * API host.
 */
package com.obmenia.sdk.net.service;

import com.dordadex.http.constant.HttpConstants;

/**
 * 平台接口地址，请求用参数 do 区分。
 */
public class BaseService {
    private static final String URL_LOGIN = HttpConstants.API_HOST + "sdk/v1/buer";

    public static String getURL_LOGIN() {
        return URL_LOGIN;
    }
}
