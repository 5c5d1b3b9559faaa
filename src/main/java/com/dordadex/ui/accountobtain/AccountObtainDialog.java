/*
 * Hosts the account sign-in flows in a frameless dialog that the user cannot cancel. The dialog's
 * content is a view pager that does not swipe. Its pages are added and switched by
 * AccountObtainUiOperate, which receives an AccountObtainOperate that sends its results back to
 * this dialog. The show overloads store the result callback and two flags that decide the first
 * page. The result methods then show toasts, switch pages or close the dialog, and report to
 * UserLoginCallBack with the uid and token read from UserUtils. startLoad and endLoad show and
 * hide a loading overlay that animates.
 */
package com.dordadex.ui.accountobtain;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybefen.clustersdk.bean.LoginResultBean;
import com.dordadex.engine.UserLoginCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.http.update.bean.YKRegiestResult;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.dordadex.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取账号信息弹窗
 */

public class AccountObtainDialog extends BaseDialogFragment implements AccountObtainCallBack {

    /**
     * Used as a plain callback with no arguments: closeDialog calls it after dismissing, and it
     * stays null unless setOnDismissListener is called.
     */
    private SearchManager.OnDismissListener onDismissListener;
    /**
     * Must be set through a show overload before any result arrives, because the result methods
     * call it without a null check.
     */
    private UserLoginCallBack userLoginCallBack;
    /**
     * Loaded in onCreateView; startLoad starts it on the loading image and endLoad clears it.
     */
    private Animation animation;
    private LinearLayout fl_dialog_account_obtain_loading;
    private ImageView iv_dialog_account_obtain_loading;
    /**
     * Created in initviewpager; every page change below goes through this object, so it is null
     * until the view has been created.
     */
    private AccountObtainUiOperate accountObtainUiOperate;
    /**
     * Both default to false. initviewpager checks isOpenUserProtocol first, so it wins if both are
     * set.
     */
    private boolean isOpenUserProtocol, isOpenDeleteAccount;
    private UserProtocol userProtocol;

    public void setOnDismissListener(SearchManager.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The frame and look come from the WanGameDialogStyle resource.
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // Back presses and outside taps do not dismiss the dialog; it closes only through
        // closeDialog.
        setCancelable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is applied in onResume because the dialog window exists by then; both
        // dimensions are read from named dimension resources.
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().setLayout(CommonUtils.getDimenResPixelSize("dp_dialog_user_login_width"), CommonUtils.getDimenResPixelSize("dp_dialog_user_login_height"));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_account_obtain"), container);

        NoScrollViewPager vp_dialog_account_obtain_content = (NoScrollViewPager) view.findViewById(CommonUtils.getWidgetRes("vp_dialog_account_obtain_content"));
        fl_dialog_account_obtain_loading = (LinearLayout) view.findViewById(CommonUtils.getWidgetRes("fl_dialog_account_obtain_loading"));
        iv_dialog_account_obtain_loading = (ImageView) view.findViewById(CommonUtils.getWidgetRes("iv_dialog_account_obtain_loading"));
        animation = AnimationUtils.loadAnimation(getActivity(), CommonUtils.getAnimRes("lodingimg_animation"));
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator makes the loading animation run at an even rate instead of easing
        // in and out on each cycle.
        animation.setInterpolator(lin);
        // Called after the overlay views and animation are assigned, so a startLoad triggered
        // while the first page is set up finds them ready.
        initviewpager(vp_dialog_account_obtain_content);
        return view;
    }

