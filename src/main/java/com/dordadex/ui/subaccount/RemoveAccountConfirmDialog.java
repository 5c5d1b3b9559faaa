/*
 * A dialog fragment that asks the user to confirm removing the account named in its arguments. The
 * user cannot cancel it by tapping outside, so only the close icon or the confirm button dismisses
 * it. Confirm runs the RemoveCallback first and then dismisses. The callback is a plain field set
 * through setRemoveCallback, so it must be set on the instance being shown, and a recreated
 * fragment has none.
 */
package com.dordadex.ui.subaccount;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;

public class RemoveAccountConfirmDialog extends BaseDialogFragment {
    private View rootView;
    private String username;
    public static final String USERNAME_KEY = "username";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Arguments must be set before showing; without them getArguments returns null and this
        // line throws. A missing username becomes an empty string in the prompt.
        Bundle arguments = getArguments();
        username = arguments.getString(USERNAME_KEY, "");
        // 点击外部不可取消
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CommonUtils.getLayoutRes("layout_dialog_remove_account_confirm"), container, false);
        initView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is sized here rather than in onCreate because the dialog's window exists by
        // onResume; the sizes come from dimension resources in pixels.
        Dialog dialog = getDialog();
        if (dialog.getWindow() != null && getActivity() != null) {
            dialog.getWindow().setLayout(
                    CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"),
                    CommonUtils.getDimenResPixelSize("dp_dialog_pay_height"));
        }
    }

    private void initView() {
        View ivClose = rootView.findViewById(CommonUtils.getWidgetRes("iv_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss avoids an exception when the host's state has already
                // been saved.
                dismissAllowingStateLoss();
            }
        });
        TextView tvRemoveConfirm = rootView.findViewById(CommonUtils.getWidgetRes("tv_remove_confirm"));
        tvRemoveConfirm.setText(String.format("确定移除%s账号?", username));
        View btnConfirm = rootView.findViewById(CommonUtils.getWidgetRes("btn_confirm"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, confirming just closes the dialog.
                if (removeCallback != null) {
                    removeCallback.onRemove();
                }
                dismissAllowingStateLoss();
            }
        });
    }

    private RemoveCallback removeCallback;

    public interface RemoveCallback {
        void onRemove();
    }

    public void setRemoveCallback(RemoveCallback removeCallback) {
        this.removeCallback = removeCallback;
    }
}
