// Stands in for OkGo 3 (com.lzy.okgo), which no registry serves: only the members this project calls.
package com.lzy.okgo.request.base;

import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

/**
 * One request. execute() posts to the main looper, calls onStart there, then builds the OkHttp
 * request (common headers, request headers, params) and enqueues it. A failure before any
 * response arrived is repeated up to retryCount times; the result is converted on the worker
 * thread by the callback and delivered on the main looper. A cancelled call delivers nothing more.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected int retryCount;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final HttpParams params = new HttpParams();

    public Request(String url) {
        this.url = url;
        OkGo okGo = OkGo.getInstance();
        retryCount = okGo.getRetryCount();
        headers.put(okGo.getCommonHeaders());
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(Map<String, String> params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    /** The URL and method with the params; headers and tag are added by the caller. */
    protected abstract okhttp3.Request.Builder generateRequest();

    public void execute(final Callback<T> callback) {
        OkGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okhttp3.Request request;
                try {
                    okhttp3.Request.Builder builder = generateRequest().tag(tag);
                    for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
                        try {
                            builder.header(header.getKey(), header.getValue());
                        } catch (IllegalArgumentException e) {
                            Log.w("OkGo", "header skipped: " + header.getKey(), e);
                        }
                    }
                    request = builder.build();
                } catch (RuntimeException e) {
                    callback.onError(Response.<T>error(e, null));
                    callback.onFinish();
                    return;
                }
                enqueue(request, callback, 0);
            }
        });
    }

    private void enqueue(final okhttp3.Request request, final Callback<T> callback, final int retried) {
        // Set by OkGo's innermost interceptor once a response came back from the server.
        final AtomicBoolean answered = new AtomicBoolean();
        Call call = OkGo.getInstance().getOkHttpClient()
                .newCall(request.newBuilder().tag(AtomicBoolean.class, answered).build());
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled() && !answered.get() && retried < retryCount) {
                    enqueue(request, callback, retried + 1);
                } else {
                    deliver(call, callback, Response.<T>error(e, null));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                Response<T> result;
                try {
                    int code = rawResponse.code();
                    if (code == 404 || code >= 500) {
                        result = Response.error(new IOException("HTTP " + code + " " + rawResponse.message()), rawResponse);
                    } else {
                        result = Response.success(callback.convertResponse(rawResponse), rawResponse);
                    }
                } catch (Throwable t) {
                    result = Response.error(t, rawResponse);
                } finally {
                    rawResponse.close();
                }
                deliver(call, callback, result);
            }
        });
    }

    private void deliver(final Call call, final Callback<T> callback, final Response<T> response) {
        OkGo.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
