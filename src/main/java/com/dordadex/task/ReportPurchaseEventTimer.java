/*
 * Polls the purchase report endpoint for one order every 15 seconds for up to 10 minutes. It stops
 * once the server reports a positive amount, after forwarding that amount to
 * ChannelHelper.onPayEvent.
 */
package com.dordadex.task;

import android.os.CountDownTimer;

import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.ReportPurchaseBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;

public class ReportPurchaseEventTimer extends CountDownTimer {

    private String orderNo;

    public ReportPurchaseEventTimer(String orderNo) {
        // 600000 ms in total at 15000 ms intervals gives about 40 ticks.
        super(1000 * 60 * 10, 1000 * 15);
        this.orderNo = orderNo;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // A tick is skipped, not retried, while the channel string is still null.
        if (orderNo != null && ChannelHelper.getInstance().channelStr != null) {
            queryOrderStatus(orderNo, ChannelHelper.getInstance().channelStr);
        }
    }

    @Override
    public void onFinish() {
    }

    /**
     * 上报购买信息
     */
    private void queryOrderStatus(String orderNo, String channel) {
        if (orderNo == null) {
            return;
        }
        OkGo.<LzyResponse<ReportPurchaseBean>>post("https://api.gamesdk.example/v1/order/sdk/report")
                .params("order_num", orderNo)
                .params("channel", channel)
                .execute(new JsonCallback<LzyResponse<ReportPurchaseBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<ReportPurchaseBean>> response) {
                        ReportPurchaseBean reportPurchaseBean = response.body().data;
                        // Example: money 6.5 becomes 650.0 and is reported as "650"; a zero or
                        // negative amount leaves the timer polling.
                        float amount = reportPurchaseBean.getMoney() * 100;
                        if (amount > 0) {
                            ChannelHelper.getInstance().onPayEvent(String.valueOf((int)amount));
                            // Cancelling stops later ticks, so no new report requests are sent.
                            ReportPurchaseEventTimer.this.cancel();
                        }
                    }
                });
    }
}
