/*
 * Reads typed values from the application's manifest meta-data bundle, and checks network
 * connectivity. Each getter goes through getMateData, which returns null when the bundle, the key
 * or the package lookup is missing. Each getter then maps that null to its own default: false, 0,
 * null or an empty string.
 */
package com.obmenia.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 读取 AndroidManifest 里 application 的 meta-data，以及网络状态。
 */
public class CommonUtils {

    /**
     * Every exception, including a failed package lookup, is swallowed and returned as null, so
     * callers cannot tell a failure from an absent key.
     */
    private static Object getMateData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        // Only a real Boolean value counts; a value stored as any other type, such as a String,
        // gives false.
        return value instanceof Boolean && (Boolean) value;
    }

    /**
     * 没有该 key 时返回 0
     */
    public static int getIntFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        // A value of any other type, such as a Float or a String, also gives 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public static String getStringFromMateData(Context context, String key) {
        Object value = getMateData(context, key);
        // String.valueOf also turns non-string values into text, so an integer 123 becomes "123";
        // only an absent value stays null.
        return value == null ? null : String.valueOf(value);
    }

    public static String getAgentId(Context context) {
        String value = getStringFromMateData(context, "BUER_AGENT_ID");
        return value == null ? "" : value;
    }

    public static String getSiteId(Context context) {
        String value = getStringFromMateData(context, "BUER_SITE_ID");
        return value == null ? "" : value;
    }

    /**
     * 渠道支持的方法名，逗号分隔；没有配置时返回 ""
     */
    public static String getControlType(Context context) {
        String value = getStringFromMateData(context, "BUER_CONTROL_TYPE");
        return value == null ? "" : value;
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as unavailable.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
