// Stand-in for the Alipay SDK's PayTask (app payment). Plain billing stand-in: no payment is made;
// payV2 answers unpaid, resultStatus "6001" (user cancelled), unless a test's own
// setResultStatus call sets another status, e.g. "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";
    private static volatile String resultStatus = UNPAID;

    /** The order string of the last payV2 call. */
    public static volatile String lastOrderInfo;

    public static void setResultStatus(String status) {
        resultStatus = status == null ? UNPAID : status;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        HashMap<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
