/*
 * Signals a rejected login-style response, carrying the server code and the parsed
 * VerifyingLoginResult; getMessage packs the code behind a separator so string-only handlers can
 * split it back out.
 */
package com.dordadex.http.update;

import com.dordadex.http.update.bean.VerifyingLoginResult;

public class LoginIllegalResponseException extends IllegalResponseException {

    public static final String SPLIT_SEPARATOR = "###";

    private VerifyingLoginResult verifyingLoginResult;

    private int code;

    public LoginIllegalResponseException(String message) {
        super(message);
    }

    public LoginIllegalResponseException(String message, int code, VerifyingLoginResult verifyingLoginResult) {
        super(message);
        this.code = code;
        this.verifyingLoginResult = verifyingLoginResult;
    }

    @Override
    public String getMessage() {
        // Example: message "expired" with code 3 gives "expired###3"; the one-argument constructor
        // leaves code at 0.
        return super.getMessage() + SPLIT_SEPARATOR + code;
    }

    public VerifyingLoginResult getVerifyingLoginResult() {
        return verifyingLoginResult;
    }
}
