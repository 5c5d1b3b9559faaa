/*
 * A real-name verification form shown as a frameless, non-cancelable dialog fragment. The two
 * close icons dismiss the dialog and report cancel, and confirm sends the name and ID to the
 * server. A code of 0 marks the user verified, dismisses the dialog and reports success. Any other
 * code, or a transport error, shows a toast and reports failure while the dialog stays open for
 * another try.
 */
package com.obmenia.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.lzy.okgo.model.Response;

/**
 * 实名认证表单（dialog_identify），结果告诉 AuthenticationListener。
 */
public class AuthenticationDialog extends DialogFragment {

    public interface AuthenticationListener {
        void onAuthenticationSuccess();

        void onAuthenticationFail(String msg);

        void onAuthenticationCancel();
    }

    /**
     * Optional: every callback checks it for null, so leaving it unset is allowed.
     */
    private AuthenticationListener listener;
    private EditText etName;
    private EditText etId;

    public void setAuthenticationListener(AuthenticationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Because the dialog is non-cancelable, back and outside touches do not close it; it
        // closes only through the close icons or a successful certify.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_identify"), container, false);
        etName = (EditText) rootView.findViewById(CommonUtils.getWidgetRes("et_dialog_certify_input_real_name"));
        etId = (EditText) rootView.findViewById(CommonUtils.getWidgetRes("et_dialog_certify_input_id_num"));
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the cancel callback runs.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onAuthenticationCancel();
                }
            }
        };
        // The back and close icons share one listener, so both cancel the same way.
        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_certify_back")).setOnClickListener(close);
        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_close")).setOnClickListener(close);
        rootView.findViewById(CommonUtils.getWidgetRes("btn_dialog_certify_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                certify();
            }
        });
        return rootView;
    }

    private void certify() {
        // Both fields are sent as read, with no local check for empty input.
        HttpManager.realNameCertify(CommonUtils.getEditText(etName), CommonUtils.getEditText(etId), new JsonCallback<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                SimpleResponse resp = response.body();
                // Only code 0 counts as success, and the verified state is saved before the
                // listener is told.
                if (resp.code == 0) {
                    UserUtils.setVerifyState(true);
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onAuthenticationSuccess();
                    }
                } else {
                    // A non-zero code is routed into onError with the server's message, so the
                    // user sees business failures and transport failures the same way.
                    onError(resp.message, resp.code);
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                // On failure the dialog stays open, so the user can correct the fields and confirm
                // again.
                CommonUtils.showToast(getActivity(), errorMsg);
                if (listener != null) {
                    listener.onAuthenticationFail(errorMsg);
                }
            }
        });
    }
}
