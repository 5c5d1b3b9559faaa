// Stands in for OkGo 3 (com.lzy.okgo), which no registry serves: only the members this project calls.
package com.lzy.okgo.interceptor;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

/** Logs each call to android.util.Log; at BODY the response body is peeked, not consumed. */
public class HttpLoggingInterceptor implements Interceptor {
    public enum Level {NONE, HEADERS, BODY}

    private final String tag;
    private Level printLevel = Level.NONE;
    private int priority = Log.INFO;

    public HttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    /**
     * OkGo logs through java.util.logging at this level. This stub maps it to an android.util.Log
     * priority instead: SEVERE (1000) gives ERROR, WARNING (900) gives WARN, INFO (800) gives
     * INFO, and any lower level gives DEBUG.
     */
    public void setColorLevel(java.util.logging.Level level) {
        int value = level.intValue();
        priority = value >= 1000 ? Log.ERROR : value >= 900 ? Log.WARN : value >= 800 ? Log.INFO : Log.DEBUG;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url())
                .append('\n').append(request.headers());
        if (printLevel == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log.append(buffer.readUtf8()).append('\n');
        }
        Log.println(priority, tag, log.toString());
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.println(priority, tag, "<-- HTTP FAILED: " + e);
            throw e;
        }
        log = new StringBuilder("<-- ").append(response.code()).append(' ').append(request.url())
                .append('\n').append(response.headers());
        if (printLevel == Level.BODY) {
            log.append(response.peekBody(Long.MAX_VALUE).string());
        }
        Log.println(priority, tag, log.toString());
        return response;
    }
}
