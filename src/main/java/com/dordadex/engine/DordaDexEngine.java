/*
 * Provides one shared engine that a host app calls to run the SDK's login, logout, payment,
 * reporting and activation flows. initEngine stores the Application, and every activity launch
 * except the payment dialog goes through that context, so it must run before those calls. Login
 * and logout listeners and the pay and identify callbacks are only stored here; other code reads
 * them back through the getters. Reporting calls hand their work to HttpManager, and uploadInfo
 * runs a three-state activation machine that, while a request is in flight, re-checks on a single
 * worker thread a bounded number of times.
 */
package com.dordadex.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.cybefen.clustersdk.SdkHelper;
import com.lzy.okgo.model.Response;
import com.dordadex.http.constant.HttpConstants;
import com.dordadex.http.engine.HttpManager;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.SimpleResponse;
import com.dordadex.ui.accountobtain.UserProtocol;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.ui.activity.ActiveCenterActivity;
import com.dordadex.ui.activity.SdkUserCenterActivity;
import com.dordadex.ui.pay.PayObtainDialog;
import com.dordadex.ui.pay.PayParams;
import com.dordadex.ui.usercenter.UserCenterDialog;
import com.dordadex.ui.webview.PageActivity;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.view.floatview.FloatPopup;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DordaDexEngine {
    /**
     * Only stored and handed out by getLoginCallBackList; nothing in this class iterates or
     * removes entries.
     */
    private List<UserLoginCallBack> loginCallBackList = new LinkedList<>();
    private List<LogoutCallBack> logoutCallBacks = new LinkedList<>();
    private PayCallBack payCallBack;
    private Application myapplication;
    private IdentifyCallback identifyCallback;
    /**
     * Volatile so the unlocked first null check in getEngineInstance never sees a partly built
     * instance.
     */
    private static volatile DordaDexEngine dordaDexEngine;

    private static final int ACTIVATE_FAILED = -1 ;

    private static final int ACTIVATED = 0 ;

    private static final int ACTIVATING = 1 ;

    /**
     * Written by the HttpManager callbacks outside the synchronized uploadInfo, so volatile makes
     * those writes visible to the next check.
     */
    private volatile int activateStatus = ACTIVATE_FAILED ;

    /**
     * Keeps queued activation waits to one thread so they run one after another; uploadInfo
     * replaces it with a new one once it has been shut down.
     */
    private ExecutorService activateExecutor = Executors.newSingleThreadExecutor();

    /**
     * Shared by all waits. After more than 5 waits in total, the executor is shut down; the next
     * wait then starts a new executor and the count again from 0.
     */
    private int activateRequestRetryCount = 0 ;


    // 是否靠左
    private boolean showLeft = true;

    /**
     * Stays 0 until setFloatpopShowX is called; unlike Y, it has no fallback value.
     */
    private int floatpopShowX;
    private int floatpopShowY;


    /**
     * Private, so getEngineInstance is the only way to get an instance.
     */
    private DordaDexEngine() {
    }

    public List<UserLoginCallBack> getLoginCallBackList() {
        return loginCallBackList;
    }

    public List<LogoutCallBack> getLogoutCallBacks() {
        return logoutCallBacks;
    }

    /**
     * Double-checked locking: only the first caller to reach the inner check creates the instance,
     * and both return paths give back that same instance.
     */
    public static DordaDexEngine getEngineInstance() {
        if (null == dordaDexEngine) {
            synchronized (DordaDexEngine.class) {
                if (null == dordaDexEngine) {
                    dordaDexEngine = new DordaDexEngine();
                    return dordaDexEngine;
                }
            }
        }
        return dordaDexEngine;
    }

    public Application getMyapplication() {
        return myapplication;
    }


    /**
     * Launched from the Application context rather than an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required; the same holds for the other launch methods.
     */
    public void activeCenter() {
        Intent intent = new Intent(myapplication, ActiveCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PageActivity.URL_EXTRA, HttpConstants.H5_HOST);
        myapplication.startActivity(intent);
    }

    /**
     * Clears the stored login-ok flag, so after each init startLoginStep opens the login screen
     * and onResume shows no float until the flag is set again.
     */
    public void initEngine(Application application) {
        myapplication = application;
        UserUtils.clearLoginOkState();
    }

    public void addLoginSuccessListener(UserLoginCallBack userLoginCallBack) {
        loginCallBackList.add(userLoginCallBack);
    }

    public void setIdentifyCallback(IdentifyCallback identifyCallback) {
        this.identifyCallback = identifyCallback;
    }

    public IdentifyCallback getIdentifyCallback() {
        return identifyCallback;
    }


    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    /**
     * Does nothing when already logged in, and no callback tells the caller which way it went.
     */
    public void startLoginStep() {
        if (!UserUtils.getLoginOkState()) {
            Intent intent = new Intent(myapplication, AccountObtainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myapplication.startActivity(intent);
        }
    }

    public void openUserProtocol(UserProtocol userProtocol) {
        AccountObtainActivity.openProtocol(myapplication,userProtocol);
    }

    public void openDeleteAccount() {
        AccountObtainActivity.openDeleteAccount(myapplication);
    }

    public void onResume(Activity activity) {
        //show float
        if (UserUtils.getLoginOkState()) {
            showFloat();
        }
    }

    /**
     * Releases the float on every pause; onResume shows it again only while the login flag is set.
     */
    public void onPause(Activity activity) {
        if (null != FloatPopup.getInstance()) {
            FloatPopup.getInstance().release();
        }
    }

    private void showFloat() {
        if (null != FloatPopup.getInstance()) {
            FloatPopup.getInstance().show();
        }
    }

    /**
     * 打开客服中心
     */
    public void startCustomService() {
        Intent intent = new Intent(myapplication, PageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The page address is built from the "game_id" value stored through SPUtils.
        intent.putExtra(PageActivity.URL_EXTRA,"https://h5.gameportal.example/#/topic?gid=" + SPUtils.getString(myapplication, "game_id"));
        myapplication.startActivity(intent);
    }


    /**
     * 公告栏
     */
    public void startAnnouncement() {
        Intent intent = new Intent(myapplication, PageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PageActivity.URL_EXTRA,"https://h5.gameportal.example/#/bulletin?gid=" + SPUtils.getString(myapplication, "game_id"));
        myapplication.startActivity(intent);
    }

    /**
     * 打开用户中心
     */
    public void startUserCenter() {
        Intent intent = new Intent(myapplication, SdkUserCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        myapplication.startActivity(intent);
    }

    /**
     * 礼包列表
     */
    public void startGiftPackageList() {
        // Opens the same activity as startUserCenter; the extra tells it to load the gift package
        // list instead.
        Intent intent = new Intent(myapplication, SdkUserCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(UserCenterDialog.KEY_LOAD, UserCenterDialog.LOAD_GIFT_PACKAGE);
        myapplication.startActivity(intent);
    }


    /**
     * Uses the Activity held by SdkHelper instead of myapplication, because a dialog needs an
     * Activity's fragment manager.
     */
    public void startPayStep(PayParams payParams) {
        PayObtainDialog payObtainDialog = new PayObtainDialog();
        payObtainDialog.show(SdkHelper.getInstance().getActivity().getFragmentManager(), payParams);
    }

    public void sdklogout() {
        // Clears local login state before the server call, so the user is logged out locally
        // whatever the request returns; on error, UserUtils.logout is called again with false.
        UserUtils.logout(true);
        HttpManager.logout(new JsonCallback<SimpleResponse>() {
            @Override
            public void onSuccess(Response<SimpleResponse> data) {
                Log.d("DordaDexEngine", "账号注销成功");
            }

            @Override
            public void onError(String errorMsg, int code) {
                Log.d("DordaDexEngine", "账号注销失败");
                UserUtils.logout(false);
            }
        });
    }

    public void addLogoutSuccessListener(LogoutCallBack logoutCallBack) {
        logoutCallBacks.add(logoutCallBack);
    }


    /**
     * The callback must be non-null; it gets exactly one of onSuccess or onFail, and the error
     * message and code are not passed on.
     */
    public void uploadGameUserInfo(String server_name, String role_name, final UploadGameUserInfoCallback uploadGameUserInfoCallback) {
        HttpManager.uploadUserInfo(server_name, role_name, new JsonCallback<SimpleResponse>(SimpleResponse.class) {
            @Override
            public void onSuccess(Response<SimpleResponse> data) {
                uploadGameUserInfoCallback.onSuccess();
            }

            @Override
            public void onError(String errorMsg, int code) {
                uploadGameUserInfoCallback.onFail();
            }
        });
    }

    /**
     * 角色升级上报
     */
    public void uploadGameUserLevelUp(String server_name, String role_name, String level) {
        // Only success is logged; a failure gives no log and no callback.
        HttpManager.uploadUserLevelUp(server_name, role_name,level, new JsonCallback<SimpleResponse>(SimpleResponse.class){
            @Override
            public void onSuccess(Response<SimpleResponse> data) {
                Log.i("Cluster_SDK", "角色升级上报成功");
            }

            @Override
            public void onError(String errorMsg, int code) {

            }
        });
    }

    /**
     * Activation state machine. FAILED moves to ACTIVATING and either uploads or takes the stored
     * "Activation" flag as done. ACTIVATING queues a wait of 1.5 s and a re-check on the single
     * thread. ACTIVATED shuts the executor down. Synchronized, so the check and the set of the
     * state are one step for the main and the worker thread.
     */
    public synchronized void uploadInfo () {
        // Used only for the log line below.
        String activateStatusStr ;
        if (activateStatus == ACTIVATE_FAILED){
            activateStatusStr = "failed" ;
        } else if (activateStatus == ACTIVATED) {
            activateStatusStr = "activated" ;
        }else {
            activateStatusStr = "activating" ;
        }
        Log.i("TAG-TEST", "upload start -------->>>>>>>>>> activate status:" + activateStatusStr);
        if (activateStatus == ACTIVATE_FAILED){
            Log.i("TAG-TEST", "upload start -------->>>>>>>>>> activate status is failed, may be begin");
            activateStatus = ACTIVATING ;
            Log.i("TAG-TEST", "upload start -------->>>>>>>>>> activate status doing modify");

            // The stored flag is set only after a successful upload, so later calls skip the
            // network and move straight to ACTIVATED.
            if (!SPUtils.getBoolean(getEngineInstance().getMyapplication(), "Activation")) {
                HttpManager.uploadInfo(new JsonCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(Response<SimpleResponse> data) {
                        // The callback runs outside the lock; volatile makes this write visible to
                        // the next uploadInfo check.
                        activateStatus = ACTIVATED ;
                        Log.i("TAG-TEST", "upload finish -------->>>>>>>>>> activate status activated");
                        SPUtils.put(getEngineInstance().getMyapplication(),"Activation",true);
                    }

                    @Override
                    public void onError(String errorMsg, int code) {
                        // Going back to FAILED lets a later uploadInfo call try the upload again.
                        activateStatus = ACTIVATE_FAILED ;
                        Log.i("TAG-TEST", "upload start -------->>>>>>>>>> activate status failed");
                    }
                });
            }else {
                activateStatus = ACTIVATED;
                Log.i("TAG-TEST","upload finish by last -------->>>>>>>>>> active status finish(last modified success)");
            }

        }else if (activateStatus == ACTIVATING){
            Log.i("TAG-TEST", "upload processing -------->>>>>>>>>> activate status : another operator doing modify");
            // After a shutdown, a new executor with a zeroed count means a fresh series of up to
            // five waits.
            if (activateExecutor.isShutdown()) {
                activateExecutor = Executors.newSingleThreadExecutor();
                activateRequestRetryCount = 0;
            }
            // Example: while ACTIVATING, each task raises the count, sleeps 1.5 s and calls
            // uploadInfo, which queues another task if still ACTIVATING. The sixth task sees 6 > 5
            // and shuts down, so there are about 7.5 s of waiting before re-checks stop.
            activateExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The lock covers only the count check, so the 1.5 s sleep does not block
                    // uploadInfo on other threads.
                    synchronized (DordaDexEngine.this) {
                        activateRequestRetryCount++;
                        if (activateRequestRetryCount > 5){
                            activateExecutor.shutdown();
                            return;
                        }
                    }

                    try {
                        Log.i("TAG-TEST", "upload processing -------->>>>>>>>>> activate status waiting");
                        Thread.sleep(1500);
                        Log.i("TAG-TEST", "upload processing -------->>>>>>>>>> activate status waiting finish");
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the wait short; the re-check below still runs.
                        e.printStackTrace();
                    }
                    Log.i("TAG-TEST", "upload processing -------->>>>>>>>>> activate status retry, retry count = " + activateRequestRetryCount);
                    // Re-enters the synchronized method from the worker thread and may queue the
                    // next wait.
                    uploadInfo();
                }
            });
        }else {
            Log.i("TAG-TEST", "upload finish");
            // Once ACTIVATED, the executor is no longer needed; later calls only log and shut it
            // down again.
            activateExecutor.shutdown();
        }

    }

    public boolean isShowLeft() {
        return showLeft;
    }

    public void setShowLeft(boolean showLeft) {
        this.showLeft = showLeft;
    }

    public int getFloatpopShowX() {
        return floatpopShowX;
    }

    public void setFloatpopShowX(int floatpopShowX) {
        this.floatpopShowX = floatpopShowX;
    }

    public int getFloatpopShowY() {
        // 0 is read as unset and mapped to 500, so a stored Y of exactly 0 can never be returned.
        return floatpopShowY == 0 ? 500 : floatpopShowY;
    }

    public void setFloatpopShowY(int floatpopShowY) {
        this.floatpopShowY = floatpopShowY;
    }
}
