/*
 * Lifecycle hooks that a channel plugin registers through BeSdk.setActivityCallback. BeSdk
 * forwards onCreate (with a null bundle), onNewIntent and onResume from its launcher methods; the
 * other methods mirror the Activity callbacks of the same names.
 */
package com.obmenia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 渠道插件注册的 Activity 生命周期回调。
 */
public interface MainActivityCallback {
    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onConfigurationChanged(Configuration newConfig);
}
