/*
 * Shows a dialog with the user agreement and privacy policy texts and their URLs, and runs the
 * caller's next step when the agree button is pressed.
 */
package com.obmenia.sdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dordadex.http.constant.HttpConstants;

/**
 * 协议指引：显示用户协议与隐私政策提示，同意后执行 next。
 */
public class ProtocolGuideline {

    /**
     * next must be non-null. The dialog offers no decline button, and setCancelable(false) blocks
     * the back key and outside taps, so agreeing is the only exit the dialog offers.
     */
    public static void showOnlyBySdk(Activity activity, final Runnable next) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意《用户协议》" + HttpConstants.USER_PROTOCOL_URL + " 和《隐私政策》" + HttpConstants.PRIVACY_PROTOCOL_URL + " 后进入游戏。")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs on the main thread from the button click, after the dialog has been
                        // dismissed by the standard AlertDialog button behavior.
                        next.run();
                    }
                })
                .show();
    }
}
