/*
 * A checked exception that only carries a message, which getMessage returns unchanged.
 */
package com.dordadex.http.callback;

public class CallBackException extends Exception {

    public CallBackException(String mg) {
        super(mg);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
