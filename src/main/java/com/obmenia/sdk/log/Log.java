/*
 * Static logging helpers: i and e use one fixed tag, and the two-argument e lets the caller choose
 * the tag.
 */
package com.obmenia.sdk.log;

/**
 * 固定 tag 的日志。
 */
public class Log {
    private static final String TAG = "buer";

    public static void i(String msg) {
        // String.valueOf turns a null message into the text null, because android.util.Log throws
        // on a null message.
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
