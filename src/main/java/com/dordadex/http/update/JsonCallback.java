/*
 * Subclasses override onError(String, int) and onLoginException, whose defaults only log. Each
 * request goes through onStart and then convertResponse before OkGo delivers success or error, and
 * the Authorization kept through UserUtils links each response to the next request.
 */
package com.dordadex.http.update;

import android.text.TextUtils;
import android.util.Log;

import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.user.UserUtils;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the response through JsonConvert with the callback's type, carries and keeps the login
 * token, and turns every failure into onError(String, int) or, for a login exception with its
 * data, into onLoginException alone.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    /**
     * Header name used both to send the login token and to receive a new one.
     */
    private static final String AUTHORIZATION = "Authorization";

    /**
     * Set by the Type constructor or resolved lazily in convertResponse; a non-null clazz is used
     * instead of it.
     */
    private Type type;
    private Class<T> clazz;

    /**
     * With this constructor the callback must be a direct parameterized subclass, such as new
     * JsonCallback<Foo>() {}; otherwise the cast in convertResponse throws ClassCastException.
     */
    public JsonCallback() {
    }

    public JsonCallback(Type type) {
        this.type = type;
    }

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // 请求带上登录时保存的 Authorization
        String auth = UserUtils.getAuth();
        // A missing or empty token sends no header at all.
        if (!TextUtils.isEmpty(auth)) {
            request.headers(AUTHORIZATION, auth);
        }
    }

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // 保存服务端下发的 Authorization，onSuccess 中即可读取
        String auth = response.header(AUTHORIZATION);
        // Saved before parsing, so the token is kept even if parsing then throws.
        if (!TextUtils.isEmpty(auth)) {
            UserUtils.saveAuth(auth);
        }
        if (clazz != null) {
            return new JsonConvert<T>(clazz).convertResponse(response);
        }
        if (type == null) {
            // For new JsonCallback<LzyResponse<Foo>>() {} this yields LzyResponse<Foo>, and it is
            // stored in type so later responses skip the lookup.
            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return new JsonConvert<T>(type).convertResponse(response);
    }

    @Override
    public void onError(Response<T> response) {
        super.onError(response);
        Throwable e = response.getException();
        // A login exception that carries data goes only to onLoginException; without data it is
        // handled by the branches below.
        if (e instanceof LoginIllegalResponseException
                && ((LoginIllegalResponseException) e).getVerifyingLoginResult() != null) {
            onLoginException(((LoginIllegalResponseException) e).getVerifyingLoginResult());
        } else if (e instanceof IllegalResponseException) {
            String msg = e.getMessage();
            int code = ((IllegalResponseException) e).getCode();
            // LoginIllegalResponseException 的 message 为 "msg###code"
            int index = msg == null ? -1 : msg.lastIndexOf(LoginIllegalResponseException.SPLIT_SEPARATOR);
            if (e instanceof LoginIllegalResponseException && index >= 0) {
                code = Integer.parseInt(msg.substring(index + LoginIllegalResponseException.SPLIT_SEPARATOR.length()));
                msg = msg.substring(0, index);
            }
            // A null or empty message is replaced by the fallback text, and code stays 0 when the
            // exception was built without one.
            onError(TextUtils.isEmpty(msg) ? "请求失败" : msg, code);
        } else if (e instanceof IllegalStateException) {
            // Keeps the exception's own message, with code -1.
            onError(TextUtils.isEmpty(e.getMessage()) ? "请求失败" : e.getMessage(), -1);
        } else if (response.code() == 404 || response.code() >= 500) {
            onError("服务器出错", response.code());
        } else if (e instanceof IOException) {
            // A network failure without a 404 or 5xx status gets code -1.
            onError("网络连接出错", -1);
        } else {
            // Anything else, such as a Gson parse error, is reported as a parse failure together
            // with the HTTP status.
            onError("数据解析出错", response.code());
        }
    }

    /**
     * Default only logs; code is a server code, an HTTP status or -1, depending on which branch of
     * onError chose it.
     */
    public void onError(String errorMsg, int code) {
        Log.d("JsonCallback", "onError: " + code + " " + errorMsg);
    }

    /**
     * Default only logs; override it to handle the returned accounts.
     */
    public void onLoginException(VerifyingLoginResult verifyingLoginResult) {
        Log.d("JsonCallback", "onLoginException");
    }
}
