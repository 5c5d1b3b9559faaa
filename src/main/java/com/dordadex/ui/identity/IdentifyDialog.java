/*
 * Real-name verification dialog. Its arguments set the stage (ANTI_ADDICTION or PAY), whether it
 * can be closed, and the pay parameters. The hint texts come from server-supplied Indulge messages
 * when present, or else from built-in defaults for the stage. Submit checks that both fields are
 * filled, sends the request and shows a loading overlay until it ends. On success the user is
 * marked verified, the stored login result is updated and the engine callback is told. In the PAY
 * stage, both a successful verification and closing the dialog hand the order back to the payment
 * step.
 */
package com.dordadex.ui.identity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.ui.identity.work.AntiApi;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;

/**
 * Description:实名认证
 */
public class IdentifyDialog extends BaseDialogFragment {
    public static final String IDENTIFY_TYPE_KEY = "identify_type";

    public static final String CLOSEABLE_KEY = "closeable";
    public static final String KEY_PAY_ARG = "pay_params";

    //实名所处阶段
    private IdentifyType identifyType = IdentifyType.ANTI_ADDICTION;
    /**
     * Read only when the stage is PAY, and stays null otherwise.
     */
    private PayParams payParams;
    /**
     * getBoolean gives false when the key is absent, which hides the close button.
     */
    private boolean isCloseable;

    private View rootView;

    //loading
    private View loadingView;
    private ImageView loadingIv;
    private Animation animation;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        setCancelable(false);

