// Stand-in for Kuaishou (Kwai) ad monitor's TurboAgent. Plain stand-in: each call is recorded in
// `calls` ("init <appId>", "onAppActive", "onPay <yuan>", ...).
package com.kwai.monitor.log;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurboAgent {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void init(TurboConfig turboConfig) {
        calls.add("init " + turboConfig.appId);
    }

    public static void onPageResume(Activity activity) {
        calls.add("onPageResume");
    }

    public static void onPagePause(Activity activity) {
        calls.add("onPagePause");
    }

    public static void onAppActive() {
        calls.add("onAppActive");
    }

    public static void onRegister() {
        calls.add("onRegister");
    }

    public static void onPay(double amount) {
        calls.add("onPay " + amount);
    }
}
