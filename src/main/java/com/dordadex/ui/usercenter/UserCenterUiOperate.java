/*
 * Runs the user-center dialog as a set of pages in one view pager. Each page is built the first
 * time it is asked for, and later requests just switch back to it. Every load method follows the
 * same pattern: read the adapter's page list, and if the page's cached root view is not in it,
 * inflate the page, wire it, append it and hand the list back to the adapter; then move the pager
 * to that view's index. The click listeners gather the typed text and pass it to
 * UserCenterOperate, which makes the requests and closes the dialog. Its success callbacks come
 * back here to change page, and every back action returns to the first page through backLast.
 */
package com.dordadex.ui.usercenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.engine.DordaDexEngine;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.GetYzmButtonView;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.dordadex.view.viewpager.NoScrollViewPager;

import java.util.List;

/**
 * Keeps each page's root view and input widgets in fields, so the widgets stay valid across
 * visits. Each field is null until its load method first runs.
 */
class UserCenterUiOperate {
    private LayoutInflater mInflater;
    /**
     * Its getDatas list is the pager's page order: every load method appends to it and reads page
     * indices from it.
     */
    private CommonViewPagerAdapter commonViewPagerAdapter;
    /**
     * In this class the pager only ever changes page through setCurrentItem with an index taken
     * from the adapter list.
     */
    private NoScrollViewPager noScrollViewPager;
    /**
     * Receives every request and close action; this class only gathers input and switches pages.
     */
    private UserCenterOperate userCenterOperate;

    UserCenterUiOperate(LayoutInflater mInflater, CommonViewPagerAdapter commonViewPagerAdapter, NoScrollViewPager noScrollViewPager, UserCenterOperate userCenterOperate) {
        this.mInflater = mInflater;
        this.commonViewPagerAdapter = commonViewPagerAdapter;
        this.noScrollViewPager = noScrollViewPager;
        this.userCenterOperate = userCenterOperate;
    }

    /**
     * All back and cancel buttons, and a successful real-name check, come here. Reusing
     * loadCenterFirstSteps shows the first page again with its labels recomputed from the current
     * user state rather than left stale.
     */
    void backLast() {
        loadCenterFirstSteps();
    }

    //加载用户中心第一步
    private View layout_dialog_viewpager_usercenter;//用户中心第一步
    //用户中心第一步需要操作的对象开始
    private TextView tv_dialog_user_account_bind_or_modify_phone;
    private TextView tv_dialog_user_account_bind_or_modify_phone_state;
    private TextView tv_dialog_user_account_obtain_reward;
    private TextView tv_dialog_user_account_modify_password;
    private TextView tv_dialog_user_account_real_name;
    //用户中心第一步需要操作的对象结束

