/*
 * Fetches the real-name verification strategy, caches it through UserUtils, and uses its four
 * flags to decide which identity or minor dialogs open at login, on anti-addiction events and
 * before payment. Each check reads the cache on every call and falls back to a default with all
 * flags set to 1 when nothing is stored, so checks work before the fetch completes.
 * identifyFromLogin either opens the identity dialog or reports success through the engine's
 * identify callback. identifyFromPay either opens a dialog carrying the PayParams, which the
 * dialog needs to resume payment, or continues straight to startPayStep.
 */
package com.cybefen.clustersdk.utils;

import android.os.Bundle;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.ui.identity.IdentifyConfig;
import com.dordadex.ui.identity.IdentifyDialogHelper;
import com.dordadex.ui.identity.IdentifyType;
import com.dordadex.ui.identity.work.AntiApi;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.user.UserUtils;

public class IdentifyConfigUtils {

    private static final String TAG = "IdentifyConfigUtils";

    /**
     * A reply with a nonzero code stores the all-on default instead of keeping the previous
     * config; only onSuccess is handled here.
     */
    public static void getIdentifyConfigFromServer() {
        OkGo.<LzyResponse<IdentifyConfig>>get("https://api.sdk-backend.example/sdk/v1/real/name/auth/strategy")
                .execute(new JsonCallback<LzyResponse<IdentifyConfig>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<IdentifyConfig>> response) {
                        LzyResponse<IdentifyConfig> data = response.body();
                        if (data.code == 0) {
                            UserUtils.saveIdentifyConfig(data.data);
                        } else {
                            UserUtils.saveIdentifyConfig(generateDefaultIdentifyConfig());
                        }
                    }
        });
    }

    /**
     * With every flag at 1, all four check methods below return true.
     */
    public static IdentifyConfig generateDefaultIdentifyConfig() {
        IdentifyConfig identifyConfig = new IdentifyConfig();
        identifyConfig.setIs_mandatory_real_name(1);
        identifyConfig.setIs_close_real_name_auth(1);
        identifyConfig.setIs_pay_real_name_auth(1);
        identifyConfig.setIs_close_pay_real_name_auth(1);
        return identifyConfig;
    }

    public static boolean checkIfLoginIdentifyDialogShow() {
        IdentifyConfig identifyConfig = getIdentifyConfig();
        return identifyConfig.getIs_mandatory_real_name() == 1;
    }

    public static boolean checkIfLoginIdentifyDialogCloseShow() {
        IdentifyConfig identifyConfig = getIdentifyConfig();
        return identifyConfig.getIs_close_real_name_auth() == 1;
    }

    public static boolean checkIfPayIdentifyDialogShow() {
        IdentifyConfig identifyConfig = getIdentifyConfig();
        return identifyConfig.getIs_pay_real_name_auth() == 1;
    }

    public static boolean checkIfPayIdentifyDialogCloseShow() {
        IdentifyConfig identifyConfig = getIdentifyConfig();
        return identifyConfig.getIs_close_pay_real_name_auth() == 1;
    }

    /**
     * The default built for a null cache is returned but not stored, so each call builds a new one
     * until a config is saved.
     */
    private static IdentifyConfig getIdentifyConfig() {
        IdentifyConfig identifyConfig = UserUtils.getIdentifyConfig();
        if (identifyConfig == null) {
            identifyConfig = generateDefaultIdentifyConfig();
        }
        return identifyConfig;
    }

    /**
     * Four cases: unauthenticated with mandatory on opens a dialog that is closeable per its flag;
     * authenticated with mandatory off calls identifySuc; unauthenticated with mandatory off and
     * authenticated with mandatory on both do nothing here.
     */
    public static void identifyFromLogin(LoginResultBean loginResultBean) {
        boolean isAuthenticated = loginResultBean.isIs_authenticated();
        if (!isAuthenticated && checkIfLoginIdentifyDialogShow()) {

            Bundle bundle = new Bundle();

            bundle.putSerializable("identify_type", IdentifyType.ANTI_ADDICTION);
            bundle.putBoolean("closeable", checkIfLoginIdentifyDialogCloseShow());
            IdentifyDialogHelper.getInstance().showIdentify(bundle);

        } else if (isAuthenticated && !checkIfLoginIdentifyDialogShow()) {
            //已经实名认证且服务器未开启强制实名时，直接回调认证成功
            if (DordaDexEngine.getEngineInstance().getIdentifyCallback() != null) {
                DordaDexEngine.getEngineInstance().getIdentifyCallback().identifySuc(loginResultBean);
            }
        }
    }

    /**
     * The indulge is stored on AntiApi before any dialog opens; type "auth" opens the identity
     * dialog, "offline" opens the minor logout dialog, and any other type is only stored.
     */
    public static void identifyFromAntiAddiction(Indulge indulge) {
        // 打开防沉迷
        AntiApi.getInstance().setIndulge(indulge);
        Bundle bundle = new Bundle();
        bundle.putBoolean("closeable", indulge.isCloseable());
        if (indulge.getType().equals("auth")) {
            bundle.putSerializable("identify_type", IdentifyType.ANTI_ADDICTION);
            IdentifyDialogHelper.getInstance().showIdentify(bundle);
        } else if (indulge.getType().equals("offline")) {
            bundle.putSerializable("minority_type", IdentifyType.MINORITY_LOGOUT);
            IdentifyDialogHelper.getInstance().showMinority(bundle);
        }
    }

    public static void identifyFromPay(String payLimit, boolean isClose, PayParams payParams) {

            // Null or empty payLimit means no restriction, so payment starts directly.
            if (payLimit == null || payLimit.isEmpty()) {
                DordaDexEngine.getEngineInstance().startPayStep(payParams);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("closeable", isClose);
            // Both type keys are set to PAY, so whichever dialog opens reads the same type along
            // with the pay_params it needs to resume payment.
            bundle.putSerializable("identify_type", IdentifyType.PAY);
            bundle.putSerializable("minority_type", IdentifyType.PAY);
            bundle.putParcelable("pay_params", payParams);
            if (payLimit.equals("auth")) {
                IdentifyDialogHelper.getInstance().showIdentify(bundle);
            } else if (payLimit.equals("pay_limit")) {
                IdentifyDialogHelper.getInstance().showMinority(bundle);
            } else {
                DordaDexEngine.getEngineInstance().startPayStep(payParams);
            }
    }

}
