/*
 * Turns a game's role data into one log line through ActionLogReporter, using a lazily created
 * singleton.
 */
package com.obmenia.analytics;

import com.obmenia.BeSdk;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.ActionLogReporter;

/**
 * 记录游戏上报的角色数据（只记日志，不上传）。
 */
public class ExtraDataRecorder {
    private static ExtraDataRecorder instance;

    public static ExtraDataRecorder getInstance() {
        if (instance == null) {
            instance = new ExtraDataRecorder();
        }
        return instance;
    }

    public void record(UserExtraData userExtraData) {
        // Passing false as the upload flag means ActionLogReporter only writes the note to the
        // log. Example note: type=2, server=S1, role=Ann, level=10. A null userExtraData throws
        // NullPointerException here.
        ActionLogReporter.getInstance().logEvent(BeSdk.getInstance().getApplication(), "extra_data",
                "type=" + userExtraData.getDataType() + ", server=" + userExtraData.getServerName()
                        + ", role=" + userExtraData.getRoleName() + ", level=" + userExtraData.getRoleLevel(),
                false, null, null);
    }
}
