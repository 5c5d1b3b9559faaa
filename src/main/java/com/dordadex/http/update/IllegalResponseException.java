package com.dordadex.http.update;

import java.io.IOException;

/**
 * A response whose JSON carries an error code. It is an IOException so that it can leave an
 * OkHttp interceptor and reach the callback's onError.
 */
public class IllegalResponseException extends IOException {

    private int code;

    public IllegalResponseException(String message) {
        super(message);
    }

    public IllegalResponseException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
