/*
 * Looks up resources by name in the package of the application context that DordaDexEngine holds,
 * and handles a few UI chores: toasts from any thread, trimmed input text, a hidden navigation
 * bar, escaping non-ASCII text and formatting fen amounts as yuan. Every resource getter goes
 * through getRes, so each one needs the engine to already hold its application. One main-thread
 * Handler is created on first use and shared by showToast and any other caller of getHandler.
 */
package com.dordadex.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dordadex.engine.DordaDexEngine;

import java.math.BigDecimal;

/**
 * 通用工具：按名称查找资源（游戏包名下的 R），Toast，输入框取值等
 */
public class CommonUtils {

    /**
     * Created on first use inside the synchronized getHandler and bound to the main looper, so
     * work posted to it runs on the UI thread.
     */
    private static Handler handler;

    private static Context getContext() {
        return DordaDexEngine.getEngineInstance().getMyapplication();
    }

    /**
     * The lookup uses the context's own package name, so the resource must exist in that package.
     * getIdentifier returns 0 when nothing matches; the dimen, drawable and color getters pass
     * that 0 to Resources, which throws Resources.NotFoundException.
     */
    private static int getRes(String name, String type) {
        Context context = getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutRes(String name) {
        return getRes(name, "layout");
    }

    public static int getWidgetRes(String name) {
        return getRes(name, "id");
    }

    public static int getStyleRes(String name) {
        return getRes(name, "style");
    }

    public static int getAnimRes(String name) {
        return getRes(name, "anim");
    }

    public static int getDimenResPixelSize(String name) {
        return getContext().getResources().getDimensionPixelSize(getRes(name, "dimen"));
    }

    public static Drawable getDrawableRes(String name) {
        return getContext().getResources().getDrawable(getRes(name, "drawable"));
    }

    public static Drawable getMipmapRes(String name) {
        return getContext().getResources().getDrawable(getRes(name, "mipmap"));
    }

    /**
     * @return 颜色值（ARGB），不是资源id
     */
    public static int getColorRes(String name) {
        return getContext().getResources().getColor(getRes(name, "color"));
    }

    /**
     * 主线程共用的Handler
     */
    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * 显示Toast，可在任意线程调用（非主线程时切到主线程）；消息为空时不显示
     */
    public static void showToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // The application context is used so that a posted Runnable does not hold on to an
        // Activity that may finish before it runs.
        final Context appContext = context.getApplicationContext();
        // Comparing loopers tells whether this is the main thread: on it the toast shows directly,
        // and otherwise it is posted to the shared main-thread Handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 输入框内容（去掉首尾空格），不会返回null
     */
    public static String getEditText(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * 隐藏虚拟按键，系统栏再次出现时重新隐藏
     */
    public static void hideNav(final Window window) {
        if (window != null) {
            // Hides the navigation bar right away; the listener below applies a fuller set of
            // flags again on each system UI visibility change, for example after the user swipes
            // the bars back.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                    // IMMERSIVE_STICKY exists from KitKat (API 19); older versions fall back to
                    // LOW_PROFILE, which dims the bars instead of keeping them hidden.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    } else {
                        uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    }
                    window.getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
        }
    }

    /**
     * 非ASCII字符转为 \\uXXXX（用作http header），ASCII原样保留，所以重复转换不再改变结果；charset 未用到
     */
    public static String toUnicode(String s, String charset) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * 分转元，如 "600" -> "6.00"
     */
    public static String fenConvertToYuan(String fen) {
        // Example: "600" becomes 6.00, "5" becomes 0.05, and "1234.5" becomes 12.345, which
        // HALF_UP rounds to 12.35. A non-numeric string makes the BigDecimal constructor throw
        // NumberFormatException.
        return new BigDecimal(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
