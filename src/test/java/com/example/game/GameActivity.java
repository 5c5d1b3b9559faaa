/*
 * Serves as the example game's only activity. In onCreate it initialises the SDK with game id 8008
 * and an icon resource name, and registers itself as the SDK's callback. Each lifecycle and system
 * callback calls super first, then forwards the same event to the BeApi singleton. Results come
 * back through onResult and onLoginResult and are printed. lastCode keeps the most recent result
 * code for ExampleGame to poll.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obmenia.SDKCallBack;
import com.obmenia.sdk.BeApi;

import java.net.URLDecoder;

/** The game's activity: starts the SDK, hands it its lifecycle and prints what the SDK reports back. */
public class GameActivity extends Activity implements SDKCallBack {
    /** The last result code the SDK reported. */
    volatile int lastCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = new Bundle();
        params.putString("gameId", "8008");
        params.putString("iconName", "shape_button_copy_bg");
        // The activity is passed as both context and callback. This runs in onCreate so the SDK is
        // set up before the onStart and onResume forwarded below.
        BeApi.getInstance().initSDK(this, params, this);
    }

    @Override
    public void onResult(int code, String msg) {
        // Written from whichever thread the SDK reports on; being volatile, the write is seen by
        // ExampleGame's polling loop.
        lastCode = code;
        System.out.println("[SDK] code=" + code + " " + msg);
    }

    @Override
    public void onLoginResult(String data) {
        try {
            // The login data arrives URL-encoded, so it is decoded as UTF-8 before printing;
            // BeApiTest parses the same decoded text as JSON.
            System.out.println("[SDK] login " + URLDecoder.decode(data, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch only satisfies
            // the checked exception.
            throw new RuntimeException(e);
        }
    }

    // the activity hands each lifecycle call on to the SDK
    @Override
    protected void onStart() {
        super.onStart();
        // super runs first in each of these overrides, then the SDK sees the same event with this
        // activity.
        BeApi.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BeApi.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BeApi.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BeApi.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        BeApi.getInstance().onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BeApi.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the lifecycle calls above, this and the calls below pass only the event data, not
        // the activity.
        BeApi.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BeApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BeApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BeApi.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BeApi.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        BeApi.getInstance().onWindowFocusChanged(hasFocus);
    }
}
