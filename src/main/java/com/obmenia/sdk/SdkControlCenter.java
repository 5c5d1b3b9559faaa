/*
 * Holds SDK-wide helpers behind one lazily created instance. It reads the account name and user id
 * from the session in BaseInfo, loads app ids and the channel into BaseInfo through CommonUtils,
 * and stores the screen orientation. It also forwards action logs, shows bind-phone and
 * authentication dialogs, and requests the pay platform before showing a pay dialog. Most methods
 * read or write BaseInfo static fields rather than instance state, so loadAppInfo should run
 * before anything that reads them, such as startPayOrder.
 */
package com.obmenia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.obmenia.BeSdk;
import com.obmenia.PayParams;
import com.obmenia.analytics.PaymentReporter;
import com.obmenia.connect.ConnectManager;
import com.obmenia.logreport.ErrorReporter;
import com.obmenia.sdk.dialog.AuthenticationDialog;
import com.obmenia.sdk.dialog.AuthenticationNoticeDialog;
import com.obmenia.sdk.dialog.BindingPhoneDialog;
import com.obmenia.sdk.dialog.PayDialog;
import com.obmenia.sdk.log.Log;
import com.obmenia.sdk.model.PayOrderResult;
import com.obmenia.sdk.model.PayTypeResult;
import com.obmenia.sdk.net.http.CallBackAdapter;
import com.obmenia.sdk.net.service.BaseService;
import com.obmenia.sdk.net.status.BaseInfo;
import com.obmenia.sdk.utils.CommonUtils;
import com.obmenia.sdk.utils.HttpUtils;

/**
 * 使用单例模式，管理SDK控制中心
 */
public class SdkControlCenter {
    private Activity activity;
    private static SdkControlCenter instance;
    private static final String TAG = "TwControlCenter";
    /**
     * Starts true; only its getter and setter touch it here.
     */
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static SdkControlCenter getInstance() {
        if (instance == null) {
            instance = new SdkControlCenter();
        }
        return instance;
    }

