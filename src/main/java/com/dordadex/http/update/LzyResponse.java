package com.dordadex.http.update;

import java.io.Serializable;

/**
 * The server envelope {code, message, data}. Code 0 is success.
 */
public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String message;
    public T data;
}
