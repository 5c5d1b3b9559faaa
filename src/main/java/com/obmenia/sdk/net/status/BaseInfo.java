/*
 * Holds process-wide SDK state in public static fields that any code can read or overwrite;
 * isShowFloatView starts true and every other field starts at its Java default.
 */
package com.obmenia.sdk.net.status;

import android.content.Context;

import com.obmenia.sdk.model.LoginReturn;

/**
 * SDK 全局状态。
 */
public class BaseInfo {
    public static Context gContext;
    public static String gAppId;
    public static String gAppKey;
    public static String gWXAppId;
    public static String gQQAppId;
    public static String gChannelId;
    public static LoginReturn gSessionObj;
    public static boolean isShowFloatView = true;
    public static int screenOrientation;
}
