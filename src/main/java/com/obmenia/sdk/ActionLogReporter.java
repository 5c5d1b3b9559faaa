/*
 * Central event sink for the analytics, payment, error and role-data reporters. Every event is
 * written to the local log, and only when the caller asks is it also posted asynchronously to the
 * event-report endpoint with OkGo.
 */
package com.obmenia.sdk;

import android.content.Context;

import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.obmenia.sdk.log.Log;

/**
 * 行为事件：都记日志，uploadActionLog 为 true 时上传到 EVENT_REPORT。
 */
public class ActionLogReporter {
    private static ActionLogReporter instance;

    public static ActionLogReporter getInstance() {
        if (instance == null) {
            instance = new ActionLogReporter();
        }
        return instance;
    }

    public void logEvent(Context context, String actionEvent, String actionNote, boolean uploadActionLog,
                         String payID, String ref) {
        // Logging happens before the upload check, so events with uploadActionLog false still
        // appear in the log.
        Log.i("logEvent " + actionEvent + ": " + actionNote);
        if (!uploadActionLog) {
            return;
        }
        // A fire-and-forget POST with four form parameters; payID and ref are passed exactly as
        // given. Only success is overridden here, so failures are not handled in this class.
        OkGo.<SimpleResponse>post(HttpConstants.EVENT_REPORT)
                .params("event", actionEvent)
                .params("note", actionNote)
                .params("pay_id", payID)
                .params("ref", ref)
                .execute(new JsonCallback<SimpleResponse>(SimpleResponse.class) {
                    @Override
                    public void onSuccess(Response<SimpleResponse> response) {
                        Log.i("logEvent uploaded");
                    }
                });
    }
}
