/*
 * Inspects each JSON response body and turns an error code into an exception before the body
 * reaches callers. Bodies that are not JSON, carry the success code or lack a message pass through
 * untouched. A positive error code with a parsable data object becomes a
 * LoginIllegalResponseException holding the parsed VerifyingLoginResult. Every other error becomes
 * an IllegalResponseException with the message and code.
 */
package com.dordadex.http.update.interceptor;

import android.util.Log;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.update.Convert;
import com.dordadex.http.update.IllegalResponseException;
import com.dordadex.http.update.LoginIllegalResponseException;
import com.dordadex.http.update.bean.VerifyingLoginResult;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对返回错误码的特殊处理
 */
public class HandleErrorInterceptor extends ResponseBodyInterceptor {

    public static final String TAG = HandleErrorInterceptor.class.getSimpleName();

    @Override
    Response intercept(Response response, String url, String body) throws IOException {

        // Stays null when body is not a JSON object, which sends the response through unchanged
        // below.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
        } catch (JSONException e) {
            Log.d(TAG, "intercept: " + e.getMessage());
        }

        if (jsonObject == null ||
                jsonObject.optInt("code", -2147483647) == HttpConstants.SUCCESS_CODE ||
                !jsonObject.has("message")) {
            return response;
        }

        // The fallback used for a missing or non-numeric code is negative, so such bodies skip
        // this branch.
        if (jsonObject.optInt("code", -2147483647) > 0) {
            String dataStr = jsonObject.optString("data");
            if (!dataStr.equals("[]")) {    // 由于php返回的null可能是[]，使用Gson解析会出异常
                VerifyingLoginResult verifyingLoginResult;
                try {
                    verifyingLoginResult = Convert.fromJson(dataStr, VerifyingLoginResult.class);
                    throw new LoginIllegalResponseException(jsonObject.optString("message"),
                            jsonObject.optInt("code", -2147483647), verifyingLoginResult);
                } catch (JsonIOException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }


        throw new IllegalResponseException(jsonObject.optString("message"),
                jsonObject.optInt("code", -2147483647));
    }

}