        Bundle arguments = getArgs();
        if (arguments != null) {
            try {
                // An absent key makes getSerializable return null, replacing the ANTI_ADDICTION
                // default. A value of the wrong type throws and keeps the default.
                identifyType = (IdentifyType) arguments.getSerializable(IDENTIFY_TYPE_KEY);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            if (identifyType != null && identifyType == IdentifyType.PAY) {
                payParams = arguments.getParcelable(KEY_PAY_ARG);
            }
            isCloseable = arguments.getBoolean(CLOSEABLE_KEY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sizes the window on every resume from two dimension resources, so the dialog keeps the
        // user-center dimensions after returning from the background.
        if (getDialog().getWindow() != null) {
            if (getActivity() != null) {
                getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_center_width")
                        , CommonUtils.getDimenResPixelSize("dp_dialog_user_center_height"));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_identify"), container, false);
        rootView.setBackgroundDrawable(CommonUtils.getMipmapRes("dr_dialog_bg"));
        initView();
        return rootView;
    }

    private static final String PAY_ADDITIONAL_TIP = "注：未成年人游戏时长和付费将受限";
    private static final String PAY_NORMAL_TIP = "根据国家规定，未实名用户游戏付费会受限制，请尽快完成实名认证。";
    private static final String UN_IDENTIFY_AND_TIME_TRIGGER_ADDITIONAL_TIP = "注：未成年人游戏时长和付费将受限";
    private static final String UN_IDENTIFY_AND_TIME_TRIGGER_NORMAL_TIP = "根据国家规定，未实名用户只能试玩有限时长，累计在线时长超时将触发强制实名，请您尽快完成实名认证。";

    /**
     * 初始化控件
     */
    private void initView() {
        View close = rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_close"));
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        close.setVisibility(isCloseable ? View.VISIBLE : View.INVISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (identifyType != null && identifyType == IdentifyType.PAY) {
                    if (DordaDexEngine.getEngineInstance().getIdentifyCallback() != null) {
                        DordaDexEngine.getEngineInstance().getIdentifyCallback().identifyCancel();
                    }
                    // In the PAY stage, closing still resumes payment when an order number exists.
                    // For example, order "A1" goes to startPayStep, while a null or empty order
                    // number does not.
                    if (payParams.getOrderNo() != null && !payParams.getOrderNo().isEmpty()) {
                        DordaDexEngine.getEngineInstance().startPayStep(payParams);
                    }
                }
            }
        });

        loadingView = rootView.findViewById(CommonUtils.getWidgetRes("fl_dialog_usercenter_loading"));
        loadingIv = (ImageView) rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_usercenter_loading"));
        // Loaded once and reused by startLoad and endLoad for every request.
        animation = AnimationUtils.loadAnimation(getActivity(), CommonUtils.getAnimRes("lodingimg_animation"));

        final EditText etName = (EditText) rootView.findViewById(CommonUtils.getWidgetRes("et_dialog_certify_input_real_name"));
        final EditText etIdNum = (EditText) rootView.findViewById(CommonUtils.getWidgetRes("et_dialog_certify_input_id_num"));
        final Button btnSubmit = (Button) rootView.findViewById(CommonUtils.getWidgetRes("btn_dialog_certify_confirm"));
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString();
                String idNum = etIdNum.getText().toString();
                // Only empty input is rejected, and the name is checked before the ID number.
                // Whitespace-only text passes to the request.
                if (name.isEmpty()) {
                    CommonUtils.showToast(btnSubmit.getContext(), "姓名不能为空");
                } else if (idNum.isEmpty()) {
                    CommonUtils.showToast(btnSubmit.getContext(), "身份证号码不能为空");
                } else {
                    realNameCertifyRequest(name, idNum);
                }
            }
        });

        TextView tvNormalTip = (TextView) rootView.findViewById(CommonUtils.getWidgetRes("tv_normal_tip"));
        TextView tvAdditionalTip = (TextView) rootView.findViewById(CommonUtils.getWidgetRes("tv_additional_tip"));
        // May be null, or carry no messages. In either case both hint lines use the built-in
        // defaults for the stage.
        Indulge indulge = AntiApi.getInstance().getIndulge();
        // With a null or other stage, neither branch runs and the hint views keep their layout
        // text.
        if (identifyType == IdentifyType.ANTI_ADDICTION) {
            tvNormalTip.setText(indulge != null && indulge.getMsg() != null ? indulge.getMsg().getSmfcm_1001() : UN_IDENTIFY_AND_TIME_TRIGGER_NORMAL_TIP);
            tvAdditionalTip.setText(indulge != null && indulge.getMsg() != null ? indulge.getMsg().getSmfcm_1002() : UN_IDENTIFY_AND_TIME_TRIGGER_ADDITIONAL_TIP);
        } else if (identifyType == IdentifyType.PAY) {
            tvNormalTip.setText(indulge != null && indulge.getMsg() != null ? indulge.getMsg().getSmfcm_1003() : PAY_NORMAL_TIP);
            tvAdditionalTip.setText(indulge != null && indulge.getMsg() != null ? indulge.getMsg().getSmfcm_1004() : PAY_ADDITIONAL_TIP);
        }

    }

    /**
     * 实名认证
     */
    private void realNameCertifyRequest(String realName, String idNum) {
        // Sends name and ID number. The callbacks below drive the loading overlay and what happens
        // after the result.
        HttpManager.realNameCertify(realName, idNum, new JsonCallback<SimpleResponse>() {
            @Override
            public void onStart(Request<SimpleResponse, ? extends Request> request) {
                super.onStart(request);
                startLoad();
            }

            @Override
            public void onSuccess(Response<SimpleResponse> response) {
                // Verification is recorded twice: in the verify flag and in the stored login
                // result, which is reloaded, changed and saved again.
                UserUtils.setVerifyState(true);
                LoginResultBean loginResult = UserUtils.getLoginResult();
                loginResult.setIs_authenticated(true);
                UserUtils.saveLoginResult(loginResult);
                CommonUtils.showToast(getActivity(), "实名成功");
                // The dialog is dismissed before the callback is told, so callers see the result
                // only after it closes.
                dismissAllowingStateLoss();
                //通知实名结果
                if (DordaDexEngine.getEngineInstance().getIdentifyCallback() != null) {
                    DordaDexEngine.getEngineInstance().getIdentifyCallback().identifySuc(loginResult);
                }
                // After success the PAY stage resumes the order under the same order-number rule
                // as closing.
                if (identifyType == IdentifyType.PAY) {
                    if (payParams.getOrderNo() != null && !payParams.getOrderNo().isEmpty()) {
                        DordaDexEngine.getEngineInstance().startPayStep(payParams);
                    }
                }
            }

            @Override
            public void onError(String errorMsg, int code) {
                // Shows the error through the engine's application object rather than the dialog's
                // own activity, and the dialog stays open so the user can try again.
                CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
            }

            @Override
            public void onFinish() {
                // Runs after success or error, so the overlay always clears.
                endLoad();
            }
        });

    }

    /**
     * 开启loading
     */
    public void startLoad() {
        // Shows the overlay and starts the spinner animation that endLoad later clears.
        loadingView.setVisibility(View.VISIBLE);
        loadingIv.startAnimation(animation);
    }

    /**
     * 关闭loading
     */
    public void endLoad() {
        loadingView.setVisibility(View.GONE);
        loadingIv.clearAnimation();
    }
}
