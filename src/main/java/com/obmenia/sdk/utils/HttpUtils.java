/*
 * Builds form-encoded POST requests, sends them through one shared OkHttpClient and delivers the
 * outcome to a CallBackAdapter on the main thread. PostBuilder collects the URL and fields and
 * keeps a plain key=value text copy of the fields for the callback. execute optionally shows a
 * progress dialog and enqueues the call. deliver then posts to the main looper, where the dialog
 * is dismissed and either onResponse or onErrorData runs.
 */
package com.obmenia.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import com.obmenia.sdk.net.http.CallBackAdapter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 平台接口的表单 POST：HttpUtils.getInstance().post().url(..).addDo(..).addParams(..).build().execute(callBack)。
 * 结果在主线程回调。
 */
public class HttpUtils {
    private static HttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on first call and then reused, so every request shares one client and one
     * main-thread handler.
     */
    public static HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    public PostBuilder post() {
        return new PostBuilder();
    }

    public class PostBuilder {
        private String url;
        private final FormBody.Builder form = new FormBody.Builder();
        private final StringBuilder params = new StringBuilder();
        private Activity activity;
        private String progressMsg;

        public PostBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostBuilder addDo(String value) {
            return addParams("do", value);
        }

        /**
         * Null values are left out of both the form and the text copy, while an empty string is
         * still sent. The text copy is not URL-encoded: adding do=login and then a=1 gives
         * "do=login&a=1".
         */
        public PostBuilder addParams(String key, String value) {
            if (value != null) {
                form.add(key, value);
                params.append(params.length() == 0 ? "" : "&").append(key).append("=").append(value);
            }
            return this;
        }

        /**
         * When show is false the activity is cleared, so execute shows no dialog; the message is
         * stored either way.
         */
        public PostBuilder isShowprogressDia(Activity activity, boolean show, String msg) {
            this.activity = show ? activity : null;
            this.progressMsg = msg;
            return this;
        }

        /**
         * Returns the same builder and does no work; it only ends the chain.
         */
        public PostBuilder build() {
            return this;
        }

        public <T> void execute(final CallBackAdapter<T> callBack) {
            // The dialog is created on the calling thread, so when an activity was given, execute
            // must be called from the main thread.
            final ProgressDialog dialog = activity == null ? null : ProgressDialog.show(activity, null, progressMsg);
            // The text is captured before the call is enqueued, so later addParams calls on this
            // builder do not change what the callback receives.
            final String paramStr = params.toString();
            Request request = new Request.Builder().url(url).post(form.build()).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures are reported with code -1 and the exception message, which
                    // may be null.
                    deliver(-1, e.getMessage(), null);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx response leaves body null and so goes to onErrorData with the HTTP
                    // code and message; a 2xx response with an empty body gives "" and still goes
                    // to onResponse.
                    String body = response.isSuccessful() ? response.body().string() : null;
                    response.close();
                    // code() and message() are still readable after close, because closing
                    // releases only the body.
                    deliver(response.code(), response.message(), body);
                }

                private void deliver(final int code, final String msg, final String body) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // isShowing skips a dialog that has already been dismissed.
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Success is decided only by a non-null body, not by the status code.
                            if (body != null) {
                                callBack.onResponse(body, url, paramStr);
                            } else {
                                callBack.onErrorData(code, msg, url, paramStr);
                            }
                        }
                    });
                }
            });
        }
    }
}
