/*
 * Loads per-channel ad-attribution settings from bundled JSON files and forwards app lifecycle,
 * launch, registration and payment events to the SDK of each channel whose settings were found.
 * One shared instance from getInstance holds the flags set by init, so init must run first in the
 * Application, then initInActivity, and only after that the onResume, onPause, startApp,
 * onRegisterEvent and onPayEvent calls. Each report is gated by the channel's presence flag and by
 * one of two switches: channelActiveFromLocal, a one-time random sample kept in shared
 * preferences, or channelActiveFromServer, a preference read in initInActivity.
 */
package com.cybefen.channel.utils;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.cybefen.channel.bean.BaiduConfig;
import com.cybefen.channel.bean.ByteDanceConfig;
import com.cybefen.channel.bean.GDTConfig;
import com.cybefen.channel.bean.KuaishouConfig;
import com.cybefen.channel.bean.UCConfig;
import com.kwai.monitor.log.OAIDProxy;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;
import com.qq.gdt.action.GDTAction;
import com.dordadex.http.update.bean.AndroidQ;
import com.dordadex.utils.ConfigUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.SPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ChannelHelper
 * 兼容以下渠道
 * gdt 广点通
 * toutiao 头条
 * ks 快手
 * uc uc
 * baidu info 百度信息流
 * Application 中执行 ChannelHelper.init
 * 拿到 activity 时执行 ChannelHelper.initInActivity
 * 对应 game activity、splash activity中 onResume 中执行 ChannelHelper.onResume
 * 对应 game activity、splash activity中 onPause 中执行 ChannelHelper.onPause
 * 对应 sdk 回调 login 中执行 ChannelHelper.startApp
 * login 中执行 onRegisterEvent
 * pay 中执行 onPayEvent
 */
public class ChannelHelper {

    private static final String BYTE_DANCE_TAG = "ByteDanceTag";
    private boolean isToutiao;
    private boolean isGDT;
    private boolean isKuaishou;
    private boolean isUC;
    private boolean isBaidu;
    /**
     * Shared by every channel: each configured channel in init reassigns it, but all of them read
     * the same "channel_active" preference, so they end up with one common value.
     */
    private boolean channelActiveFromLocal;
    /**
     * Stays false until initInActivity reads "channel_report", which defaults to true when never
     * stored; it gates the Kuaishou and Toutiao reports.
     */
    private boolean channelActiveFromServer;

    /**
     * Null when none of the config files could be read.
     */
    public String channelStr;
    private KuaishouConfig kuaishouConfig;
    private ByteDanceConfig byteDanceConfig;
    private GDTConfig gdtConfig;
    private UCConfig ucConfig;
    private BaiduConfig baiduConfig;
    /**
     * Supplies the OAID to Kuaishou and Baidu; when null, Kuaishou receives an empty string and
     * Baidu's setOaid call is skipped.
     */
    private AndroidQ androidQ;


    public void setAndroidQ(AndroidQ androidQ) {
        this.androidQ = androidQ;
    }

    private ChannelHelper() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, and JVM class
     * initialization guarantees only one is built.
     */
    private static class ChannelHolder {
        private static final ChannelHelper instance = new ChannelHelper();
    }

    public static ChannelHelper getInstance() {
        return ChannelHolder.instance;
    }

