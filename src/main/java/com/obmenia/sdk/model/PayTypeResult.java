/*
 * Gson target that holds the platform value from the pay response.
 */
package com.obmenia.sdk.model;

/**
 * do=pay 的返回：{"info":{"platform":"1"}}，platform "1" 为官方支付。
 */
public class PayTypeResult {
    /**
     * Null if the response has no info, so check getInfo before calling getPlatform.
     */
    private Info info;

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String platform;

        public String getPlatform() {
            return platform;
        }
    }
}
