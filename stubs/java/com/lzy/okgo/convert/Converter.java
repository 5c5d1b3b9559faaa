// Stands in for OkGo 3 (com.lzy.okgo), which no registry serves: only the members this project calls.
package com.lzy.okgo.convert;

public interface Converter<T> {
    /** Runs on the OkHttp worker thread; what it returns becomes Response.body(). */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
