/*
 * Hosts the user-center flows in a non-swipeable pager inside a non-cancelable dialog, and is the
 * UserCenterCallBack those flows report to. onCreate reads from the arguments which flow to open.
 * onCreateView builds the loading, failure and empty overlays and hands the pager and adapter to
 * UserCenterUiOperate, which gets a UserCenterOperate bound to this dialog. Callbacks from those
 * helpers drive the overlays, show result toasts, and close the dialog and its activity after some
 * successful requests.
 */
package com.dordadex.ui.usercenter;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordadex.engine.LogoutCallBack;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.callback.ReloadCallback;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.dordadex.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class UserCenterDialog extends BaseDialogFragment implements UserCenterCallBack {

    /**
     * Argument key holding LOAD_USER_CENTER or LOAD_GIFT_PACKAGE, read once in onCreate.
     */
    public final static String KEY_LOAD = "load";

    public final static String LOAD_USER_CENTER = "user_center";

    public final static String LOAD_GIFT_PACKAGE = "gift_package";

    /**
     * The chosen start flow; a value matching neither constant loads no step, which leaves the
     * pager empty.
     */
    private String mLoader;

    private LinearLayout fl_dialog_usercenter_loading;

    private ImageView iv_dialog_usercenter_loading;

    private LinearLayout ll_dialog_user_center_fail;
    private LinearLayout ll_dialog_user_center_empty;

    private Button btn_dialog_user_center_reload;

    private Animation animation;

    private UserCenterUiOperate userCenterUiOperate;

    private UserCenterOperate userCenterOperate;

    private LogoutCallBack logoutCallBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // 点击空白位置不可被关闭
        setCancelable(false);
        // Arguments must be set before the dialog is shown, since they are dereferenced here; a
        // missing key defaults to the user-center flow.
        mLoader = getArguments().getString(KEY_LOAD, LOAD_USER_CENTER);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the size is set here; this class applies no immersive system UI flags.
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().setLayout(
                    CommonUtils.getDimenResPixelSize("dp_dialog_user_center_width"),
                    CommonUtils.getDimenResPixelSize("dp_dialog_user_center_height"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_usercenter"), container);

        NoScrollViewPager vp_dialog_usercenter_content = (NoScrollViewPager) view.findViewById(CommonUtils.getWidgetRes("vp_dialog_usercenter_content"));
        fl_dialog_usercenter_loading = (LinearLayout) view.findViewById(CommonUtils.getWidgetRes("fl_dialog_usercenter_loading"));
        iv_dialog_usercenter_loading = (ImageView) view.findViewById(CommonUtils.getWidgetRes("iv_dialog_usercenter_loading"));
        ll_dialog_user_center_fail = (LinearLayout) view.findViewById(CommonUtils.getWidgetRes("ll_dialog_user_center_fail"));
        ll_dialog_user_center_empty = (LinearLayout)view.findViewById(CommonUtils.getWidgetRes("ll_dialog_user_center_empty"));
        btn_dialog_user_center_reload = (Button) view.findViewById(CommonUtils.getWidgetRes("btn_dialog_user_center_reload"));
        // One animation instance is started by every startLoad and stopped by endLoad.
        animation = AnimationUtils.loadAnimation(getActivity(), CommonUtils.getAnimRes("lodingimg_animation"));
        //匀速
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);

        initviewpager(vp_dialog_usercenter_content);
        return view;
    }

    private void initviewpager(NoScrollViewPager noScrollViewPager) {
        List<View> viewPagerViews = new ArrayList<>();
        LayoutInflater mInflater = getActivity().getLayoutInflater();

        // The page list starts empty and this class adds no pages itself; the adapter and pager go
        // to UserCenterUiOperate.
        CommonViewPagerAdapter commonViewPagerAdapter = new CommonViewPagerAdapter(viewPagerViews);
        noScrollViewPager.setAdapter(commonViewPagerAdapter);

        // Created first because UserCenterUiOperate needs it; it takes this dialog as its
        // callback.
        userCenterOperate = new UserCenterOperate(UserCenterDialog.this);
        userCenterUiOperate = new UserCenterUiOperate(mInflater, commonViewPagerAdapter, noScrollViewPager, userCenterOperate);
        // A String switch calls equals on mLoader, so it must be non-null; the default in onCreate
        // covers a missing key.
        switch (mLoader) {
            case LOAD_USER_CENTER:
                userCenterUiOperate.loadCenterFirstSteps();
                break;
            case LOAD_GIFT_PACKAGE:
                userCenterUiOperate.loadGiftPackageSteps();
                break;
            default:
                break;
        }
    }


    public void show(FragmentManager fragmentManager, LogoutCallBack logoutCallBack){
        // show only schedules the transaction, so the listener is stored before the dialog's
        // lifecycle runs.
        show(fragmentManager, "UserCenterDialog");
        this.logoutCallBack = logoutCallBack;
    }

    @Override
    public void closeDialog() {
        // Dismiss allows state loss so it works after onSaveInstanceState. The activity is
        // finished only if it is present and not already finishing, so a repeated close does not
        // finish it twice.
        dismissAllowingStateLoss();
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void backpressDialog() {
        // Back handling is left to UserCenterUiOperate.backLast.
        userCenterUiOperate.backLast();
    }

    @Override
    public void startLoad() {
        // Clears the empty and failure panels from an earlier attempt, so only the loading overlay
        // shows.
        ll_dialog_user_center_empty.setVisibility(View.GONE);
        ll_dialog_user_center_fail.setVisibility(View.GONE);
        fl_dialog_usercenter_loading.setVisibility(View.VISIBLE);
        iv_dialog_usercenter_loading.startAnimation(animation);
    }

    @Override
    public void reload(final ReloadCallback reloadCallback){
        // Only shows the failure panel; endLoad hides the spinner separately. The button is
        // rebound on each call so it runs the latest callback, and the next startLoad hides the
        // panel again.
        ll_dialog_user_center_fail.setVisibility(View.VISIBLE);
        btn_dialog_user_center_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadCallback.reload();
            }
        });
    }

    @Override
    public void endLoad() {
        fl_dialog_usercenter_loading.setVisibility(View.GONE);
        // clearAnimation stops the rotation started in startLoad; hiding the view alone would
        // leave the animation set on it.
        iv_dialog_usercenter_loading.clearAnimation();
    }

    @Override
    public void showEmptyView(String emptyMsg) {
        ll_dialog_user_center_empty.setVisibility(View.VISIBLE);
        // The text view is looked up inside the empty panel on each call.
        TextView tvEmptyMsg = (TextView) ll_dialog_user_center_empty.findViewById(CommonUtils.getWidgetRes("ll_dialog_user_center_empty_text"));
        tvEmptyMsg.setText(emptyMsg);
    }

    @Override
    public void startModifPwd() {
        userCenterUiOperate.loadModifPwdSteps();
    }

	@Override
    public void startbindUserPhone() {
        userCenterUiOperate.loadBindUserPhoneSteps();
    }

	@Override
    public void startbindNewPhone() {
        userCenterUiOperate.loadBindNewPhoneSteps();
    }

	@Override
    public void startlogout() {
        userCenterUiOperate.loadLogoutSteps();
    }

	@Override
    public void changeUser() {
        // Sends the logout request directly, without opening the logout page; the result arrives
        // in logOutRequestFail or logOutRequestSuccess.
        userCenterOperate.logoutRequest();
    }

    @Override
    public void updateAccountsendSmsSuccess(String msg) {
        // Toasts use the engine's application context, so they do not depend on the activity that
        // closeDialog may finish right after.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), msg);
    }

    @Override
    public void updateAccountsendSmsFail(String errorMsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errorMsg);
    }

    @Override
    public void updateAccoutRequestFail(String errmsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errmsg);
    }

    @Override
    public void updateAccoutRequestSuccess(String successMsg) {
        // The server message is ignored in favour of a fixed notice, shown before the dialog and
        // its activity close.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "账号升级成功,下次用新账号登录吧");
        closeDialog();
    }

    @Override
    public void bindPhoneGetSmsFail(String errmsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errmsg);
    }

    @Override
    public void bindPhoneGetSmsSuccess(String success) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), success);
    }

    @Override
    public void bindPhoneRequestFail(String errmsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errmsg);
    }

    @Override
    public void bindPhoneRequestSuccess(String success) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), success);
    }

    @Override
    public void modifyPhoneGetOldPhoneSmsFail(String errmsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errmsg);
    }

    @Override
    public void modifyPhoneGetOldPhoneSmsSuccess(String success) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), success);
    }

    @Override
    public void modifyPhoneGetNewPhoneSmsFail(String errmsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errmsg);
    }

    @Override
    public void modifyPhoneGetNewPhoneSmsSuccess(String success) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), success);
    }

    @Override
    public void modifyPhoneRequestFail(String errmsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errmsg);
    }

    @Override
    public void modifyPhoneRequestSuccess(String success) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), success);
        closeDialog();
    }

    @Override
    public void logOutRequestFail(String errmsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errmsg);
        // A failed logout request still calls UserUtils.logout, with false instead of true, and
        // the dialog stays open.
        UserUtils.logout(false);
    }

    @Override
    public void logOutRequestSuccess(String success) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), success);
        // UserUtils.logout(true) runs before closeDialog finishes the activity.
        UserUtils.logout(true);
        closeDialog();
    }

    @Override
    public void modifPwdRequestFail(String errmsg) {
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), errmsg);
    }

    @Override
    public void modifPwdRequestSuccess(String success) {
        // A fixed text replaces the success message here as well.
        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "修改密码成功,下次用密码登录吧");
        closeDialog();
    }

    // 打开实名认证界面
    @Override
    public void startRealName() {
        userCenterUiOperate.loadRealNameCertify();
    }
}
