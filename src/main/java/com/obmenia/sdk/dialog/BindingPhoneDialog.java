/*
 * A phone-binding form in a frameless, non-cancelable dialog fragment that works in two server
 * steps. Requesting a code needs a non-empty phone, starts the button countdown at once and stops
 * it again if the SMS request fails. Binding sends the phone and code; on code 0 it stores the
 * phone locally, dismisses the dialog and reports success. Other codes and transport errors show a
 * toast and report failure while the dialog stays open, and the back or close icons dismiss it and
 * report cancel.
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
import com.dordadex.view.GetYzmButtonView;
import com.lzy.okgo.model.Response;

/**
 * 绑定手机：获取验证码、绑定，结果告诉 BindingPhoneListener。
 */
public class BindingPhoneDialog extends DialogFragment {

    public interface BindingPhoneListener {
        void onBindSuccess(String phone);

        void onBindFail(String msg);

        void onBindCancel();
    }

    private BindingPhoneListener listener;
    private EditText etPhone;
    private EditText etCode;
    /**
     * Countdown button: its timer starts when a code is requested and stops when that request
     * fails.
     */
    private GetYzmButtonView gbvGetCode;

    public void setBindingPhoneListener(BindingPhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Only the icons or a successful bind close this dialog.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bindphone"), container, false);
        etPhone = (EditText) rootView.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_phone"));
        etCode = (EditText) rootView.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_smscode"));
        gbvGetCode = (GetYzmButtonView) rootView.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bindphonelayout_getsmscode"));
        gbvGetCode.setGetYZMClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the cancel callback runs.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onBindCancel();
                }
            }
        };
        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_back")).setOnClickListener(close);
        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close")).setOnClickListener(close);
        rootView.findViewById(CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
        return rootView;
    }

    private void getSmsCode() {
        String phone = CommonUtils.getEditText(etPhone);
        // Only an empty phone is rejected locally; any non-empty text is sent.
        if (phone.isEmpty()) {
            CommonUtils.showToast(getActivity(), "请输入手机号");
            return;
        }
        // The countdown starts before the request is sent, and onError stops it again after a
        // failed request.
        gbvGetCode.startCountdown();
        HttpManager.userBindPhoneSms(phone, new JsonCallback<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                // On success only the server's message is shown, and the countdown keeps running.
                CommonUtils.showToast(getActivity(), response.body().message);
            }

            @Override
            public void onError(String errorMsg, int code) {
                gbvGetCode.stopCountDown();
                CommonUtils.showToast(getActivity(), errorMsg);
            }
        });
    }

    private void bindPhone() {
        // Final so the callback stores and reports the same phone that was sent, even if the field
        // changes meanwhile.
        final String phone = CommonUtils.getEditText(etPhone);
        if (phone.isEmpty()) {
            CommonUtils.showToast(getActivity(), "请输入手机号");
            return;
        }
        // The code field is sent as typed, with no local check.
        HttpManager.userBindPhone(phone, CommonUtils.getEditText(etCode), new JsonCallback<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                SimpleResponse resp = response.body();
                if (resp.code == 0) {
                    // The phone is stored before dismissal and before the listener is told.
                    UserUtils.bindUserPhone(phone);
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        listener.onBindSuccess(phone);
                    }
                } else {
                    // A non-zero code reuses onError, so the toast and the failure callback match
                    // those for transport errors.
                    onError(resp.message, resp.code);
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                // The dialog is left open, so the user can retry the bind.
                CommonUtils.showToast(getActivity(), errorMsg);
                if (listener != null) {
                    listener.onBindFail(errorMsg);
                }
            }
        });
    }
}