    void loadCenterFirstSteps() {
        // The same list is used twice: to detect whether this page already exists, and below to
        // find its index for the pager.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        // The field starts null, so unless the list holds a null entry the first call builds the
        // page. Later calls find the cached view and skip inflation and wiring, so the listeners
        // are attached only once.
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_usercenter)) {
            // Layout and widget ids are looked up by resource name through CommonUtils. The view
            // is inflated with no parent; it reaches the pager only by being added to the
            // adapter's list.
            layout_dialog_viewpager_usercenter = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_usercenter"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_usercenter);
            // The list was changed in place above and is passed back to the adapter now that it
            // holds the new page.
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            // The close icon needs no field because only its listener is used.
            layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("iv_dialog_usercenterlayout_close")).setOnClickListener(onUserCenterViewClick);
            tv_dialog_user_account_bind_or_modify_phone = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_bind_or_modify_phone"));
            tv_dialog_user_account_bind_or_modify_phone.setOnClickListener(onUserCenterViewClick);
            tv_dialog_user_account_bind_or_modify_phone_state = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_bind_or_modify_phone_state"));
            // The reward label is only looked up here; it gets no listener in this class.
            tv_dialog_user_account_obtain_reward = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_obtain_reward"));
            tv_dialog_user_account_modify_password = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_modify_password"));
            tv_dialog_user_account_modify_password.setOnClickListener(onUserCenterViewClick);
            tv_dialog_user_account_real_name = (TextView) layout_dialog_viewpager_usercenter.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_account_real_name"));
            tv_dialog_user_account_real_name.setOnClickListener(onUserCenterViewClick);

        }
        // This runs on every call, not only on first build, so a return through backLast reflects
        // a phone bound or changed in the meantime. TextUtils.isEmpty counts both null and an
        // empty string as not bound.
        tv_dialog_user_account_bind_or_modify_phone.setText(TextUtils.isEmpty(UserUtils.getUserPhone()) ? "立即绑定" : "立即修改");//是否绑定了手机
        tv_dialog_user_account_bind_or_modify_phone_state.setText(TextUtils.isEmpty(UserUtils.getUserPhone()) ? "手机绑定" : "修改手机号");//是否绑定了手机
        tv_dialog_user_account_real_name.setText(UserUtils.getVerifyState() ? "已实名" : "立即实名");//是否实名认证

        // Example: after certification succeeds, setVerifyState(true) and backLast run, so this
        // label reads 已实名 and is disabled. A disabled view gets no clicks, so startRealName cannot
        // be reached again from it.
        tv_dialog_user_account_real_name.setEnabled(!UserUtils.getVerifyState());//已实名则屏蔽点击事件,否则可以手动发起实名

        // Example: if the list was empty when this page was added, the page sits at index 0 and
        // later pages are appended after it. backLast then moves the pager back to 0.
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_usercenter));
    }

    /**
     * Shared by the close icon and three labels of the first page. The ids are resolved by name at
     * run time, so an if-else chain is used: a switch would need constant case labels. This
     * listener is private, and only the four views wired in loadCenterFirstSteps can reach it.
     */
    private View.OnClickListener onUserCenterViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_usercenterlayout_close")) {//关闭按钮
                userCenterOperate.closeDialog();
            } else if (id == CommonUtils.getWidgetRes("tv_dialog_user_account_modify_password")) {//修改密码
                // Changing the password is refused with a toast until a phone is on record. The
                // toast uses the engine's application object as its context.
                if (TextUtils.isEmpty(UserUtils.getUserPhone())) {
                    CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "请您先绑定手机后修改");
                } else {
                    userCenterOperate.startModifPwd();
                }
            } else if (id == CommonUtils.getWidgetRes("tv_dialog_user_account_bind_or_modify_phone")) {//绑定或修改手机号
                // The same label starts one of two flows depending on whether a stored phone
                // exists, read again at click time rather than taken from the label text.
                if (TextUtils.isEmpty(UserUtils.getUserPhone())) {
                    userCenterOperate.startbindUserPhone();
                } else {
                    userCenterOperate.startbindNewPhone();
                }
            } else if (id == CommonUtils.getWidgetRes("tv_dialog_user_account_real_name")) {//实名认证
                // Reachable only while the user is not verified, since the label is disabled once
                // verification is recorded.
                userCenterOperate.startRealName();
            }
        }
    };
    //加载用户中心第一步结束

    //加载修改密码第二步
    private View layout_dialog_viewpager_modifpwd;//修改密码第二步
    /**
     * The three password inputs are kept as fields because the update listener reads them at click
     * time. Nothing here clears them, so text from an earlier visit is still there on the next
     * one.
     */
    private EditText et_dialog_modifpwdlayout_input_oldpwd;
    private EditText et_dialog_modifpwdlayout_input_newpwd;
    private EditText et_dialog_resetpwdlayout_input_newpwdagin;

    /**
     * Same build-once-then-show pattern as loadCenterFirstSteps. This page has back, close and
     * update actions, all routed to one listener.
     */
    void loadModifPwdSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_modifpwd)) {
            layout_dialog_viewpager_modifpwd = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_modifpwd"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_modifpwd);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_modifpwdlayout_input_oldpwd = (EditText) layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("et_dialog_modifpwdlayout_input_oldpwd"));
            et_dialog_modifpwdlayout_input_newpwd = (EditText) layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("et_dialog_modifpwdlayout_input_newpwd"));
            et_dialog_resetpwdlayout_input_newpwdagin = (EditText) layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("et_dialog_resetpwdlayout_input_newpwdagin"));

            layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_modifpwd_layout_back")).setOnClickListener(onModifPwdViewClick);
            layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_modifpwd_layout_close")).setOnClickListener(onModifPwdViewClick);
            layout_dialog_viewpager_modifpwd.findViewById(CommonUtils.getWidgetRes("btn_dialog_modifpwdlayout_update")).setOnClickListener(onModifPwdViewClick);

        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_modifpwd));
    }

    /**
     * Back returns to the first page through backLast; close ends the whole dialog through the
     * operate object.
     */
    private View.OnClickListener onModifPwdViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_modifpwd_layout_close")) {//关闭按钮
                userCenterOperate.closeDialog();
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_modifpwd_layout_back")) {//返回按钮
                backLast();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_modifpwdlayout_update")) {//更新密码
                // No checking happens here: the old password, new password and repeated password
                // are read at click time and passed as they are to modifPwdRequest.
                userCenterOperate.modifPwdRequest(CommonUtils.getEditText(et_dialog_modifpwdlayout_input_oldpwd),
                        CommonUtils.getEditText(et_dialog_modifpwdlayout_input_newpwd),
                        CommonUtils.getEditText(et_dialog_resetpwdlayout_input_newpwdagin));
            }
        }
    };

    //加载绑定手机第一步
    private View layout_dialog_viewpager_bindphone;//绑定手机第一步
    /**
     * Phone and SMS-code inputs for the first binding, read only when the code button or the bind
     * button is clicked.
     */
    private EditText et_dialog_bindphonelayout_input_phone;
    private EditText et_dialog_bindphonelayout_input_smscode;
    private GetYzmButtonView gbv_dialog_bindphonelayout_getsmscode;

    /**
     * The SMS-code button gets its own listener, separate from the shared listener for back, close
     * and bind.
     */
    void loadBindUserPhoneSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_bindphone)) {
            layout_dialog_viewpager_bindphone = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bindphone"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_bindphone);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_bindphonelayout_input_phone = (EditText) layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_phone"));
            et_dialog_bindphonelayout_input_smscode = (EditText) layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_smscode"));
            gbv_dialog_bindphonelayout_getsmscode = (GetYzmButtonView) layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bindphonelayout_getsmscode"));
            // The code button takes its listener through setGetYZMClickListener rather than the
            // plain setOnClickListener used for the other controls.
            gbv_dialog_bindphonelayout_getsmscode.setGetYZMClickListener(onbindPhoneGetSmsClick);

            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_back")).setOnClickListener(onBindPhoneViewClick);
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close")).setOnClickListener(onBindPhoneViewClick);
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone")).setOnClickListener(onBindPhoneViewClick);

        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_bindphone));
    }

    private View.OnClickListener onbindPhoneGetSmsClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The phone field is read at the moment the button is clicked, and the button view
            // itself is passed along with the number.
            userCenterOperate.bindPhoneGetSmsRequest(CommonUtils.getEditText(et_dialog_bindphonelayout_input_phone), gbv_dialog_bindphonelayout_getsmscode);
        }
    };

    /**
     * Dispatches back, close and bind for the bind-phone page, comparing ids resolved by name as
     * on the first page.
     */
    private View.OnClickListener onBindPhoneViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close")) {//关闭按钮
                userCenterOperate.closeDialog();
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_back")) {//返回按钮
                backLast();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone")) {//绑定手机
                // The phone field is read again at confirm time, together with the typed code.
                // Only the success callback moves the pager onward; on any other outcome this page
                // stays shown.
                userCenterOperate.bindPhoneRequest(CommonUtils.getEditText(et_dialog_bindphonelayout_input_phone),
                        CommonUtils.getEditText(et_dialog_bindphonelayout_input_smscode), new UserCenterOperate.BindPhoneSuccessCallback() {
                            @Override
                            public void bindPhoneSuccess() {
                                // After a successful bind the pager goes forward to the gift-code
                                // page instead of back to the first page.
                                loadBindPhoneSuccessGetGiftPackageCodeSteps();//验证通过后显示礼品码
                            }
                        });
            }
        }
    };

    //加载绑定手机领取礼品码第一步
    private View layout_dialog_viewpager_bindphone_success;//绑定手机领取礼品码第一步

    /**
     * Unlike most pages, this one issues its request inside the first-build block. The gift-code
     * request therefore runs once per cached page, and a second call only switches to the page.
     */
    void loadBindPhoneSuccessGetGiftPackageCodeSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_bindphone_success)) {
            layout_dialog_viewpager_bindphone_success = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bindphone_success"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_bindphone_success);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            // The code view is a local variable, not a field: after it is handed to
            // bindPhoneObtainGiftPackageRequest, nothing else here touches it.
            TextView giftPackageCode = (TextView) layout_dialog_viewpager_bindphone_success.findViewById(CommonUtils.getWidgetRes("tv_dialog_bindphone_success_layout_gift_package_code"));
            // This page has no back action; its only wired control besides the request button is
            // this close icon.
            layout_dialog_viewpager_bindphone_success.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_success_layout_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userCenterOperate.closeDialog();
                }
            });
            // The request receives both the code text view and the claim button, looked up inline
            // from the freshly inflated page.
            userCenterOperate.bindPhoneObtainGiftPackageRequest(giftPackageCode, (Button) layout_dialog_viewpager_bindphone_success.findViewById(CommonUtils.getWidgetRes("btn_dialog_bindphone_success_layout_get_gift_package")));
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_bindphone_success));

    }

    //加载绑定新手机第一步
    private View layout_dialog_viewpager_bind_new_phone;//绑定新手机第一步
    /**
     * Inputs for changing the phone: a code for the old phone, the new number and a code for the
     * new phone. There is no field for the old number itself.
     */
    private EditText et_dialog_bind_phone_layout_input_old_phone_smscode;
    private EditText et_dialog_bind_new_phone_layout_input_phone;
    private EditText et_dialog_bind_phone_layout_input_new_phone_smscode;
    private GetYzmButtonView gbv_dialog_bind_phone_layout_get_old_phone_smscode;
    private GetYzmButtonView gbv_dialog_bind_phone_layout_get_new_phone_smscode;

    /**
     * This page carries two separate code buttons. The old-phone button sends to the stored number
     * from UserUtils, the new-phone button to the number typed in the field.
     */
    void loadBindNewPhoneSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_bind_new_phone)) {
            layout_dialog_viewpager_bind_new_phone = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bind_new_phone"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_bind_new_phone);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_bind_phone_layout_input_old_phone_smscode = (EditText) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("et_dialog_bind_phone_layout_input_old_phone_smscode"));
            et_dialog_bind_new_phone_layout_input_phone = (EditText) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("et_dialog_bind_new_phone_layout_input_phone"));
            et_dialog_bind_phone_layout_input_new_phone_smscode = (EditText) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("et_dialog_bind_phone_layout_input_new_phone_smscode"));
            gbv_dialog_bind_phone_layout_get_old_phone_smscode = (GetYzmButtonView) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bind_phone_layout_get_old_phone_smscode"));
            gbv_dialog_bind_phone_layout_get_old_phone_smscode.setGetYZMClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//获取老手机短信验证码
                    // The old number is taken from the stored user phone at click time, not from
                    // any input.
                    userCenterOperate.oldPhoneGetSmsCodeRequest(UserUtils.getUserPhone(), gbv_dialog_bind_phone_layout_get_old_phone_smscode);
                }
            });
            gbv_dialog_bind_phone_layout_get_new_phone_smscode = (GetYzmButtonView) layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bind_phone_layout_get_new_phone_smscode"));
            gbv_dialog_bind_phone_layout_get_new_phone_smscode.setGetYZMClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {//获取新手机短信验证码
                    // The new-number field is read when this button is clicked; the confirm
                    // listener reads it again later.
                    userCenterOperate.newPhoneGetSmsCodeRequest(CommonUtils.getEditText(et_dialog_bind_new_phone_layout_input_phone), gbv_dialog_bind_phone_layout_get_new_phone_smscode);
                }
            });
            // Only back and confirm are wired to the shared listener; this page sets up no close
            // action.
            layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bind_new_phone_layout_back")).setOnClickListener(onBindNewPhoneViewClick);
            layout_dialog_viewpager_bind_new_phone.findViewById(CommonUtils.getWidgetRes("btn_dialog_bind_new_phone_layout_confirm")).setOnClickListener(onBindNewPhoneViewClick);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_bind_new_phone));
    }

    private View.OnClickListener onBindNewPhoneViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_bind_new_phone_layout_back")) {//返回按钮
                backLast();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_bind_new_phone_layout_confirm")) {//确定更换新手机
                // Four values are sent: the stored old phone and three strings read from the
                // inputs when confirm is clicked. No result callback is passed, so this class does
                // not change page after the request.
                userCenterOperate.bindNewPhoneRequest(UserUtils.getUserPhone(),//老手机号
                        CommonUtils.getEditText(et_dialog_bind_phone_layout_input_old_phone_smscode),//老手机短信验证码
                        CommonUtils.getEditText(et_dialog_bind_new_phone_layout_input_phone),//新手机号
                        CommonUtils.getEditText(et_dialog_bind_phone_layout_input_new_phone_smscode));//新手机短信验证码
            }
        }
    };

    //加载注销第一步
    private View layout_dialog_viewpager_louout_tips;//注销第一步

    /**
     * Confirmation page for logout, built once and then shown again on later calls like the other
     * pages.
     */
    void loadLogoutSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_louout_tips)) {
            layout_dialog_viewpager_louout_tips = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_louout_tips"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_louout_tips);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            layout_dialog_viewpager_louout_tips.findViewById(CommonUtils.getWidgetRes("iv_dialog_logout_layout_back")).setOnClickListener(onLogoutViewClick);
            layout_dialog_viewpager_louout_tips.findViewById(CommonUtils.getWidgetRes("iv_dialog_logout_layout_close")).setOnClickListener(onLogoutViewClick);
            layout_dialog_viewpager_louout_tips.findViewById(CommonUtils.getWidgetRes("btn_dialog_logout_layout_confim")).setOnClickListener(onLogoutViewClick);
            // The cancel button shares the listener with back, close and confirm.
            layout_dialog_viewpager_louout_tips.findViewById(CommonUtils.getWidgetRes("btn_dialog_logout_layout_cancle")).setOnClickListener(onLogoutViewClick);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_louout_tips));
    }

    private View.OnClickListener onLogoutViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_logout_layout_close")) {//关闭按钮
                userCenterOperate.closeDialog();
            } else if (id == CommonUtils.getWidgetRes("iv_dialog_logout_layout_back")) {//返回按钮
                backLast();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_logout_layout_cancle")) {//取消按钮
                // Cancel behaves exactly like back and returns to the first user-center page.
                backLast();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_logout_layout_confim")) {//注销
                // Only this branch sends the logout request; no callback is passed, so any change
                // of page afterwards is left to the operate object.
                userCenterOperate.logoutRequest();
            }
        }
    };

    //加载领取游戏礼包第一步
    private View layout_dialog_viewpager_gift_package;//领取游戏礼包第一步

    /**
     * The list view is handed to giftPackageRequest only when the page is first built. Later
     * visits show whatever the list already holds.
     */
    void loadGiftPackageSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_gift_package)) {
            layout_dialog_viewpager_gift_package = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_gift_package"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_gift_package);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            // Close is the only action wired on this page; it has no back button listener.
            layout_dialog_viewpager_gift_package.findViewById(CommonUtils.getWidgetRes("iv_dialog_gift_package_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    userCenterOperate.closeDialog();
                }
            });
            ListView lv = (ListView) layout_dialog_viewpager_gift_package.findViewById(CommonUtils.getWidgetRes("lv_dialog_gift_package_list"));
            userCenterOperate.giftPackageRequest(lv);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_gift_package));
    }

    /**
     * Root view and the two inputs of the real-name page, filled on first build and read by the
     * confirm listener.
     */
    private View layout_dialog_viewpager_real_name_certify;
    private EditText et_dialog_certify_input_real_name;
    private EditText et_dialog_certify_input_id_num;

    /**
     * Reuses the dialog_identify layout and adjusts it for use inside the pager: the back arrow is
     * shown and the layout's own close icon is hidden.
     */
    public void loadRealNameCertify() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_real_name_certify)) {
            layout_dialog_viewpager_real_name_certify = mInflater.inflate(CommonUtils.getLayoutRes("dialog_identify"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_real_name_certify);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
            et_dialog_certify_input_real_name = (EditText) layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("et_dialog_certify_input_real_name"));
            et_dialog_certify_input_id_num = (EditText) layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("et_dialog_certify_input_id_num"));
            View iv_dialog_certify_back = layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("iv_dialog_certify_back"));
            // The back arrow is made visible here explicitly, so it appears on this page however
            // the layout itself sets it.
            iv_dialog_certify_back.setVisibility(View.VISIBLE);
            iv_dialog_certify_back.setOnClickListener(onRealNameViewClick);
            // The close icon is hidden rather than wired, so on this page the wired actions are
            // back and confirm.
            layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("iv_dialog_close")).setVisibility(View.GONE);
            layout_dialog_viewpager_real_name_certify.findViewById(CommonUtils.getWidgetRes("btn_dialog_certify_confirm")).setOnClickListener(onRealNameViewClick);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_real_name_certify));
    }

    /**
     * Back returns to the first page; confirm sends the name and ID number and returns only when
     * the callback reports success.
     */
    private View.OnClickListener onRealNameViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == CommonUtils.getWidgetRes("iv_dialog_certify_back")) {//返回按钮
                backLast();
            } else if (id == CommonUtils.getWidgetRes("btn_dialog_certify_confirm")) {//实名认证
                // The inputs are read with getText().toString() directly, not through
                // CommonUtils.getEditText, when confirm is clicked.
                userCenterOperate.realNameCertifyRequest(et_dialog_certify_input_real_name.getText().toString(), et_dialog_certify_input_id_num.getText().toString(),
                        new UserCenterOperate.RealNameCertifySuccessCallback() {
                            @Override
                            public void success() {
                                // The verified flag is stored before backLast runs, so the first
                                // page's recompute shows 已实名 and disables the real-name label.
                                // Swapping these two lines would leave the label showing 立即实名 and
                                // still clickable.
                                UserUtils.setVerifyState(true);
                                backLast();//验证通过后返回
                            }
                        });
            }
        }
    };
}