    /**
     * Adds the fragment through its own transaction and leaves both flags false. The first page is
     * therefore guest registration when no username is stored, and otherwise login.
     */
    public void show(final FragmentManager manager, UserLoginCallBack userLoginCallBack) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, "AccountObtainDialog");
        ft.commitAllowingStateLoss();
        this.userLoginCallBack = userLoginCallBack;
    }

    public void show(final FragmentManager manager, UserLoginCallBack userLoginCallBack, boolean isOpenUserProtocol, UserProtocol userProtocol) {
        // DialogFragment.show commits a transaction that runs later, not at once, so the fields
        // assigned after it are already set when initviewpager runs.
        show(manager, "AccountObtainDialog");
        this.userLoginCallBack = userLoginCallBack;
        this.isOpenUserProtocol = isOpenUserProtocol;
        this.userProtocol = userProtocol;
    }


    public void show(final FragmentManager manager, UserLoginCallBack userLoginCallBack, boolean isOpenDeleteAccount) {
        // Works like the protocol overload but sets only the delete-account flag; the protocol
        // flag keeps its previous value.
        show(manager, "AccountObtainDialog");
        this.userLoginCallBack = userLoginCallBack;
        this.isOpenDeleteAccount = isOpenDeleteAccount;
    }


    private void initviewpager(final NoScrollViewPager noScrollViewPager) {

        final List<View> viewPagerViews = new ArrayList<>();
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // The adapter wraps the list, and AccountObtainUiOperate adds the pages to it through the
        // adapter it receives.
        CommonViewPagerAdapter commonViewPagerAdapter = new CommonViewPagerAdapter(viewPagerViews);
        noScrollViewPager.setAdapter(commonViewPagerAdapter);
        // AccountObtainOperate gets this dialog as its AccountObtainCallBack, so network results
        // arrive in the override methods below.
        accountObtainUiOperate = new AccountObtainUiOperate(mInflater, commonViewPagerAdapter, noScrollViewPager, new AccountObtainOperate(this), getActivity());
        // The login page is requested before the branch runs, so it is loaded first whatever page
        // is chosen next.
        accountObtainUiOperate.loadLoginFirstSteps();
        if (isOpenUserProtocol) {
            accountObtainUiOperate.loadUserProtocolSteps(userProtocol, null);
        } else {
            if (isOpenDeleteAccount) {
                accountObtainUiOperate.loadDeleteAccount();
            } else {
                // TextUtils.isEmpty is true for both null and "", so a device with no stored
                // username goes to guest registration. With a stored name such as "abc", the login
                // page is requested again.
                if (TextUtils.isEmpty(UserUtils.getUsername())) {
                    accountObtainUiOperate.ykRegiest();
                } else {
                    accountObtainUiOperate.loadLoginFirstSteps();

                }
            }
        }
    }

    @Override
    public void closeDialog() {
        // The state-loss variant avoids an exception when the dialog closes after the activity has
        // saved its state. The external listener is notified only after the dismiss call.
        dismissAllowingStateLoss();
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    @Override
    public void backpressDialog() {
        // Back presses only step the pager back; they never close the dialog.
        accountObtainUiOperate.backLast();
    }

    @Override
    public void startLoad() {
        // The overlay sits above the pager while a request runs. endLoad sets it to GONE, so it
        // takes no layout space when hidden.
        fl_dialog_account_obtain_loading.setVisibility(View.VISIBLE);
        iv_dialog_account_obtain_loading.startAnimation(animation);
    }

    @Override
    public void endLoad() {
        fl_dialog_account_obtain_loading.setVisibility(View.GONE);
        iv_dialog_account_obtain_loading.clearAnimation();
    }

    @Override
    public void forgetPwdClickBack() {
        accountObtainUiOperate.loadForgetPwdSteps();
    }

    @Override
    public void phoneLoginClickBack() {
        accountObtainUiOperate.loadPhoneLoginSteps();
    }

    @Override
    public void userRegiestClickBack() {
        accountObtainUiOperate.loadUserRegiestSteps();
    }

    @Override
    public void ykRegiestClickBack() {
        accountObtainUiOperate.ykRegiest();
    }

    @Override
    public void loginSuccess(String loginSuccess) {
        // Toasts use the application context from the engine, so they do not depend on the
        // dialog's activity still being attached.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), loginSuccess);
        closeDialog();
        // The dialog closes before the caller hears of the success. The uid and token come from
        // UserUtils, so the operate layer must have stored them before this callback.
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void loginFail(String loginFail) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), loginFail);
        // On failure the dialog stays open so the user can retry; the caller is told with no
        // details.
        userLoginCallBack.loginFail();
    }

    @Override
    public void sendSmsSuccess(String sendSmsSuccess) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), sendSmsSuccess);
    }

    @Override
    public void sendSmsFail(String sendSmsFail) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), sendSmsFail);
    }

    @Override
    public void gotoRestPwd(String phone, String smsCode) {

    }

    @Override
    public void resetPwdFail(String resetPwdFail) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), resetPwdFail);

    }

    @Override
    public void resetPwdSuccess(String resetPwdSuccess) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), resetPwdSuccess);
        // After a password reset succeeds, the user is sent back to the login page to sign in with
        // the new password.
        accountObtainUiOperate.loadLoginFirstSteps();
    }

    @Override
    public void phoneloginsendSmsFail(String sendSmsFail) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), sendSmsFail);
    }

    @Override
    public void phoneloginsendSmsSuccess(String sendSmsSuccess) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), sendSmsSuccess);
    }

    @Override
    public void phoneLoginRequestFail(String phoneLoginFail) {
        // The caller is told before the toast, the reverse of the order in loginFail; the dialog
        // stays open.
        userLoginCallBack.loginFail();
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), phoneLoginFail);
    }

    @Override
    public void phoneLoginRequestSuccess(String phoneLoginSuccess) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), phoneLoginSuccess);
        closeDialog();
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void phoneRegiestRequestFail(String phoneRegiestFail) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), phoneRegiestFail);
    }

    @Override
    public void phoneRegiestRequestSuccess(String phoneRegiestSuccess, LoginResultBean dataBean) {
        // Phone registration counts as a login. It reports the uid and token stored in UserUtils
        // rather than fields of dataBean.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), phoneRegiestSuccess);
        closeDialog();
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void userRegiestRequestFail(String userRegiestFail) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), userRegiestFail);
    }

    @Override
    public void userRegiestRequestSuccess(String userRegiestSuccess, LoginResultBean dataBean, String pwd) {
        // Shows a tip page with the new account name and the entered password, and reports success
        // while keeping the dialog open so the user can read them.
        accountObtainUiOperate.registerSuccessTipStep(new YKRegiestResult(dataBean.getAccount(), pwd));
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());

    }

    @Override
    public void ykRegiestRequestSuccess(YKRegiestResult data) {
        // Guest registration shows the generated credentials page; the caller is not notified
        // here.
        accountObtainUiOperate.ykRegiestSteps(data);

    }


    @Override
    public void ykRegiestRequestFail(String errorMsg) {
        // If guest registration fails and no username exists, the pager falls back to the login
        // page. When a username is stored, the current page stays.
        if (TextUtils.isEmpty(UserUtils.getUsername())) {
            accountObtainUiOperate.loadLoginFirstSteps();
        }
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
    }

    @Override
    public void selectSubAccount(VerifyingLoginResult verifyingLoginResult) {
        accountObtainUiOperate.selectSubAccount(verifyingLoginResult);

    }

    @Override
    public void verifySuccess(String verifyType) {
        // The UI operate object decides the page after verification; success is reported without
        // closing the dialog from here.
        accountObtainUiOperate.verifySuccess(verifyType);
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());

    }


    @Override
    public void exemptVerifyAndEnterGame() {
        // Skips verification: closes the dialog first, then reports the stored uid and token.
        closeDialog();
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }


    @Override
    public void onRemoveSubAccount(String slug) {
        // Removes the sub-account list row matching the given slug.
        accountObtainUiOperate.removeLvSubAccountItem(slug);
    }

    @Override
    public void onRemoveOnlyOneSubAccount() {
        // Removing the last sub-account also finishes the login, so the caller receives the stored
        // uid and token.
        accountObtainUiOperate.removeOnlyOneAccountSuccess();
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }

    @Override
    public void accountUpgrade(VerifyingLoginResult verifyingLoginResult) {
        accountObtainUiOperate.accountUpgrade(verifyingLoginResult);
    }

    @Override
    public void onAccountDoLoginSuccess(String verifyType) {
        // Handled the same way as verifySuccess: the same page step runs and the same login report
        // is sent.
        accountObtainUiOperate.verifySuccess(verifyType);
        userLoginCallBack.loginSuccess(UserUtils.getUserUid(), UserUtils.getUserToken());
    }


    /**
     * These accessors give the operate layer the host dialog and activity; both return null when
     * the fragment is not attached or has no dialog yet.
     */
    @Override
    public Dialog dialog() {
        return getDialog();
    }

    @Override
    public Activity activity() {
        return getActivity();
    }


    /**
     * Hides the navigation bar at once, then reapplies a full immersive flag set whenever the
     * system UI visibility changes, so bars that reappear are hidden again.
     */
    private void hideNav(final Dialog dialog) {
        if (dialog != null) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            dialog.getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                            // Sticky immersive mode needs KitKat (API 19) or later; older versions
                            // fall back to low-profile mode, which only dims the bars.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                            } else {
                                uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                            }
                            dialog.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
                        }
                    });

        }
    }

}
