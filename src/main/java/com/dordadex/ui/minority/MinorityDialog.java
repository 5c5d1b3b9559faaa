/*
 * Shows a non-cancelable dialog telling a minor either to log off for rest (time limit or curfew)
 * or that a payment exceeds the minor's limits. onCreate reads the dialog type, the closeable flag
 * and optional payment parameters from the arguments. onCreateView inflates the layout and
 * initView fills it, and onResume sizes the window. Tip texts come from AntiApi's Indulge messages
 * when present, otherwise from the built-in constants. The close button resumes a pending payment,
 * and the operator button logs out for the logout type, then dismisses.
 */
package com.dordadex.ui.minority;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cybefen.clustersdk.ClusterSdk;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.ui.identity.IdentifyType;
import com.dordadex.ui.identity.work.AntiApi;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.utils.CommonUtils;

public class MinorityDialog extends BaseDialogFragment {
    /**
     * view root view
     */
    private View rootView;
    /**
     * star arguments key - type
     */
    public static final String MINORITY_TYPE_KEY = "minority_type";
    /**
     * star arguments key - closeable
     */
    public static final String CLOSEABLE_KEY = "closeable";
    /**
     * 从充值页面带参数过来 继续调起充值
     */
    public static final String KEY_PAY_ARG = "pay_params";
    /**
     * 未成年 下线休息
     */
    private static final String MINORITY_LOGOUT_NORMAL_TIP = "您今日累计游戏时间已超时或当前处于未成年宵禁时段，需要您先下线休息。";
    /**
     * 未成年 下线休息 附加提示
     */
    private static final String MINORITY_LOGOUT_ADDITIONAL_TIP = "请合理安排游戏时间，享受健康生活！";
    /**
     * 充值限额
     */
    private static final String MINORITY_PAY_NORMAL_TIP = "您的单笔充值金额或本月累计充值金额已超过未成年用户充值金额限制，您可以尝试降低充值金额后再试，若仍无法正常充值，请下月再试。";
    /**
     * 充值限额 附加提示
     */
    private static final String MINORITY_PAY_ADDITIONAL_TIP = "若您不属于上述情况，请联系客服处理。";

    /**
     * Defaults to the logout dialog when no arguments bundle is supplied.
     */
    private IdentifyType minorityType = IdentifyType.MINORITY_LOGOUT;
    /**
     * Stays false unless the arguments set it, which keeps the close button hidden.
     */
    private boolean isCloseable;
    /**
     * Payment handed over from the recharge page, restarted when the close button is used.
     */
    private PayParams payParams;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // With cancelable off, back press and outside touches do not dismiss the dialog, so the
        // user must press one of its buttons.
        setCancelable(false);
        Bundle arguments = getArgs();
        if (arguments != null) {
            try {
                // A failed cast is caught and logged, leaving the default type in place.
                minorityType = (IdentifyType) arguments.getSerializable(MINORITY_TYPE_KEY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            isCloseable = arguments.getBoolean(CLOSEABLE_KEY);
            payParams = arguments.getParcelable(KEY_PAY_ARG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //reset dialog size
        if (getDialog().getWindow() != null && getActivity() != null) {
            // The window is resized on every resume to the fixed minority width and height read
            // from dimension resources, once the dialog window exists.
            getDialog().getWindow().setLayout(
                            CommonUtils.getDimenResPixelSize("dp_dialog_minority_width"),
                    CommonUtils.getDimenResPixelSize("dp_dialog_minority_height")
            );
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_minority"), container, false);
        rootView.setBackgroundDrawable(CommonUtils.getMipmapRes("dr_dialog_bg"));
        initView();
        return rootView;
    }

    private void initView() {
        // 关闭按钮
        View closeIv = rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_close"));
        // INVISIBLE rather than GONE, so the hidden button still keeps its space in the layout.
        closeIv.setVisibility(isCloseable ? View.VISIBLE : View.INVISIBLE);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses before any payment restarts, and the payment restarts only
                // for a non-empty order number.
                dismissAllowingStateLoss();
                if (payParams != null && !payParams.getOrderNo().isEmpty()) {
                    DordaDexEngine.getEngineInstance().startPayStep(payParams);
                }
            }
        });

        TextView tvNormalTip = rootView.findViewById(CommonUtils.getWidgetRes("tv_normal_tip"));
        TextView tvAdditionalTip = rootView.findViewById(CommonUtils.getWidgetRes("tv_additional_tip"));
        Button btnOperator = rootView.findViewById(CommonUtils.getWidgetRes("btn_operator"));
        // Each tip below falls back to its constant when Indulge or its message object is null.
        // Otherwise it uses the matching Indulge message field.
        final Indulge indulge = AntiApi.getInstance().getIndulge();
        // For a type other than logout or pay, neither branch runs, so the tip and button texts
        // keep their layout values.
        if (minorityType == IdentifyType.MINORITY_LOGOUT) {
            //未成年人下线休息
            tvNormalTip.setText(indulge == null || indulge.getMsg() == null ? MINORITY_LOGOUT_NORMAL_TIP : indulge.getMsg().getSmfcm_1005());
            tvAdditionalTip.setText(indulge == null || indulge.getMsg() == null ?  MINORITY_LOGOUT_ADDITIONAL_TIP : indulge.getMsg().getSmfcm_1006());
            btnOperator.setText("下线休息");
        } else if (minorityType == IdentifyType.PAY) {
            //充值限额
            tvNormalTip.setText(indulge == null || indulge.getMsg() == null ?  MINORITY_PAY_NORMAL_TIP : indulge.getMsg().getSmfcm_1007());
            tvAdditionalTip.setText(indulge == null || indulge.getMsg() == null ?  MINORITY_PAY_ADDITIONAL_TIP : indulge.getMsg().getSmfcm_1008());
            btnOperator.setText("确定");
        }
        btnOperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the logout type logs the user out through ClusterSdk, while the pay type
                // just closes the dialog.
                if (minorityType == IdentifyType.MINORITY_LOGOUT) {
                    ClusterSdk.logout(getActivity());
                }
                dismissAllowingStateLoss();
            }
        });
    }
}