    /**
     * Application 中 init 调用
     *
     * @param application
     */
    public final void init(Application application) {
        // A null result means that channel is off; more than one channel can be on at once.
        byteDanceConfig = ConfigUtils.readConfig(application, "toutiao.json", ByteDanceConfig.class);
        gdtConfig = ConfigUtils.readConfig(application, "gdt.json", GDTConfig.class);
        kuaishouConfig = ConfigUtils.readConfig(application, "kuaishou.json", KuaishouConfig.class);
        ucConfig = ConfigUtils.readConfig(application, "uc.json", UCConfig.class);
        baiduConfig = ConfigUtils.readConfig(application, "baidu.json", BaiduConfig.class);
        isToutiao = byteDanceConfig != null;
        isGDT = gdtConfig != null;
        isKuaishou = kuaishouConfig != null;
        isUC = ucConfig != null;
        isBaidu = baiduConfig != null;

        // The first present channel in this order wins, e.g. with both gdt.json and uc.json
        // present the result is "gdt".
        channelStr = isToutiao ? "toutiao" : isGDT ? "gdt" : isKuaishou ? "kuaishou" : isUC ? "uc" : isBaidu ? "baidu_info" : null;

        if (isGDT) {
            // GDTAction is initialized only when sampled in; every later GDT call checks the same
            // flag, so it never reaches an uninitialized SDK.
            channelActiveFromLocal = isChannelActiveFromLocal(application, gdtConfig.report_percent);
            if (channelActiveFromLocal) {
                GDTAction.init(application, gdtConfig.getUserActionSetId(), gdtConfig.getAppSecretKey());
            }
        }

        if (isUC) {
            channelActiveFromLocal = isChannelActiveFromLocal(application, ucConfig.report_percent);
            if (channelActiveFromLocal) {
                GismSDK.debug();
                GismSDK.init(GismConfig.newBuilder(application)
                        .appID(ucConfig.getAppId())
                        .appName(ucConfig.getAppName())
                        .appChannel(ucConfig.getAppChannel())
                        .build());
            }
        }

        if (isBaidu) {
            // Unlike GDT and UC, BaiduAction is initialized regardless of the sample; the flag
            // only gates the later reports.
            channelActiveFromLocal = isChannelActiveFromLocal(application, baiduConfig.report_percent);
            /**
             * 日志打印
              */
            BaiduAction.setPrintLog(true);
            /**
             * 初始化 SDK
              */
            BaiduAction.init(application, baiduConfig.getUserActionSetId(), baiduConfig.getAppSecretKey());
            /**
             * 广告监测激活后的有效激活时间
             * 参数：激活的持续天数
              */
            BaiduAction.setActivateInterval(application, 7);
        }

        if (isToutiao) {
            // The Toutiao SDK needs an Activity, so its setup waits for initInActivity and only
            // the sample is taken here.
            channelActiveFromLocal = isChannelActiveFromLocal(application, byteDanceConfig.report_percent);
        }
    }

    // 首次打开时按上报比例随机决定是否激活渠道上报，结果保存在本地
    private boolean isChannelActiveFromLocal(Application application, int report_percent) {
        // The draw happens once per install: later launches and later channels skip it and only
        // read the stored result.
        boolean firstOpenApp = SPUtils.getBoolean(application, "first_open_app", true);
        if (firstOpenApp) {
            // i is uniform over 0..100, so a report_percent of 30 activates on 31 of 101 values
            // (about 30.7%); 0 still activates on 1 of 101, and 100 or more always activates.
            int i = (int) (Math.random() * 101);
            if (i <= report_percent) {
                SPUtils.put(application, "channel_active", true);
            }
            // Cleared even after a losing draw, and "channel_active" is then never written, so
            // that install stays inactive.
            SPUtils.put(application, "first_open_app", false);
        }
        return SPUtils.getBoolean(application, "channel_active", false);
    }

    /**
     * 在拿到 context 时，可以做初始化
     *
     * @param context
     */
    public void initInActivity(Activity context) {
        // Must be read before the checks below and before any onResume, onPause or event call,
        // because all of them test this flag.
        channelActiveFromServer = SPUtils.getBoolean(context, "channel_report", true);
        if (isToutiao && channelActiveFromLocal) {
            // When HumeSDK reports an empty channel, a fixed fallback channel string is used.
            InitConfig config = new InitConfig(String.valueOf(byteDanceConfig.getApp_id()), HumeSDK.getChannel(context).isEmpty() ? "auto_000000" : HumeSDK.getChannel(context));
            config.setUriConfig(0);
            config.setLogger(new ILogger() {
                @Override
                public void log(String s, Throwable throwable) {
                    Log.d(BYTE_DANCE_TAG, s, throwable);
                }
            });
            config.setEnablePlay(true);
            config.setAutoStart(true);
            AppLog.init(context, config);
            // Ties the Toutiao events to this device's id from DeviceUtils.
            AppLog.setUserUniqueID(DeviceUtils.getUniqueId(context));
        }
        if (isKuaishou && channelActiveFromServer) {
            TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(context)
                    .setAppId(kuaishouConfig.getAppId())
                    .setAppName(kuaishouConfig.getAppName())
                    .setAppChannel(kuaishouConfig.getAppChannel())
                    .setOAIDProxy(new OAIDProxy() {
                        @Override
                        public String getOAID() {
                            // Evaluated whenever the SDK asks for the OAID, so an androidQ set
                            // after this call is still picked up.
                            return androidQ == null ? "" : androidQ.getOaid();
                        }
                    })
                    .setEnableDebug(true)
                    .build();
            TurboAgent.init(turboConfig);
        }
    }


    /**
     * 在主界面页面 onResume 调用
     *
     * @param context
     */
    public void onResume(Activity context) {
        // Kuaishou and Toutiao page tracking use the server flag only, not the local sample.
        if (isKuaishou && channelActiveFromServer) {
            TurboAgent.onPageResume(context);
        }
        if (isToutiao && channelActiveFromServer) {
            AppLog.onResume(context);
        }
    }

