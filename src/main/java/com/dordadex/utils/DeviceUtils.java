/*
 * Builds the device-description JSON. It starts from a Gson tree of the AndroidQ bean when one is
 * given, adds app, build and identifier fields, and then adds any extra entries. getUniqueId and
 * getVersionName supply two of those fields.
 */
package com.dordadex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dordadex.http.update.bean.AndroidQ;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * 设备信息JSON（请求头 Info 的内容）：游戏id、包名、版本、机型、系统版本、设备唯一标识，
     * 以及 Android Q 以上的 oaid/aaid/vaid（androidQ 为空时没有）
     *
     * @param extra 额外字段，可为null
     */
    public static String getDeviceInfoJson(Context context, AndroidQ androidQ, Map<String, String> extra) {
        // The bean's fields go in first, so a later addProperty with the same name replaces them.
        // The extra entries go in last, so they can also override the built-in fields.
        JsonObject json = androidQ == null ? new JsonObject() : new Gson().toJsonTree(androidQ).getAsJsonObject();
        json.addProperty("game_id", SPUtils.getString(context, "game_id"));
        json.addProperty("package_name", context.getPackageName());
        json.addProperty("app_version", getVersionName(context));
        json.addProperty("brand", Build.BRAND);
        json.addProperty("model", Build.MODEL);
        json.addProperty("os_version", Build.VERSION.RELEASE);
        json.addProperty("sdk_int", Build.VERSION.SDK_INT);
        json.addProperty("unique_id", getUniqueId(context));
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                json.addProperty(entry.getKey(), entry.getValue());
            }
        }
        return json.toString();
    }

    /**
     * 设备唯一标识：ANDROID_ID，取不到时用机型信息生成的固定UUID
     */
    public static String getUniqueId(Context context) {
        // ANDROID_ID can be null or empty. In that case brand, model and fingerprint are hashed
        // into a name-based UUID, so the same build strings always give the same id.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String device = Build.BRAND + Build.MODEL + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(device.getBytes()).toString();
    }

    private static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
