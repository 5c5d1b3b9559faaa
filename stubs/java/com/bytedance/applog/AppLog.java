// Stand-in for ByteDance (Ocean Engine) AppLog, the ad-attribution reporter. Plain stand-in: each call
// is recorded in `calls` (e.g. "init <appId> <channel>", "onResume") for a test to read.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void init(Context context, InitConfig config) {
        calls.add("init " + config.appId + " " + config.channel);
    }

    public static void setUserUniqueID(String id) {
        calls.add("setUserUniqueID " + id);
    }

    public static void onResume(Activity activity) {
        calls.add("onResume");
    }

    public static void onPause(Activity activity) {
        calls.add("onPause");
    }
}
