package com.dordadex.http.update.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Hands the response body text to the subclass without consuming it, so the response stays
 * readable further on.
 */
public abstract class ResponseBodyInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String body = response.peekBody(Long.MAX_VALUE).string();
        try {
            return intercept(response, request.url().toString(), body);
        } catch (IOException e) {
            // 抛出异常时关闭响应，避免连接泄漏
            response.close();
            throw e;
        }
    }

    abstract Response intercept(Response response, String url, String body) throws IOException;
}