    /**
     * 在主界面页面 onPause 调用
     *
     * @param context
     */
    public void onPause(Activity context) {
        if (isKuaishou && channelActiveFromServer) {
            TurboAgent.onPagePause(context);
        }
        if (isToutiao && channelActiveFromServer) {
            AppLog.onPause(context);
        }
    }

    /**
     * 在游戏 login 时调用
     *
     * @param phoneStateGranted
     */
    public void startApp(boolean phoneStateGranted) {
        // Reports the launch to every active channel, each gated as in init or initInActivity.
        if (isGDT && channelActiveFromLocal) {
            GDTAction.logAction("START_APP");
        }
        if (isKuaishou && channelActiveFromServer) {
            TurboAgent.onAppActive();
        }
        if (isUC && channelActiveFromLocal) {
            GismSDK.onLaunchApp();
        }
        if (isBaidu && channelActiveFromLocal) {
            if (androidQ != null) {
                // Set before the permission and privacy calls so that Baidu has the OAID when they
                // run.
                BaiduAction.setOaid(androidQ.getOaid());
            }
            // phoneStateGranted is passed as a permission result. The same flag sets the privacy
            // status to 1 or -1.
            BaiduAction.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.READ_PHONE_STATE},
                    new int[]{phoneStateGranted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
            BaiduAction.setPrivacyStatus(phoneStateGranted ? 1 : -1);
        }
    }

    /**
     * 在游戏退出、切换账号时调用
     * uc
     */
    public void onExitApp() {
        // Gated like the other UC calls.
        if (isUC && channelActiveFromLocal) {
            GismSDK.onLaunchApp();
        }
    }

    /**
     * 在游戏 register 时调用
     */
    public void onRegisterEvent() {
        // 头条渠道成功注册上报
        if (isToutiao && channelActiveFromServer) {
            // Every enabled channel reports a successful registration with no per-user data;
            // Toutiao and UC label it "mobile".
            GameReportHelper.onEventRegister("mobile", true);
        }
        // 广点通渠道成功注册上报
        if (isGDT && channelActiveFromLocal) {
            GDTAction.logAction("REGISTER");
        }
        // 快手
        if (isKuaishou && channelActiveFromServer) {
            TurboAgent.onRegister();
        }
        if (isUC && channelActiveFromLocal) {
            GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                    .isRegisterSuccess(true)
                    .registerType("mobile")
                    .build());
        }
        if (isBaidu && channelActiveFromLocal) {
            /**
             * 百度，这里需要上报，注册行为事件
             */
            BaiduAction.logAction("REGISTER");
        }

    }


    /**
     * 在游戏 pay 时调用
     *
     * @param money_amount
     */
    public void onPayEvent(String money_amount) {
        if (isToutiao && channelActiveFromServer) {
            // money_amount is divided by 100 for Toutiao, Kuaishou and UC, but passed unchanged to
            // GDT and Baidu.
            Integer value;
            try {
                // Integer division truncates, e.g. "1999" gives 19 and "50" gives 0; text that is
                // not an integer falls back to 1.
                value = Integer.parseInt(money_amount) / 100;
            } catch (NumberFormatException e) {
                value = 1;
                e.printStackTrace();
            }
            Log.d(BYTE_DANCE_TAG, "purchase event money value: " + value);
            GameReportHelper.onEventPurchase("", "", "", 1, "", "", true, value);
        }
        if (isGDT && channelActiveFromLocal) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("name", "道具");
                // Stored as the original string, without scaling.
                jsonObject.put("value", money_amount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            GDTAction.logAction("PURCHASE", jsonObject);
        }
        if (isKuaishou && channelActiveFromServer) {
            // "1999" gives 19.99; a non-numeric string throws NumberFormatException here, which is
            // not caught, so the UC and Baidu reports below are skipped.
            double amount = Double.parseDouble(money_amount) / 100;
            TurboAgent.onPay(amount);
        }
        if (isUC && channelActiveFromLocal) {
            // Float division, e.g. "1999" gives 19.99 rounded to float precision; non-numeric
            // input also throws here uncaught.
            float amount = Float.parseFloat(money_amount) / 100;
            GismSDK.onEvent(GismEventBuilder.onPayEvent()
                    .isPaySuccess(true)
                    .payAmount(amount)
                    .build());
        }
        if (isBaidu && channelActiveFromLocal) {
            /**
             * 百度，这里需要上报，购买事件行为
             */
            JSONObject actionParam = new JSONObject();
            try {
                // Baidu receives the unscaled string, the same as GDT.
                actionParam.put("purchase_money", money_amount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            BaiduAction.logAction("PURCHASE", actionParam);
        }
    }

}
