// Stand-in for UC Gism, the UC ad-attribution reporter. Plain stand-in: each call is recorded in
// `calls` ("init <appID>", "onLaunchApp", "onEvent pay success=true amount=19.99", ...).
package com.gism.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GismSDK {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void debug() {
        calls.add("debug");
    }

    public static void init(GismConfig config) {
        calls.add("init " + config.appID);
    }

    public static void onLaunchApp() {
        calls.add("onLaunchApp");
    }

    public static void onEvent(GismEventBuilder.Event event) {
        calls.add("onEvent " + event);
    }
}
