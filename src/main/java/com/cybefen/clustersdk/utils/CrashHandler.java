/*
 * init must run before any crash, since uncaughtException reads the context that init stores, and
 * the one instance is shared process-wide through the holder class. The SP record is cleared only
 * in the upload's success callback, so a failed upload leaves it for the next init to resend.
 */
package com.cybefen.clustersdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.utils.SPUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 闪退收集: an uncaught crash is recorded in SP and uploaded to UPLOAD_CRASH, then handed on to the
 * previous handler. A record whose upload did not finish before the process died goes up at the
 * next init.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";
    /**
     * SP key of the pending crash text; an empty value means nothing is waiting to be sent.
     */
    private static final String KEY_CRASH_LOG = "crash_log";

    /**
     * Application context, so the handler never holds on to an Activity; it is null until init
     * runs.
     */
    private Context context;
    /**
     * Handler that was installed before this one; the crash is passed on to it after the record is
     * saved.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    private static class CrashHandlerHolder {
        private static final CrashHandler instance = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return CrashHandlerHolder.instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // 只安装一次，避免把自己当作上一个处理器
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // On a repeated init while this handler is still installed, the stored previous
            // handler is kept as it is.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        // 上次闪退未上传成功的记录
        uploadCrash(SPUtils.getString(this.context, KEY_CRASH_LOG));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        // Gives the full stack trace as text, causes included.
        throwable.printStackTrace(new PrintWriter(writer));
        String crash = writer.toString();
        Log.e(TAG, crash);
        // commit, not apply: the process may end right after this
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(KEY_CRASH_LOG, crash).commit();
        // The upload is asynchronous and may not finish before the previous handler ends the
        // process; the SP copy covers that case.
        uploadCrash(crash);
        // With no earlier handler, nothing runs after the crash has been recorded.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    private void uploadCrash(String crash) {
        // A null or empty text means there is no pending record, so no request is made.
        if (TextUtils.isEmpty(crash)) {
            return;
        }
        OkGo.<SimpleResponse>post(HttpConstants.UPLOAD_CRASH)
                .params("content", crash)
                .execute(new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(Response<SimpleResponse> response) {
                        // Cleared only on success; on any failure the record stays in SP.
                        SPUtils.put(context, KEY_CRASH_LOG, "");
                    }
                });
    }
}
