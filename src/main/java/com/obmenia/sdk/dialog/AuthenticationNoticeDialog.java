/*
 * A non-cancelable notice that asks the user to verify their real name. Confirming opens the
 * verification form and gives it the same listener, so the form's results go straight to the
 * caller. Declining reports cancel. As usual for AlertDialog buttons, either choice also closes
 * the notice.
 */
package com.obmenia.sdk.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 实名认证提示，确认后打开实名认证表单 AuthenticationDialog。
 */
public class AuthenticationNoticeDialog extends DialogFragment {
    private AuthenticationDialog.AuthenticationListener listener;

    public void setAuthenticationListener(AuthenticationDialog.AuthenticationListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Blocks back and outside touches, so the user must pick one of the two buttons.
        setCancelable(false);
        return new AlertDialog.Builder(getActivity())
                .setTitle("实名认证")
                .setMessage("根据国家规定，游戏用户需要进行实名认证，请尽快完成实名认证。")
                .setPositiveButton("去认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthenticationDialog authenticationDialog = new AuthenticationDialog();
                        // The listener is passed on as it is, even if null; the form checks it
                        // before each callback.
                        authenticationDialog.setAuthenticationListener(listener);
                        // Shown through this fragment's manager under a fixed tag.
                        authenticationDialog.show(getFragmentManager(), "AuthenticationDialog");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onAuthenticationCancel();
                        }
                    }
                })
                .create();
    }
}
