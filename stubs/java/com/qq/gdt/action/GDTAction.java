// Stand-in for Tencent GDT (Guangdiantong) user-action reporting. Plain stand-in: each call is recorded
// in `calls` ("init <id> <key>", "START_APP", "PURCHASE {json}") for a test to read.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GDTAction {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        calls.add("init " + userActionSetId + " " + appSecretKey);
    }

    public static void logAction(String action) {
        calls.add(action);
    }

    public static void logAction(String action, JSONObject params) {
        calls.add(action + " " + params);
    }
}