    /**
     * 获取当前的通行证号
     */
    public String getAccount(Context mContext) {
        // Stays empty when there is no session, and also when reading the name throws, since the
        // catch logs and falls through to this value.
        String result = "";
        try {
            if (BaseInfo.gSessionObj != null) {
                result = BaseInfo.gSessionObj.getInfo().getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("getAccount:LoginReturn is null");
        }
        return result;
    }

    //获取下单结果，并启动支付
    public void startPayOrder(final Activity activity,final PayParams mPayParams, final PayOrderResult orderResult){
        // Needs a logged-in user, because the user name is read without a null check. It sends
        // BaseInfo.gChannelId as the platform, so loadAppInfo or BeApi.getChannel should have set
        // it first. A progress dialog shows on the given activity while the request runs.
        HttpUtils.getInstance()
                .post().url(BaseService.getURL_LOGIN())
                .addDo("pay")
                .addParams("uname", BeSdk.getInstance().getUser().getUsername())
                .addParams("platform",BaseInfo.gChannelId)
                .isShowprogressDia(activity,true,"下单成功，正在启动支付")
                .build()
                .execute(new CallBackAdapter<PayTypeResult>(PayTypeResult.class) {
                    @Override
                    protected void onNext(PayTypeResult result) {
                        // A reply without info is ignored. Official channels always get the pay
                        // dialog, and others only when the platform is "1"; e.g. platform "2" on a
                        // non-official channel reports the pay params and shows no dialog.
                        if (result.getInfo() != null){
                            Log.i("PayType result: "+result.getInfo().getPlatform());
                            if (ConnectManager.isOfficialChannel() ||  result.getInfo().getPlatform().equals("1")){
                                // orderResult must carry info, because its discount is read here.
                                PayDialog.showPayDialog(activity, result.getInfo().getPlatform(), orderResult.getInfo().getDiscount());
                            }else {
                                PaymentReporter.getInstance().report(mPayParams);
                            }
                        }
                    }

                    @Override
                    public void onErrorData(int code, String msg, String url, String params) {
                        // Failures go to ErrorReporter with type 1 and the message prefixed by
                        // "pay: ", along with the request url and params.
                        ErrorReporter.getInstance().reportError(1, "pay: " + msg, url, params);
                    }
                });
    }

    public void loadAppInfo(Activity mActivity){
        // Keeps the activity in BaseInfo.gContext, which BeApi.onActivityResult later reads.
        BaseInfo.gContext = mActivity;
        // The game id is read as an int and stored as its decimal string.
        BaseInfo.gAppId = CommonUtils.getIntFromMateData(mActivity, "BUER_GAME_ID")+"";
        BaseInfo.gAppKey = CommonUtils.getStringFromMateData(mActivity, "BUER_APP_KEY");
        BaseInfo.gWXAppId = CommonUtils.getStringFromMateData(mActivity, "BUER_WXAPPID");
        BaseInfo.gQQAppId = CommonUtils.getStringFromMateData(mActivity, "BUER_QQAPPID");
        // Same rule as BeApi.getChannel, where 0 becomes 1, but read from the application and
        // written every time, replacing any cached channel.
        int channelId = CommonUtils.getIntFromMateData(BeSdk.getInstance().getApplication(), "BUER_CHANNELID");
        BaseInfo.gChannelId = String.valueOf(channelId == 0 ? 1 : channelId);
    }

    /**
     * Only stores the chosen value in BaseInfo.screenOrientation and does not apply it to an
     * activity; e.g. 1 gives sensor landscape, while 2 or an unlisted value such as 7 gives free
     * sensor rotation.
     */
    public void setScreenOrientation(int orientation) {
        int screenOrientation;
        switch (orientation) {
            case BeApi.SCREEN_ORIENTATION_PORTRAIT:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case BeApi.SCREEN_ORIENTATION_LANDSCAPE:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        BaseInfo.screenOrientation = screenOrientation;
    }


    public void logEvent(Context context, String actionEvent,
                         String actionNote, boolean uploadActionLog,
                         String payID, String ref) {
        ActionLogReporter.getInstance().logEvent(context,
                actionEvent,
                actionNote,
                uploadActionLog,
                payID,
                ref
        );
    }

    /**
     * Returns null when no user is set; when a user is set, it assumes BaseInfo.gSessionObj and
     * its info are present.
     */
    public String getUid() {
        if(BeSdk.getInstance().getUser() !=null) {
            return BaseInfo.gSessionObj.getInfo().getUid();
        }
        return null;
    }

    public void logEventDirect(Context context, String actionEvent,
                               String actionNote, boolean uploadActionLog,
                               String payID, String ref){
        // Same as logEvent, with every argument passed through unchanged.
        logEvent(context, actionEvent, actionNote, uploadActionLog, payID, ref);
    }

    /**
     * 绑定手机
     * @param activity
     * @param listener
     */
    public void showBindPhone(Activity activity,BindingPhoneDialog.BindingPhoneListener listener) {
        BindingPhoneDialog bindingPhoneDialog = new BindingPhoneDialog();
        bindingPhoneDialog.setBindingPhoneListener(listener);
        bindingPhoneDialog.show(activity.getFragmentManager(),"bindingPhoneDialog");
    }

    /**
     * Shows the notice dialog rather than AuthenticationDialog and hands it the caller's listener.
     * Like showBindPhone, it creates a new dialog on each call and uses the activity's framework
     * FragmentManager.
     */
    public void showAuthentication(Activity activity,AuthenticationDialog.AuthenticationListener listener){
        AuthenticationNoticeDialog authenticationNoticeDialog = new AuthenticationNoticeDialog();
        authenticationNoticeDialog.setAuthenticationListener(listener);
        authenticationNoticeDialog.show(activity.getFragmentManager(),"AuthenticationNoticeDialog");
    }
}
