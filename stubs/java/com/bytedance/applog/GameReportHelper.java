// Stand-in for ByteDance (Ocean Engine) AppLog's GameReportHelper, the game event reporter. Plain
// stand-in: each event is recorded in `calls` ("register <method> <success>", "purchase <amount>").
package com.bytedance.applog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameReportHelper {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void onEventRegister(String method, boolean isSuccess) {
        calls.add("register " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        calls.add("purchase " + currencyAmount);
    }
}
