/*
 * Implements every analytics callback the same way. It joins the arguments into a comma-separated
 * note and sends it to ActionLogReporter with upload on, using the method's own name as the event.
 * All methods go through one private helper, so changing the transport or the upload flag only
 * touches that helper.
 */
package com.obmenia.analytics;

import com.obmenia.AnalyticsInterface;
import com.obmenia.BeSdk;
import com.obmenia.sdk.ActionLogReporter;

/**
 * 统计插件（类型 5）：每个统计事件交给 ActionLogReporter 上传。
 */
public class ReportAnalytics implements AnalyticsInterface {

    /**
     * Shared sink for all events: the context is BeSdk's application, and pay_id and ref are
     * always null for analytics events.
     */
    private void report(String event, String note) {
        ActionLogReporter.getInstance().logEvent(BeSdk.getInstance().getApplication(), event, note, true, null, null);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Returning true claims support for every method name, so callers never skip a call on
        // this plugin.
        return true;
    }

    @Override
    public void startLevel(String level) {
        report("startLevel", level);
    }

    @Override
    public void failLevel(String level) {
        report("failLevel", level);
    }

    @Override
    public void finishLevel(String level) {
        report("finishLevel", level);
    }

    @Override
    public void startTask(String task, String type) {
        // Arguments are joined with commas and nothing is escaped. For example, task quest1 with
        // type main gives the note quest1,main.
        report("startTask", task + "," + type);
    }

    @Override
    public void failTask(String task) {
        report("failTask", task);
    }

    @Override
    public void finishTask(String task) {
        report("finishTask", task);
    }

    @Override
    public void pay(double money, int type) {
        // A double uses Java's default string form, so money 6 with type 1 gives the note 6.0,1.
        report("pay", money + "," + type);
    }

    @Override
    public void buy(String item, int count, double price) {
        report("buy", item + "," + count + "," + price);
    }

    @Override
    public void use(String item, int count, double price) {
        report("use", item + "," + count + "," + price);
    }

    @Override
    public void bonus(String item, int count, double price, int reason) {
        report("bonus", item + "," + count + "," + price + "," + reason);
    }

    @Override
    public void login(String account) {
        report("login", account);
    }

    @Override
    public void logout() {
        report("logout", "");
    }

    @Override
    public void levelup(int level) {
        // String.valueOf keeps the note a plain decimal; level 12 gives 12.
        report("levelup", String.valueOf(level));
    }
}
