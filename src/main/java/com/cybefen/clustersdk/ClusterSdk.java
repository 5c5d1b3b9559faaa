/*
 * Static facade that routes a game's SDK calls either to YSDKApi/YsdkUtils or to DordaDexEngine,
 * choosing by whether the app's package name contains "tencent". init must run first: it stores
 * the package name that isYsdk reads (before that, isYsdk throws a NullPointerException on the
 * null field), builds the global OkGo client, starts the engine and ChannelHelper, and fires two
 * background POSTs. Lifecycle methods forward to whichever path is active. A successful engine
 * login schedules an AntiTask that onCreate, onDestroy and logout cancel. Device identifiers
 * gathered by uploadDeviceInfo live in DataManager and are serialized into the common "Info"
 * header sent with later OkGo requests.
 */
package com.cybefen.clustersdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.gson.Gson;
import com.cybefen.channel.utils.ChannelHelper;
import com.cybefen.clustersdk.bean.ChannelActivateBean;
import com.cybefen.clustersdk.bean.Initialization;
import com.cybefen.clustersdk.bean.LoginResultBean;
import com.cybefen.clustersdk.bean.PayInfo;
import com.cybefen.clustersdk.listener.GameListener;
import com.cybefen.clustersdk.utils.CrashHandler;
import com.cybefen.clustersdk.utils.DoubleClickUtils;
import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;
import com.tencent.ysdk.api.YSDKApi;
import com.dordadex.engine.IdentifyCallback;
import com.dordadex.engine.LogoutCallBack;
import com.dordadex.engine.PayCallBack;
import com.dordadex.engine.UploadGameUserInfoCallback;
import com.dordadex.engine.UserLoginCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.AndroidQ;
import com.dordadex.http.update.bean.Indulge;
import com.dordadex.http.update.interceptor.HandleErrorInterceptor;
import com.dordadex.ui.accountobtain.UserProtocol;
import com.dordadex.ui.identity.work.AntiApi;
import com.dordadex.ui.identity.work.AntiPopListener;
import com.dordadex.ui.identity.work.AntiTask;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.SPUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class ClusterSdk {
    private static final String TAG = "ClusterSdk";

    /**
     * Set once by init; every routing decision in this class depends on it.
     */
    private static String packageName;
    private static final String ANTI_WORK = "anti_work";
    /**
     * Captured in onCreate and reapplied in onResume, so the activity returns to the orientation
     * it asked for at creation even if it was changed while paused.
     */
    private static int orientation;

    /**
     * Case-sensitive substring match anywhere in the package name: "com.game.tencent" takes the
     * YSDK path, "com.game.Tencent" does not.
     */
    static boolean isYsdk() {
        return packageName.contains("tencent");
    }

    public static void init(final Application application, String gameId) {
        // Must be assigned before loadGameKey, which calls isYsdk.
        packageName = application.getPackageName();
        loadGameKey(application);
        SPUtils.put(application, "game_id", gameId);
        // 设置Http全局请求
        initHttpConfig(application);
        // 初始化厅SDK
        DordaDexEngine.getEngineInstance().initEngine(application);
        // 初始化渠道SDK
        ChannelHelper.getInstance().init(application);

        // Runs after initHttpConfig so its POST goes through the configured client; the Info
        // header it sets carries whatever DataManager.androidQ holds now, and uploadDeviceInfo
        // refreshes it later.
        queryChannelActivateState(application);

        IdentifyConfigUtils.getIdentifyConfigFromServer();

        // The response arrives asynchronously, so DataManager.initialization can still be unset
        // when init returns.
        getInitialConfiguration(application);

    }

    /**
     * Separate from init and not called by it. On Android Q and later it asks MdidSdkHelper for
     * OAID/AAID/VAID before reporting. On older versions it sets the header but only reports to
     * the engine and channel when READ_PHONE_STATE is granted.
     */
    public static void uploadDeviceInfo(final Context context) {
        final boolean granted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The permission state is captured when this method is called, not when the callback
            // fires.
            // Of the return codes handled below, only 1008614 means the IDs arrive later through
            // OnSupport. That callback may run on a worker thread.
            int ret = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    if (isSupport && idSupplier != null) {
                        // Created lazily and reused, so identifiers stored by an earlier callback
                        // stay if this one reports no support.
                        if (DataManager.getInstance().androidQ == null) {
                            DataManager.getInstance().androidQ = new AndroidQ();
                        }
                        DataManager.getInstance().androidQ.setOaid(idSupplier.getOAID());
                        DataManager.getInstance().androidQ.setAaid(idSupplier.getAAID());
                        DataManager.getInstance().androidQ.setVaid(idSupplier.getVAID());
                    }
                    // Skipping a null object keeps a "null" JSON value out of preferences; a
                    // previous object is still persisted when isSupport is false.
                    if (DataManager.getInstance().androidQ != null) {
                        SPUtils.put(context, "KEY_ANDROID_Q_HEADER", new Gson().toJson(DataManager.getInstance().androidQ));
                    }
                    // May pass null when no identifiers were ever obtained.
                    ChannelHelper.getInstance().setAndroidQ(DataManager.getInstance().androidQ);
                    // 上传激活信息
                    updateDeviceInfoHeader(context);
                    DordaDexEngine.getEngineInstance().uploadInfo();
                    ChannelHelper.getInstance().startApp(granted);
                }
            });
            // 1008614: 结果异步返回，由回调处理
            if (ret != 1008614) {
                // For every return code except the asynchronous one, reporting runs at once with
                // whatever androidQ already holds; here, unlike the pre-Q branch, granted only
                // reaches startApp and does not gate the upload.
                updateDeviceInfoHeader(context);
                DordaDexEngine.getEngineInstance().uploadInfo();
                ChannelHelper.getInstance().startApp(granted);
            }
            // These branches only log; control flow was already decided above.
            if (ret == 1008612) {
                Log.e("TAG_DEVICE_ID", "不支持的设备");
            } else if (ret == 1008613) {
                Log.e("TAG_DEVICE_ID", "加载配置文件出错");
            } else if (ret == 1008611) {
                Log.e("TAG_DEVICE_ID", "不支持的设备厂商");
            } else if (ret == 1008614) {
                Log.w("TAG_DEVICE_ID", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
            } else if (ret == 1008615) {
                Log.e("TAG_DEVICE_ID", "反射调用出错");
            }
        } else {
            // 上传激活信息
            updateDeviceInfoHeader(context);
            // Without the permission the pre-Q path sends nothing to the engine or channel; only
            // the header is updated.
            if (granted) {
                DordaDexEngine.getEngineInstance().uploadInfo();
                ChannelHelper.getInstance().startApp(granted);
            }
        }
        //初始化crash
        CrashHandler.getInstance().init(context);
    }

    /**
     * Rebuilt from the current DataManager.androidQ each time, so it is called again after
     * identifiers change; the JSON is passed through CommonUtils.toUnicode with UTF-8 before
     * becoming the header value.
     */
    public static void updateDeviceInfoHeader(Context context) {
        OkGo.getInstance().addCommonHeaders(
                new HttpHeaders("Info", CommonUtils.toUnicode(DeviceUtils.getDeviceInfoJson(context, DataManager.getInstance().androidQ, null), "UTF-8")));
    }

    /**
     * Only the YSDK path needs a game key. A missing or unreadable ysdkconf.ini is swallowed,
     * leaving the Properties empty so the getProperty default is used.
     */
    private static void loadGameKey(Application application) {
        if (isYsdk()) {
            Properties properties = new Properties();
            // try-with-resources closes the asset stream even when load throws.
            try (InputStream in = application.getAssets().open("ysdkconf.ini")) {
                properties.load(in);
            } catch (IOException ignored) {
            }
            String gameKey = properties.getProperty("YYB_GAME_KEY", "");
            SdkHelper.getInstance().setGameKey(gameKey);
        }
    }

    /**
     * Stores the activity on SdkHelper for later pay and login calls. The cancel here pairs with
     * startAntiAddictionWork, and the same cancel runs in onDestroy, logout and the engine's
     * logout callback.
     */
    public static void onCreate(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onCreate(activity);
        }
        SdkHelper.getInstance().activity = activity;
        orientation = activity.getRequestedOrientation();
        ChannelHelper.getInstance().initInActivity(activity);
        // 取消工作
        cancelAntiWork();
    }

    /**
     * Exactly one of YSDKApi or the engine receives the resume; ChannelHelper always does.
     */
    public static void onResume(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onResume(activity);
        }else {
            DordaDexEngine.getEngineInstance().onResume(activity);
        }
        activity.setRequestedOrientation(orientation);
        ChannelHelper.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onPause(activity);
        }else {
            DordaDexEngine.getEngineInstance().onPause(activity);
        }
        ChannelHelper.getInstance().onPause(activity);
    }

    /**
     * onStop, onRestart, onActivityResult and handleIntent act only on the YSDK path and do
     * nothing otherwise.
     */
    public static void onStop(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onStop(activity);
        }
    }

    /**
     * stopLoopTimer is YSDK-only, while the channel exit and AntiTask cancel run on both paths.
     */
    public static void onDestroy(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onDestroy(activity);
            SdkHelper.getInstance().stopLoopTimer();
        }
        ChannelHelper.getInstance().onExitApp();
        // 取消工作
        cancelAntiWork();
    }

    public static void onRestart(Activity activity) {
        if (isYsdk()) {
            YSDKApi.onRestart(activity);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isYsdk()) {
            YSDKApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void handleIntent(Intent intent) {
        if (isYsdk()) {
            YSDKApi.handleIntent(intent);
        }
    }

    /**
     * Results come back through the listeners registered in initListener, so that should be called
     * first.
     */
    public static void login(Activity activity) {
        if (isYsdk()) {
            YsdkUtils.login(activity);
        }else {
            DordaDexEngine.getEngineInstance().startLoginStep();
        }
    }

    /**
     * The AntiTask is cancelled right away on both paths, without waiting for the engine's logout
     * result.
     */
    public static void logout(Activity activity) {
        if (isYsdk()) {
            YsdkUtils.logout(activity);
        }else {
            DordaDexEngine.getEngineInstance().sdklogout();
        }
        cancelAntiWork();
    }

    /**
     * The GameListener is handed to YsdkUtils on both paths. On the engine path it is wrapped in
     * login, logout, identify and pay callbacks that translate engine events into GameListener
     * calls.
     */
    public static void initListener(final Activity activity,final GameListener gameListener) {
        YsdkUtils.setGameListener(gameListener);
        if (isYsdk()) {
            YsdkUtils.setUserListener(activity);
        }else{
            AntiApi.getInstance().setAntiPopListener(new AntiPopListener() {
                @Override
                public void pop(Indulge content) {
                    // Anti-addiction pop content from AntiApi is passed on to IdentifyConfigUtils.
                    IdentifyConfigUtils.identifyFromAntiAddiction(content);
                }
            });
            UserLoginCallBack loginCallBack = new UserLoginCallBack() {
                @Override
                public void loginSuccess(String slug, String token) {

                    LoginResultBean data = new LoginResultBean();
                    data.setSlug(slug);
                    data.setToken(token);
                    gameListener.loginSuccess(data);
                    // The game is notified before the AntiTask is scheduled; only engine logins
                    // reach here, so the YSDK path never schedules it through this method.
                    startAntiAddictionWork();
                }

                @Override
                public void loginFail() {
                    gameListener.loginFail();
                }
            };
            LogoutCallBack logoutCallBack = new LogoutCallBack() {
                @Override
                public void logoutCallback(boolean isSuccess) {
                    gameListener.logoutCallback(isSuccess);
                    cancelAntiWork();
                }
            };
            IdentifyCallback identifyCallback = new IdentifyCallback(){
                @Override
                public void identifySuc(LoginResultBean resultBean) {
                    gameListener.identifySuc(resultBean);
                }
                @Override
                public void identifyFail(int code, String msg) {
                    gameListener.identifyFail(code, msg);
                }
                @Override
                public void identifyCancel() {
                    gameListener.identifyCancel();
                }
            };
            PayCallBack payCallBack = new PayCallBack() {
                @Override
                public void canclePay() {
                    if (gameListener != null){
                        // A user cancellation reaches the game as a payFail with a fixed message,
                        // indistinguishable in type from other failures.
                        gameListener.payFail("取消支付");
                    }
                }
                @Override
                public void paySuccess() {
                    if (gameListener != null){
                        PayInfo payInfo = new PayInfo();
                        // payState 1 with extendInfo "success" is the only success shape this
                        // callback produces.
                        payInfo.payState = 1;
                        payInfo.extendInfo = "success";
                        gameListener.paySuccess(payInfo);
                    }
                }
                @Override
                public void payFail(String s) {
                    if (gameListener != null){
                        gameListener.payFail(s);
                    }
                }
            };
            DordaDexEngine.getEngineInstance().addLoginSuccessListener(loginCallBack);
            DordaDexEngine.getEngineInstance().addLogoutSuccessListener(logoutCallBack);
            DordaDexEngine.getEngineInstance().setIdentifyCallback(identifyCallback);
            DordaDexEngine.getEngineInstance().setPayCallBack(payCallBack);
        }

    }

    /**
     * Scheduled only from the engine login callback; cancelAntiWork undoes it.
     */
    private static void startAntiAddictionWork() {
        AntiTask.getInstance().scheduleTimeout();
    }

    /**
     * Forwards to payByThirdOrYsdk with an empty extend-data string.
     */
    @Deprecated
    public static void pay(Activity activity, String amount, String productId, String productName, String orderId, String roleId, String roleName, String serverId, String serverName, String callbackUrl, int iconRes) {
        // DoubleClickUtils drops a repeated call inside its window; a dropped call triggers no pay
        // callback at all.
        if (!DoubleClickUtils.isDoubleClick()) {
            SdkHelper.getInstance().payByThirdOrYsdk(activity, amount, productId, productName, orderId, roleId, roleName, serverId, serverName, callbackUrl, "",  iconRes);
        }
    }

    public static void pay(Activity activity, String amount, String productId, String productName, String orderId, String roleId, String roleName, String serverId, String serverName, String callbackUrl, String extentData, int iconRes) {
        if (!DoubleClickUtils.isDoubleClick()) {
            SdkHelper.getInstance().payByThirdOrYsdk(activity, amount, productId, productName, orderId, roleId, roleName, serverId, serverName, callbackUrl, extentData,  iconRes);
        }
    }

    /**
     * Ignored on the YSDK path; on the engine path a failure is silently dropped and success is
     * only logged.
     */
    public static void uploadRoleInfo(String serverName, String roleName) {
        if (!isYsdk()) {
            DordaDexEngine.getEngineInstance().uploadGameUserInfo(serverName, roleName, new UploadGameUserInfoCallback() {
                @Override
                public void onSuccess() {
                    Log.i("Main", "角色上传成功");
                }

                @Override
                public void onFail() {

                }
            });
        }

    }

    /**
     * Like uploadRoleInfo, this only reaches the engine when not on the YSDK path.
     */
    public static void uploadRoleLevelUp(String serverName, String roleName, String level) {
        if (!isYsdk()) {
            DordaDexEngine.getEngineInstance().uploadGameUserLevelUp(serverName, roleName, level);
        }
    }

    /**
     * 设置Http全局请求配置
     */
    private static void initHttpConfig(final Application application) {

        //构建者
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //错误处理拦截器
        HandleErrorInterceptor handleErrorInterceptor = new HandleErrorInterceptor();
        // Added before the logging interceptor, so OkHttp runs it first as the outermost
        // application interceptor.
        builder.addInterceptor(handleErrorInterceptor);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("HttpManagerOkGo");
        // The database-backed cookie store keeps cookies across app restarts.
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(application)));
        //打印所有部分
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        // BODY level logs headers and bodies, including the Info header set later.
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        //全局的读取超时时间
        builder.readTimeout(20000, TimeUnit.MILLISECONDS);

        //全局的写入超时时间
        builder.writeTimeout(20000, TimeUnit.MILLISECONDS);

        //全局的连接超时时间
        builder.connectTimeout(20000, TimeUnit.MILLISECONDS);

        //setOkHttpClient 全局OkHttpClient
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build());
    }

    /**
     * 查询渠道的激活状态
     *
     * @param application 上下文
     */
    private static void queryChannelActivateState(final Application application) {
        // The header is set first so the report carries device info.
        updateDeviceInfoHeader(application);
        // The flag defaults to true, so the first init reports; only a successful response clears
        // it, so a report that failed after all ten retries is tried again on the next init.
        final boolean reportPending = SPUtils.getBoolean(application, "channel_report_pending", true);
        if (reportPending) {
            OkGo.<LzyResponse<ChannelActivateBean>>post("https://api.sdk-vendor.example/v1/sdk/report")
                    .retryCount(10)
                    .execute(new JsonCallback<LzyResponse<ChannelActivateBean>>() {
                        @Override
                        public void onSuccess(Response<LzyResponse<ChannelActivateBean>> response) {
                            // Both values are written together, so the flag is only cleared when a
                            // state has been stored.
                            boolean state = response.body().data.isState();
                            SPUtils.put(application, "channel_report_pending", false);
                            SPUtils.put(application, "channel_report", state);
                        }
                    });
        }
    }

    /**
     * 取消所有的工作
     */
    private static void cancelAntiWork() {
        // Shared by onCreate, onDestroy, logout and the logout callback, so any of them stops the
        // AntiTask started at login.
        AntiTask.getInstance().cancel();
    }

    /**
     * Thin delegation to the engine, used on both paths.
     */
    public static void openProtocol(final UserProtocol userProtocol) {
        DordaDexEngine.getEngineInstance().openUserProtocol(userProtocol);
    }

    /**
     * Thin delegation to the engine, used on both paths.
     */
    public static void openDeleteAccount() {
        DordaDexEngine.getEngineInstance().openDeleteAccount();
    }

    /**
     * Runs on every init with up to ten retries; on success DataManager.initialization is
     * replaced, and on failure it keeps its previous value.
     */
    private static void getInitialConfiguration(final Context context) {
        OkGo.<LzyResponse<Initialization>>post("https://api.sdk-vendor.example/sdk/v1/ball/helper/init")
                .retryCount(10)
                .execute(new JsonCallback<LzyResponse<Initialization>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<Initialization>> response) {
                        DataManager.getInstance().initialization = response.body().data;
                    }
                });
    }
}
