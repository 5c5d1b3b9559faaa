/*
 * Copies three entries out of the raw result map once, at construction; the getters only expose
 * those stored strings.
 */
package com.obmenia.alipay;

import java.util.Map;

/**
 * PayTask.payV2 返回的结果：resultStatus（9000 成功，6001 取消）、result、memo。
 */
public class ZFBPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public ZFBPayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null instead of throwing, so each getter can return
        // null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
