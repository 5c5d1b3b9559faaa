// Stand-in for Baidu's user-action (ad conversion) reporting. Plain stand-in: each call is recorded in
// `calls` ("init <id> <key>", "REGISTER", "PURCHASE {json}", "setPrivacyStatus 1", ...).
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduAction {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void setPrintLog(boolean printLog) {
        calls.add("setPrintLog " + printLog);
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        calls.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void setActivateInterval(Context context, int days) {
        calls.add("setActivateInterval " + days);
    }

    public static void setOaid(String oaid) {
        calls.add("setOaid " + oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        calls.add("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void setPrivacyStatus(int status) {
        calls.add("setPrivacyStatus " + status);
    }

    public static void logAction(String action) {
        calls.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        calls.add(action + " " + params);
    }
}
