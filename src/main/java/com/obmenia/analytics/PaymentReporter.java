/*
 * Sends each third-party payment as a "pay" event through ActionLogReporter with upload turned on.
 */
package com.obmenia.analytics;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.sdk.ActionLogReporter;

/**
 * 上报非官方支付平台的支付。
 */
public class PaymentReporter {
    private static PaymentReporter instance;

    public static PaymentReporter getInstance() {
        if (instance == null) {
            instance = new PaymentReporter();
        }
        return instance;
    }

    public void report(PayParams payParams) {
        // The order ID is sent in the pay_id parameter and ref stays null; for example, product
        // Gems at price 6 gives the note product=Gems, price=6.
        ActionLogReporter.getInstance().logEvent(BeSdk.getInstance().getApplication(), "pay",
                "product=" + payParams.getProductName() + ", price=" + payParams.getPrice(),
                true, payParams.getOrderID(), null);
    }
}
