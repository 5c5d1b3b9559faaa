/*
 * Builds and drives every page of a multi-step sign-in dialog: password login, phone login,
 * registration, guest sign-up, password recovery, phone binding, agreement viewing, and several
 * account-verification and binding flows. All pages share one pager adapter list. Each load or
 * show method inflates its page on first use, appends it to that list, wires its buttons, and then
 * switches the pager to it by list index. Pages are only ever appended here, so each page keeps
 * its index for the life of the adapter. Button handlers pass the typed values to
 * AccountObtainOperate, which sends the requests and calls back into methods here to move to the
 * next page.
 */
package com.dordadex.ui.accountobtain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cybefen.clustersdk.utils.IdentifyConfigUtils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.http.update.JsonCallback;
import com.dordadex.http.update.LzyResponse;
import com.dordadex.http.update.bean.IntroductionText;
import com.dordadex.http.update.bean.UserNameCatchBean;
import com.dordadex.http.update.bean.VerifyingLoginResult;
import com.dordadex.http.update.bean.YKRegiestResult;
import com.dordadex.ui.subaccount.RemoveAccountConfirmDialog;
import com.dordadex.ui.subaccount.SubAccountAdapter;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.utils.ScreenShot;
import com.dordadex.view.ClickableTextView;
import com.dordadex.view.GetYzmButtonView;
import com.dordadex.view.viewpager.CommonViewPagerAdapter;
import com.dordadex.view.viewpager.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户注册/登录页面ui操作
 *
 */
public class AccountObtainUiOperate {

    /**
     * 操作对象
     */
    private AccountObtainOperate accountObtainOperate;


    /**
     * 第一套UI
     */
    //底层viewpager
    private NoScrollViewPager noScrollViewPager;
    //底层viewpager adapter
    private CommonViewPagerAdapter commonViewPagerAdapter;
    //用户登录uiview
    private View layout_dialog_viewpager_login;

    //布局填充器
    private LayoutInflater mInflater;

    //用户登录控件
    private EditText mEt_dialog_loginlayout_input_username;
    private EditText mEt_dialog_loginlayout_inputpwd;
    /**
     * Arrow icon for the saved-account dropdown. Its selected state records whether the dropdown
     * was last opened (true) or closed (false).
     */
    private ImageView iv_dialog_loginlayout_more_userinfocatch;
    /**
     * Dropdown of saved usernames. It is filled when opened and hidden again after a pick or a
     * second arrow click.
     */
    private ListView lv_dialog_loginlayout_more_userinfocatch;

    //当前Activity
    private Activity context;


    /**
     * 第二套UI
     */
    //忘记密码
    private View layout_dialog_viewpager_forgetpwd;

    private EditText et_dialog_forgetpwdlayout_input_phone;
    private EditText et_dialog_forgetpwdlayout_input_smscode;
    private GetYzmButtonView gbv_dialog_forgetpwdlayout_getsmscode;

    /**
     * Looked up in the find-password page, next to the phone and SMS code fields, and sent as the
     * third argument of resetPwdRequest.
     */
    private EditText et_dialog_resetpwdlayout_input_newpwd;


    /**
     * 第三套UI
     */
    //手机登录
    private View layout_dialog_viewpager_phonelogin;

    private EditText et_dialog_phoneloginlayout_input_phone;
    private EditText et_dialog_phoneloginlayout_input_smscode;
    private GetYzmButtonView gbv_dialog_phoneloginlayout_getsmscode;


    /**
     * 第四套UI
     */
    //用户注册
    private View layout_dialog_viewpager_regiest;

    private EditText et_dialog_regiestlayout_input_phone;
    private EditText et_dialog_regiestlayout_input_pwd;
    private EditText et_dialog_regiestlayout_input_smscode;
    private GetYzmButtonView gbv_dialog_regiestlayout_getsmscode;

    //是否同意用户协议
    private boolean isAgreedProtocol = true;


    /**
     * 第五套UI
     */
    //游客注册页面
    private View layout_dialog_viewpager_ykregoest;
    //显示游客信息
    private EditText et_dialog_ykregiest_input_account;
    private EditText et_dialog_ykregiest_input_userpwd;


    //游客注册成功页面
    private View layout_dialog_viewpager_register_success_tip;

    //显示游客信息
    private TextView tv_dialog_regist_success_account;
    private TextView tv_dialog_regist_success_pwd;
    /**
     * 第六套UI
     */
    //绑定手机
    private View layout_dialog_viewpager_bindphone;

    private EditText et_dialog_bindphonelayout_input_phone;
    private EditText et_dialog_bindphonelayout_input_smscode;
    private GetYzmButtonView gbv_dialog_bindphonelayout_getsmscode;


    /**
     * 第七套UI
     */
    //用户协议
    private View layout_dialog_viewpager_user_protocol;
    private TextView tv_dialog_user_protocol_layout_title;
    private WebView wv_dialog_user_protocol_layout;


    /**
     * 第八套UI
     */
    //历史账号（忘记密码）
    private View layout_dialog_viewpager_history_account;

    private ListView lv_dialog_history_account_list;


    //找回密码
    private View layout_dialog_viewpager_find_pwd;

    /**注销子账号*/
    private View layout_dialog_viewpager_delete_account;

    /**
     * 选择账号页面
     */
    private View layout_dialog_viewpager_sub_account;

    /**
     * Set by selectSubAccount and read by removeLvSubAccountItem. It stays null until the
     * sub-account page has been shown once, which is why the removal method checks for null.
     */
    private ListView lvSubAccount;
    /**
     * Both fields are rebound on every verifyAccount call. The password click handler reads
     * tvVerifyAccountPwdInput at click time.
     */
    private TextView tvVerifyAccountInput;
    private EditText tvVerifyAccountPwdInput;

    private View layout_dialog_verify_account;

    private View layout_dialog_verify_tel;

    private View layout_dialog_verify_success;

    /**验证账号关联账号提示页面*/
    private View layout_dialog_remove_account_tip;
    /**更换账号*/
    private View layout_dialog_account_upgrade;
    /**创建并绑定账号*/
    private View layout_dialog_create_and_bind_account;
    /**验证账号并绑定账号*/
    private View layout_dialog_verify_and_bind_account;
    /**验证手机并绑定账号*/
    private View layout_dialog_verify_and_bind_tel;

    /**
     * Its tag holds the UsersBean that the verify click acts on. selectSubAccount sets it to the
     * first user, and the adapter's onVerify callback replaces it whenever another row is chosen.
     */
    private Button btnVerify;
    private Button btnAccountIsNotMine;
    private Button btnCreateNew;

    /**
     * Only stores the collaborators. No page exists until one of the load methods inflates it, so
     * the widget fields stay null until then.
     */
    AccountObtainUiOperate(LayoutInflater mInflater, CommonViewPagerAdapter commonViewPagerAdapter, NoScrollViewPager noScrollViewPager
                                   , AccountObtainOperate accountObtainOperate, Activity context) {
        this.mInflater = mInflater;
        this.commonViewPagerAdapter = commonViewPagerAdapter;
        this.noScrollViewPager = noScrollViewPager;
        this.accountObtainOperate = accountObtainOperate;
        this.context = context;
    }

    //虚拟返回键
    void backLast() {
        // The virtual back key always lands on the login page, whatever page is showing. It never
        // steps back one page at a time.
        loadLoginFirstSteps();
    }

    /**
     * Shows the login page and creates it on first use. Later calls only switch the pager, so
     * typed text and the dropdown state survive navigation.
     */
    void loadLoginFirstSteps() {
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        // Before the first inflation the field is null and the list holds no null entry, so
        // contains() returns false. After that the same View object is found and the setup block
        // is skipped.
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_login)) {
            layout_dialog_viewpager_login = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_login"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_login);
            // Hands the list back to the adapter after appending, so the pager knows about the new
            // page before setCurrentItem uses its index.
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            //控件
            mEt_dialog_loginlayout_input_username = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("et_dialog_loginlayout_input_username"));
            mEt_dialog_loginlayout_inputpwd = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("et_dialog_loginlayout_inputpwd"));
            iv_dialog_loginlayout_more_userinfocatch = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("iv_dialog_loginlayout_more_userinfocatch"));
            lv_dialog_loginlayout_more_userinfocatch = layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("lv_dialog_loginlayout_more_userinfocatch"));

            iv_dialog_loginlayout_more_userinfocatch.setOnClickListener(loginFristViewClick);

            //监听
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("iv_dialog_loginlayout_close"))
                    .setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_forgetpwd"))
                    .setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("btn_dialog_loginlayout_login"))
                    .setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_phoneregiest"))
                    .setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_phonelogin"))
                    .setOnClickListener(loginFristViewClick);
            layout_dialog_viewpager_login.findViewById(CommonUtils.getWidgetRes("tv_dialog_loginlayout_ykregiest"))
                    .setOnClickListener(loginFristViewClick);

            lv_dialog_loginlayout_more_userinfocatch.setOnItemClickListener(onItemClickListener);

            // Prefill happens only on first inflation. A later return to this page keeps whatever
            // the user typed instead of restoring the stored credentials.
            String username = UserUtils.getUsername();
            String userPwd = UserUtils.getUserPwd();

            if (!TextUtils.isEmpty(username)) {
                mEt_dialog_loginlayout_input_username.setText(username);
            }

            if (!TextUtils.isEmpty(userPwd)) {
                mEt_dialog_loginlayout_inputpwd.setText(userPwd);
            }

        }

        // Position is looked up by identity in the shared list rather than stored. This works
        // because pages are only appended, so an index never shifts once assigned.
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));

    }

    /**
     * One listener serves every clickable view on the login page. It dispatches on the view id,
     * resolved by name at click time through CommonUtils.getWidgetRes.
     */
    private View.OnClickListener loginFristViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_loginlayout_forgetpwd")) {
                accountObtainOperate.forgetPwdClick();
            } else if (v.getId() == CommonUtils.getWidgetRes("iv_dialog_loginlayout_close")) {
                accountObtainOperate.closeDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("btn_dialog_loginlayout_login")) {
                // Sends the current field texts through CommonUtils.getEditText. Any checks on the
                // values are left to loginClick.
                accountObtainOperate.loginClick(CommonUtils.getEditText(mEt_dialog_loginlayout_input_username), CommonUtils.getEditText(mEt_dialog_loginlayout_inputpwd));
            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_loginlayout_phoneregiest")) {
                accountObtainOperate.userRegiestClick();
            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_loginlayout_phonelogin")) {
                accountObtainOperate.phoneLoginClick();
            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_loginlayout_ykregiest")) {
                accountObtainOperate.ykRegiestClick();
            } else if (v.getId() == CommonUtils.getWidgetRes("iv_dialog_loginlayout_more_userinfocatch")) {
                // Opening rebuilds the list each time from freshly loaded saved accounts. Closing
                // just hides it.
                if (!iv_dialog_loginlayout_more_userinfocatch.isSelected()) {
                    UserNameCatchBean allSaveUserInfo = UserUtils.getAllSaveUserInfo();
                    if (allSaveUserInfo != null && allSaveUserInfo.getUsernameInfo() != null && allSaveUserInfo.getUsernameInfo().size() != 0) {
                        List<String> userAccountList = new ArrayList<>();
                        // Drops the name already typed in the username field so it is not offered
                        // again. The item handler below repeats this same removal, so row
                        // positions match.
                        allSaveUserInfo.getUsernameInfo().remove(mEt_dialog_loginlayout_input_username.getText().toString());
                        // Shows at most three names. For example, saved [a, b, c, d, e] with "b"
                        // typed gives [a, c, d, e], and the dropdown shows a, c, d.
                        if (allSaveUserInfo.getUsernameInfo().size() > 3) {
                            userAccountList.addAll(allSaveUserInfo.getUsernameInfo().subList(0, 3));
                        } else {
                            userAccountList.addAll(allSaveUserInfo.getUsernameInfo());
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                                CommonUtils.getLayoutRes("account_list_item"), userAccountList);
                        lv_dialog_loginlayout_more_userinfocatch.setAdapter(adapter);

                        lv_dialog_loginlayout_more_userinfocatch.setVisibility(View.VISIBLE);

                    }
                } else {
                    lv_dialog_loginlayout_more_userinfocatch.setVisibility(View.GONE);
                }

                // The flip runs even when no saved accounts exist. In that case the arrow becomes
                // selected while nothing is shown, and the next click takes the hide branch and
                // flips it back.
                iv_dialog_loginlayout_more_userinfocatch.setSelected(!iv_dialog_loginlayout_more_userinfocatch.isSelected());
            }
        }
    };


    /**
     * Maps the tapped row back to a saved account. It reloads the saved data and removes the typed
     * name exactly as the open handler did, so position indexes the same ordering that built the
     * dropdown.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            UserNameCatchBean allSaveUserInfo = UserUtils.getAllSaveUserInfo();
            // The row mapping holds only while the username text matches what it was when the
            // dropdown opened. The same removal must produce the same list for the indices to line
            // up.
            allSaveUserInfo.getUsernameInfo().remove(mEt_dialog_loginlayout_input_username.getText().toString());
            String selectedUserName = allSaveUserInfo.getUsernameInfo().get(position);
            // Looks up the password by the chosen name in the saved name-to-password map. The
            // result can be missing or empty for a name saved without one.
            String selectedUserPwd = allSaveUserInfo.getUserpwdInfo().get(selectedUserName);
            if (!TextUtils.isEmpty(selectedUserName)) {
                mEt_dialog_loginlayout_input_username.setText(selectedUserName);
            }
            // Clears the password field when no password is stored. Otherwise the previous
            // account's password would remain next to the newly chosen name.
            if (TextUtils.isEmpty(selectedUserPwd)) {
                mEt_dialog_loginlayout_inputpwd.setText("");
            } else {
                mEt_dialog_loginlayout_inputpwd.setText(selectedUserPwd);
            }

            lv_dialog_loginlayout_more_userinfocatch.setVisibility(View.GONE);
            // Toggling, rather than setting false, relies on the arrow being selected while the
            // list was open. In that state it flips back to unselected.
            iv_dialog_loginlayout_more_userinfocatch.setSelected(!iv_dialog_loginlayout_more_userinfocatch.isSelected());
        }
    };

    /**
     * 第二套UI
     */
    void loadForgetPwdSteps() {
        // Password-help chooser page with three exits: history accounts, password recovery by
        // phone, and back to login. It holds no input fields, so nothing is reset on re-entry.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_forgetpwd)) {
            //控件
            layout_dialog_viewpager_forgetpwd = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_forget_pwd"), null);

            loginViewPagerViews.add(layout_dialog_viewpager_forgetpwd);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            // 历史账号
            layout_dialog_viewpager_forgetpwd.findViewById(CommonUtils.getWidgetRes("tv_dialog_forget_pwd_history_account"))
                    .setOnClickListener(onForgetPwdViewCLick);
            //找回密码
            layout_dialog_viewpager_forgetpwd.findViewById(CommonUtils.getWidgetRes("tv_dialog_forget_pwd_find_pwd"))
                    .setOnClickListener(onForgetPwdViewCLick);
            // 返回到登陆
            layout_dialog_viewpager_forgetpwd.findViewById(CommonUtils.getWidgetRes("tv_dialog_forget_pwd_back_to_login"))
                    .setOnClickListener(onForgetPwdViewCLick);

        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_forgetpwd));

    }

    /**
     * 忘记密码选择页监听
     */
    private View.OnClickListener onForgetPwdViewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The history and find-password pages are loaded locally. Back goes through
            // backpressDialog, which is owned by AccountObtainOperate.
            if (v.getId() == (CommonUtils.getWidgetRes("tv_dialog_forget_pwd_history_account"))) {
                // 历史账号
                loadHistoryAccountSteps();

            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_forget_pwd_find_pwd")) {
                // 找回密码
                loadFindPwdSteps();

            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_forget_pwd_back_to_login")) {
                // 返回到登陆
                accountObtainOperate.backpressDialog();

            }
        }
    };

    /**
     * 历史账号UI
     */
    void loadHistoryAccountSteps() {
        // Read-only list of every saved username, uncapped unlike the login dropdown. The list is
        // built only on first inflation, so accounts saved later do not appear until the page is
        // recreated.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_history_account)) {
            layout_dialog_viewpager_history_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_history_account"), null);
            loginViewPagerViews.add(layout_dialog_viewpager_history_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);
            //控件
            lv_dialog_history_account_list = layout_dialog_viewpager_history_account
                    .findViewById(CommonUtils.getWidgetRes("lv_dialog_history_account_list"));
            UserNameCatchBean allSaveUserInfo = UserUtils.getAllSaveUserInfo();
            // With no saved accounts, no adapter is set and the list stays empty.
            if (allSaveUserInfo != null && allSaveUserInfo.getUsernameInfo() != null && allSaveUserInfo.getUsernameInfo().size() != 0) {
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                        CommonUtils.getLayoutRes("history_account_list_item"), allSaveUserInfo.getUsernameInfo());

                lv_dialog_history_account_list.setAdapter(adapter);
            }
            //返回
            layout_dialog_viewpager_history_account.findViewById(CommonUtils.getWidgetRes("tv_dialog_history_account_back"))
                    .setOnClickListener(onHistoryAccountViewCLick);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_history_account));
    }

    private View.OnClickListener onHistoryAccountViewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back returns to the password-help chooser, not to login.
            if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_history_account_back")) {
                loadForgetPwdSteps();
            }
        }
    };

    //找回密码UI
    void loadFindPwdSteps() {
        // Page for resetting a password with phone, SMS code and new password. Its widgets are
        // bound once, and their contents are reset on every entry below.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_find_pwd)) {
            layout_dialog_viewpager_find_pwd = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_find_pwd"), null);

            loginViewPagerViews.add(layout_dialog_viewpager_find_pwd);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            //控件
            et_dialog_forgetpwdlayout_input_phone = layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("et_dialog_forgetpwdlayout_input_phone"));
            et_dialog_forgetpwdlayout_input_smscode = layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("et_dialog_forgetpwdlayout_input_smscode"));

            et_dialog_resetpwdlayout_input_newpwd = layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("et_dialog_resetpwdlayout_input_newpwd"));

            gbv_dialog_forgetpwdlayout_getsmscode = layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("gbv_dialog_forgetpwdlayout_getsmscode"));
            gbv_dialog_forgetpwdlayout_getsmscode.setGetYZMClickListener(getYZMClickListener);

            //返回
            layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_layout_back"))
                    .setOnClickListener(onFindPwdViewCLick);
            //关闭
            layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("iv_dialog_layout_close"))
                    .setOnClickListener(onFindPwdViewCLick);

            //完成
            layout_dialog_viewpager_find_pwd.findViewById(CommonUtils.getWidgetRes("btn_dialog_resetpwdlayout_resetpwd"))
                    .setOnClickListener(onFindPwdViewCLick);
        }

        // Every visit starts blank and stops any running SMS countdown, so the send-code button is
        // usable again. This happens even when returning from the chooser a second time.
        et_dialog_forgetpwdlayout_input_phone.setText("");
        et_dialog_forgetpwdlayout_input_smscode.setText("");
        et_dialog_resetpwdlayout_input_newpwd.setText("");
        gbv_dialog_forgetpwdlayout_getsmscode.stopCountDown();
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_find_pwd));

    }

    //获取验证码监听
    private View.OnClickListener getYZMClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the code button itself so the request side can drive its countdown.
            accountObtainOperate.forgetPwdSendSmsCodeRequest(CommonUtils.getEditText(et_dialog_forgetpwdlayout_input_phone)
                    , gbv_dialog_forgetpwdlayout_getsmscode);
        }
    };

    // 找回密码 完成
    private View.OnClickListener onFindPwdViewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back returns to the chooser page through loadForgetPwdSteps. Close dismisses the
            // whole dialog.
            if ((v.getId() == CommonUtils.getWidgetRes("iv_dialog_layout_back"))) {
                loadForgetPwdSteps();
            } else if (v.getId() == CommonUtils.getWidgetRes("iv_dialog_layout_close")) {
                accountObtainOperate.closeDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("btn_dialog_resetpwdlayout_resetpwd")) {
                // Sends phone, SMS code and new password in that order.
                accountObtainOperate.resetPwdRequest(CommonUtils.getEditText(et_dialog_forgetpwdlayout_input_phone)
                        , CommonUtils.getEditText(et_dialog_forgetpwdlayout_input_smscode)
                        , CommonUtils.getEditText(et_dialog_resetpwdlayout_input_newpwd));
            }
        }
    };

    /**
     * 第三套UI
     */
    void loadPhoneLoginSteps() {//手机登录UI
        // Phone and SMS code login page.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_phonelogin)) {
            //控件
            layout_dialog_viewpager_phonelogin = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_phonelogin"), null);

            loginViewPagerViews.add(layout_dialog_viewpager_phonelogin);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_phoneloginlayout_input_phone = layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("et_dialog_phoneloginlayout_input_phone"));
            et_dialog_phoneloginlayout_input_smscode = layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("et_dialog_phoneloginlayout_input_smscode"));

            gbv_dialog_phoneloginlayout_getsmscode = layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("gbv_dialog_phoneloginlayout_getsmscode"));
            gbv_dialog_phoneloginlayout_getsmscode.setGetYZMClickListener(onPhoneLoginGetSmsClick);

            //返回
            layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("iv_dialog_phonelogin_layout_back"))
                    .setOnClickListener(onPhoneLoginViewCLick);
            //关闭
            layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("iv_dialog_phonelogin_layout_close"))
                    .setOnClickListener(onPhoneLoginViewCLick);
            //登录
            layout_dialog_viewpager_phonelogin.findViewById(CommonUtils.getWidgetRes("btn_dialog_phoneloginlayout_phonelogin"))
                    .setOnClickListener(onPhoneLoginViewCLick);
        }
        // On each entry the phone field is refilled from the stored user phone, the code is
        // cleared and the countdown stopped. A phone typed earlier is therefore replaced.
        et_dialog_phoneloginlayout_input_phone.setText(UserUtils.getUserPhone());
        et_dialog_phoneloginlayout_input_smscode.setText("");
        gbv_dialog_phoneloginlayout_getsmscode.stopCountDown();
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_phonelogin));
    }

    private View.OnClickListener onPhoneLoginGetSmsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the typed phone together with the button whose countdown the request side
            // controls.
            accountObtainOperate.phoneLoginSendSmsCodeRequest(CommonUtils.getEditText(et_dialog_phoneloginlayout_input_phone),
                    gbv_dialog_phoneloginlayout_getsmscode);
        }
    };

    private View.OnClickListener onPhoneLoginViewCLick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back, close and login handlers for the phone page. Back goes through backpressDialog
            // rather than loading a page directly.
            if ((v.getId() == CommonUtils.getWidgetRes("iv_dialog_phonelogin_layout_back"))) {
                accountObtainOperate.backpressDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("iv_dialog_phonelogin_layout_close")) {
                accountObtainOperate.closeDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("btn_dialog_phoneloginlayout_phonelogin")) {
                accountObtainOperate.phoneLoginRequest(CommonUtils.getEditText(et_dialog_phoneloginlayout_input_phone)
                        , CommonUtils.getEditText(et_dialog_phoneloginlayout_input_smscode));
            }
        }
    };


    /**
     * 第四套UI
     */
    void loadUserRegiestSteps() {//用戶注册UI
        // Phone registration page with phone, password and SMS code. It shares the agreement
        // checkbox and span text ids with the guest page.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_regiest)) {
            //控件
            layout_dialog_viewpager_regiest = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_regiest"), null);

            loginViewPagerViews.add(layout_dialog_viewpager_regiest);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_regiestlayout_input_phone = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("et_dialog_regiestlayout_input_phone"));
            et_dialog_regiestlayout_input_pwd = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("et_dialog_regiestlayout_input_pwd"));
            et_dialog_regiestlayout_input_smscode = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("et_dialog_regiestlayout_input_smscode"));

            gbv_dialog_regiestlayout_getsmscode = layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("gbv_dialog_regiestlayout_getsmscode"));
            gbv_dialog_regiestlayout_getsmscode.setGetYZMClickListener(onRegiestGetSmsClick);

            //返回
            layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("iv_dialog_regiest_layout_back"))
                    .setOnClickListener(onRegiestViewClick);
            //注册
            layout_dialog_viewpager_regiest.findViewById(CommonUtils.getWidgetRes("btn_dialog_regiestlayout_regiest"))
                    .setOnClickListener(onRegiestViewClick);

            //用户协议
            layout_dialog_viewpager_regiest.<CheckBox>findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol"))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Mirrors the checkbox into the shared isAgreedProtocol field. The
                            // guest page's checkbox writes the same field.
                            isAgreedProtocol = isChecked;
                        }
                    });

            ClickableTextView tv_dialog_ykregiest_user_protocol =
                    layout_dialog_viewpager_regiest.<ClickableTextView>findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_user_protocol"));
            // Makes the character ranges [7, 11) and [12, 16) of the agreement text clickable. The
            // first opens the service agreement and the second the privacy agreement, with this
            // page as the back target.
            tv_dialog_ykregiest_user_protocol.setTextStyleAndClickableSpan(7, 11, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.SERVICE, layout_dialog_viewpager_regiest);
                }
            });
            tv_dialog_ykregiest_user_protocol.setTextStyleAndClickableSpan(12, 16, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.PRIVACY, layout_dialog_viewpager_regiest);
                }
            });
        }
        // Each entry clears all three fields and stops the SMS countdown.
        et_dialog_regiestlayout_input_phone.setText("");
        et_dialog_regiestlayout_input_pwd.setText("");
        et_dialog_regiestlayout_input_smscode.setText("");

        gbv_dialog_regiestlayout_getsmscode.stopCountDown();

        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_regiest));
    }

    private View.OnClickListener onRegiestGetSmsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the registration phone and this page's code button.
            accountObtainOperate.phoneRegiestSendSmsCodeRequest(CommonUtils.getEditText(et_dialog_regiestlayout_input_phone)
                    , gbv_dialog_regiestlayout_getsmscode);
        }
    };

    private View.OnClickListener onRegiestViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if ((v.getId() == CommonUtils.getWidgetRes("iv_dialog_regiest_layout_back"))) {
                accountObtainOperate.backpressDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("btn_dialog_regiestlayout_regiest")) {
                // Registration is gated on this page's checkbox read at click time. Without
                // agreement, only a toast is shown and no request is sent.
                if (layout_dialog_viewpager_regiest.<CheckBox>findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol")).isChecked()) {
                    accountObtainOperate.phoneRegiestRequest(CommonUtils.getEditText(et_dialog_regiestlayout_input_phone)
                            , CommonUtils.getEditText(et_dialog_regiestlayout_input_pwd)
                            , CommonUtils.getEditText(et_dialog_regiestlayout_input_smscode));
                } else {
                    CommonUtils.showToast(context, "请先同意用户协议及隐私协议");
                }
            }
        }
    };


    /**
     * 第五套UI
     */
    private View.OnClickListener onYkSuccessClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both the back arrow and the "already have an account" link call backpressDialog, so
            // they behave the same.
            if (v.getId() == (CommonUtils.getWidgetRes("iv_dialog_ykregiest_back"))) {
                accountObtainOperate.backpressDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_ykregiest_back_to_user_login")) {
                accountObtainOperate.backpressDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("tv_dialog_ykregiest_randomly_generated_account")) {
                // Asks for a new generated guest account. The dialog's loading indicator spans the
                // request, from onStart to onFinish.
                accountObtainOperate.randomlyGenerateAccount(new JsonCallback<LzyResponse<YKRegiestResult>>() {
                    @Override
                    public void onStart(Request<LzyResponse<YKRegiestResult>, ? extends Request> request) {
                        super.onStart(request);
                        accountObtainOperate.accountObtainCallBack.startLoad();
                    }

                    @Override
                    public void onSuccess(Response<LzyResponse<YKRegiestResult>> response) {
                        // Code 0 fills the fields with the returned account and password. Any
                        // other code shows the server message and leaves the fields as they were.
                        if (response.body().code == 0) {
                            YKRegiestResult yk = response.body().data;
                            et_dialog_ykregiest_input_account.setText(yk.getAccount());
                            et_dialog_ykregiest_input_userpwd.setText(yk.getPassword());
                        } else {
                            CommonUtils.showToast(context, response.body().message);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // onFinish ends the loading indicator whether the request succeeded or
                        // failed, matching the startLoad in onStart.
                        accountObtainOperate.accountObtainCallBack.endLoad();
                    }
                });
            } else if (v.getId() == CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest")) {
                // As on the registration page, the guest sign-up is gated on this page's own
                // checkbox at click time.
                if (layout_dialog_viewpager_ykregoest.<CheckBox>findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol")).isChecked()) {
                    accountObtainOperate.userRegiestRequest(CommonUtils.getEditText(et_dialog_ykregiest_input_account)
                            , CommonUtils.getEditText(et_dialog_ykregiest_input_userpwd));
                } else {
                    CommonUtils.showToast(context, "请先同意用户协议及隐私协议");
                }
            }
        }
    };


    /**
     * 第六套UI
     */
    void loadBindUserPhoneSteps() {
        //账号绑定手机号UI
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        // Phone-binding page. Its back arrow is hidden and close is shown, so the only exits are
        // closing the dialog or completing the bind. Fields are not reset on re-entry.
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_bindphone)) {
            layout_dialog_viewpager_bindphone = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_bindphone"), null);

            loginViewPagerViews.add(layout_dialog_viewpager_bindphone);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_bindphonelayout_input_phone = layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_phone"));
            et_dialog_bindphonelayout_input_smscode = layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("et_dialog_bindphonelayout_input_smscode"));

            gbv_dialog_bindphonelayout_getsmscode = layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("gbv_dialog_bindphonelayout_getsmscode"));
            gbv_dialog_bindphonelayout_getsmscode.setGetYZMClickListener(onbindPhoneGetSmsClick);

            //隐藏返回
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_back"))
                    .setVisibility(View.GONE);
            //关闭
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close"))
                    .setVisibility(View.VISIBLE);
            // The same close view is looked up again to attach the listener.
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close"))
                    .setOnClickListener(onBindPhoneViewClick);
            //完成
            layout_dialog_viewpager_bindphone.findViewById(CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone"))
                    .setOnClickListener(onBindPhoneViewClick);
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_bindphone));
    }

    private View.OnClickListener onbindPhoneGetSmsClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the typed phone and this page's code button.
            accountObtainOperate.bindPhoneGetSmsRequest(CommonUtils.getEditText(et_dialog_bindphonelayout_input_phone),
                    gbv_dialog_bindphonelayout_getsmscode);
        }
    };

    private View.OnClickListener onBindPhoneViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == (CommonUtils.getWidgetRes("iv_dialog_bindphone_layout_close"))) {
                accountObtainOperate.closeDialog();
            } else if (v.getId() == CommonUtils.getWidgetRes("btn_dialog_bindphonelayout_bindphone")) {
                // Sends phone and SMS code to bind to the current account.
                accountObtainOperate.bindPhoneRequest(CommonUtils.getEditText(et_dialog_bindphonelayout_input_phone),
                        CommonUtils.getEditText(et_dialog_bindphonelayout_input_smscode));
            }
        }
    };

    /**
     * 第七套UI
     */
    void loadUserProtocolSteps(final UserProtocol userProtocol, final View backTo) { //用户协议
        // Shows a service or privacy agreement in a WebView. backTo is the page that back returns
        // to, and null means the page was opened on its own with only a close button.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_user_protocol)) {
            layout_dialog_viewpager_user_protocol = mInflater.inflate(
                    CommonUtils.getLayoutRes("layout_dialog_viewpager_user_protocol"), null);

            loginViewPagerViews.add(layout_dialog_viewpager_user_protocol);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            // The close/back setup runs only on first inflation, so it follows the backTo of that
            // first call. If the first call passed a page, later calls with null still show the
            // layout's original buttons.
            if (backTo == null) {
                layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_close"))
                        .setVisibility(View.VISIBLE);
                layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_close"))
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountObtainOperate.closeDialog();
                            }
                        });

                layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                        .setVisibility(View.GONE);
            }


            tv_dialog_user_protocol_layout_title = layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("tv_dialog_user_protocol_layout_title"));
            wv_dialog_user_protocol_layout = layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("wv_dialog_user_protocol_layout"));
            // A fully transparent background lets the dialog's own background show behind the
            // loaded page.
            wv_dialog_user_protocol_layout.setBackgroundColor(Color.parseColor("#00000000"));
            wv_dialog_user_protocol_layout.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // Shows the loading indicator while a page loads and hides it at 100. A report
                    // of 0 triggers neither.
                    if (newProgress > 0 && newProgress < 100) {
                        accountObtainOperate.accountObtainCallBack.startLoad();
                    } else if (newProgress == 100) {
                        accountObtainOperate.accountObtainCallBack.endLoad();
                    }
                }
            });
            // An empty WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            wv_dialog_user_protocol_layout.setWebViewClient(new WebViewClient() {
            });

        }
        // Rebound on every call because backTo changes. The latest caller's page is where back
        // leads.
        layout_dialog_viewpager_user_protocol.findViewById(CommonUtils.getWidgetRes("iv_dialog_user_protocol_layout_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backTo));
                    }
                });
        // UserProtocol.PRIVACY selects the privacy page and its title. Any other value, SERVICE
        // included, selects the service agreement.
        wv_dialog_user_protocol_layout.loadUrl(userProtocol == UserProtocol.PRIVACY ? "http://static.sdk-provider.example/sdk/pvy/v1/index.html" : "http://static.sdk-provider.example/sdk/ptl/v1/index.html");
        tv_dialog_user_protocol_layout_title.setText(userProtocol == UserProtocol.PRIVACY ? "隐私协议" : "用户协议");
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_user_protocol));
    }


    /**
     * 游客注册
     */
    void ykRegiest() {
        // Only forwards to AccountObtainOperate, which performs the guest request. It presumably
        // calls ykRegiestSteps with the result.
        accountObtainOperate.ykRegiest();
    }

    /**
     * Guest sign-up page showing a generated account and password that the user can regenerate or
     * submit.
     */
    void ykRegiestSteps(final YKRegiestResult data) {//显示游客信息UI
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_ykregoest)) {
            layout_dialog_viewpager_ykregoest = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_ykregoest"), null);


            loginViewPagerViews.add(layout_dialog_viewpager_ykregoest);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            et_dialog_ykregiest_input_account = layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("et_dialog_ykregiest_input_account"));
            et_dialog_ykregiest_input_userpwd = layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("et_dialog_ykregiest_input_userpwd"));

            //返回
            layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("iv_dialog_ykregiest_back"))
                    .setOnClickListener(onYkSuccessClickListener);
            //注册
            layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest"))
                    .setOnClickListener(onYkSuccessClickListener);

            //已有账号登录
            layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_back_to_user_login"))
                    .setOnClickListener(onYkSuccessClickListener);

            //随机生成游客账号
            layout_dialog_viewpager_ykregoest.findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_randomly_generated_account"))
                    .setOnClickListener(onYkSuccessClickListener);

            //密码显示状态
            layout_dialog_viewpager_ykregoest.<CheckBox>findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_pwd_state"))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // A checked box shows the password as visible text. Unchecked hides it
                            // again, and both keep the text class.
                            et_dialog_ykregiest_input_userpwd.setInputType(isChecked ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                    : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                        }
                    });

            //用户协议
            layout_dialog_viewpager_ykregoest.<CheckBox>findViewById(CommonUtils.getWidgetRes("cb_dialog_ykregiest_user_protocol"))
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            isAgreedProtocol = isChecked;
                        }
                    });

            ClickableTextView tv_dialog_ykregiest_user_protocol =
                    layout_dialog_viewpager_ykregoest.<ClickableTextView>findViewById(CommonUtils.getWidgetRes("tv_dialog_ykregiest_user_protocol"));
            // Same character ranges as on the registration page. Back from the agreement returns
            // to this guest page.
            tv_dialog_ykregiest_user_protocol.setTextStyleAndClickableSpan(7, 11, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.SERVICE, layout_dialog_viewpager_ykregoest);
                }
            });
            tv_dialog_ykregiest_user_protocol.setTextStyleAndClickableSpan(12, 16, new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    loadUserProtocolSteps(UserProtocol.PRIVACY, layout_dialog_viewpager_ykregoest);
                }
            });
        }

        // Refills the account and password from the data on every call, which overwrites any
        // earlier edits. Passing null data would fail here.
        et_dialog_ykregiest_input_account.setText(data.getAccount());
        et_dialog_ykregiest_input_userpwd.setText(data.getPassword());

        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_ykregoest));
    }

    /**
     * Page shown after a successful guest sign-up. It displays the credentials, counts down to
     * entering the game, and saves a screenshot of the dialog to the gallery.
     */
    void registerSuccessTipStep(final YKRegiestResult data) {//游客注册成功页面
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_register_success_tip)) {
            layout_dialog_viewpager_register_success_tip = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_ykregoest_tip"), null);


            loginViewPagerViews.add(layout_dialog_viewpager_register_success_tip);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            tv_dialog_regist_success_account = layout_dialog_viewpager_register_success_tip.findViewById(CommonUtils.getWidgetRes("tv_dialog_register_success_account"));
            tv_dialog_regist_success_pwd = layout_dialog_viewpager_register_success_tip.findViewById(CommonUtils.getWidgetRes("tv_dialog_register_success_pwd"));

            final TextView btn_dialog_ykregiest_regiest = layout_dialog_viewpager_register_success_tip.findViewById(CommonUtils.getWidgetRes("btn_dialog_ykregiest_regiest"));
            // Created and started only on first inflation, so a second visit shows the page
            // without a countdown. See EnterGameTimer for the 3100/1000 arithmetic.
            final EnterGameTimer enterGameTimer = new EnterGameTimer(btn_dialog_ykregiest_regiest, 3100, 1000);
            enterGameTimer.start();

            //进入游戏
            btn_dialog_ykregiest_regiest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling first stops the timer's onFinish from closing the dialog and
                    // identifying a second time.
                    enterGameTimer.cancel();
                    accountObtainOperate.closeDialog();
                    IdentifyConfigUtils.identifyFromLogin(UserUtils.getLoginResult());
                }
            });
        }

        tv_dialog_regist_success_account.setText(data.getAccount());
        tv_dialog_regist_success_pwd.setText(data.getPassword());

        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_register_success_tip));

        //保存游客账号密码到相册

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs 200 ms later on this thread's looper, after this method has set the new
                    // page and texts. Any failure in capturing or saving is printed and swallowed,
                    // so it never blocks entering the game.
                    Bitmap bitmap = ScreenShot.captureScreen(accountObtainOperate.accountObtainCallBack.dialog());

                    boolean saveSuccess = ScreenShot.saveImageToGallery(accountObtainOperate.accountObtainCallBack.activity(), bitmap);

                    // The toast uses the engine's application context, not the activity, and
                    // appears only when the save reports success.
                    if (saveSuccess) {
                        CommonUtils.showToast(DordaDexEngine.getEngineInstance().getMyapplication(), "已保存游客帐号至相册");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }

    /**
     * 注销子账号
     */
    void loadDeleteAccount() {
        // Page for the delete-account state. It offers only a close button, which dismisses the
        // dialog.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_delete_account)) {
            layout_dialog_viewpager_delete_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_viewpager_delete_account"), null);

            loginViewPagerViews.add(layout_dialog_viewpager_delete_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

            // Close is shown and wired only on first inflation. The page has no other controls
            // here.
            layout_dialog_viewpager_delete_account.findViewById(CommonUtils.getWidgetRes("iv_close")).setVisibility(View.VISIBLE);
            layout_dialog_viewpager_delete_account.findViewById(CommonUtils.getWidgetRes("iv_close"))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            accountObtainOperate.closeDialog();
                        }
                    });
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_delete_account));
    }

    /**
     * 显示账号列表
     *
     */
    void selectSubAccount(final VerifyingLoginResult verifyingLoginResult) {
        // Lists the accounts returned by a verifying login so one can be chosen and verified or
        // entered. Listeners are rebound on every call because they capture this call's result
        // object.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        final List<VerifyingLoginResult.UsersBean> usersBeans = verifyingLoginResult.getUsers();
        if (!loginViewPagerViews.contains(layout_dialog_viewpager_sub_account)) {
            layout_dialog_viewpager_sub_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_select_sub_account"), null);

            loginViewPagerViews.add(layout_dialog_viewpager_sub_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }

        // 返回
        layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        accountObtainOperate.backpressDialog();
                    }
                });

        TextView tvMsg = layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        // Both texts are read from getIntroductionText, so that object must be present even when
        // the users list is empty.
        String auth1001 = verifyingLoginResult.getIntroductionText().getAuth_1001();
        String auth1006 = verifyingLoginResult.getIntroductionText().getAuth_1006();
        // Exactly one user shows auth_1006 and two or more show auth_1001. A null or empty list
        // leaves the previous text.
        if (usersBeans != null && usersBeans.size() > 0) {
            tvMsg.setText(usersBeans.size() == 1 ? auth1006 : auth1001);
        }
        lvSubAccount = layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("lv_sub_account"));
        btnVerify = layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("btn_verify_account"));

        btnAccountIsNotMine = layout_dialog_viewpager_sub_account.findViewById(CommonUtils.getWidgetRes("btn_account_is_not_mine"));
        // 默认选中第一个账号
        VerifyingLoginResult.UsersBean usersBean = usersBeans == null || usersBeans.isEmpty() ? null : usersBeans.get(0);
        // Preselects the first user as the verify target. With no users the tag is null and verify
        // clicks do nothing.
        btnVerify.setTag(usersBean);
        btnAccountIsNotMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeRelativeAccountTip(verifyingLoginResult);
            }
        });
        // The "account is not mine" option appears only when isLogin_d() is true.
        btnAccountIsNotMine.setVisibility(verifyingLoginResult.isLogin_d() ? View.VISIBLE : View.GONE);

        // Row verify taps only retarget the main button: they store the user in its tag and set
        // the label to enter or verify by that user's authenticated flag.
        SubAccountAdapter adapter = new SubAccountAdapter(context, usersBeans, new SubAccountAdapter.VerifyListener() {
            @Override
            public void onVerify(VerifyingLoginResult.UsersBean usersBean) {
                btnVerify.setTag(usersBean);
                if (usersBean.isAuthenticated()) {
                    btnVerify.setText("进入游戏");
                } else {
                    btnVerify.setText("验证账号");
                }
            }
        });
        // Removal goes through a confirmation dialog keyed by the user's name. Only a confirm
        // sends the remove request, identified by access token and slug.
        adapter.setRemoveListener(new SubAccountAdapter.RemoveListener() {
            @Override
            public void onRemove(final VerifyingLoginResult.UsersBean usersBean) {
                RemoveAccountConfirmDialog dialog = new RemoveAccountConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString(RemoveAccountConfirmDialog.USERNAME_KEY, usersBean.getUser());
                dialog.setArguments(bundle);
                dialog.show(context.getFragmentManager(), RemoveAccountConfirmDialog.class.getSimpleName());
                dialog.setRemoveCallback(new RemoveAccountConfirmDialog.RemoveCallback() {
                    @Override
                    public void onRemove() {
                        accountObtainOperate.removeVerifyingUser(verifyingLoginResult.getAccess_token(), usersBean.getSlug());
                    }
                });
            }
        });
        // Acts on whichever user the tag holds at click time. Authenticated users enter directly,
        // and others go to the verification page for their user_type.
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object btnVerifyTag = btnVerify.getTag();
                if (btnVerifyTag instanceof VerifyingLoginResult.UsersBean) {
                    VerifyingLoginResult.UsersBean tag = (VerifyingLoginResult.UsersBean) btnVerifyTag;
                    if(tag.isAuthenticated()){
                        accountObtainOperate.selectVerifiedUserEnterGame(verifyingLoginResult.getAccess_token(), tag.getSlug());
                    } else {
                        String userType = tag.getUser_type();
                        // Only "account" and "tel" lead anywhere. Any other user_type makes the
                        // click do nothing. The phone page is given this page as its back target.
                        if (userType.equals("account")) {
                            verifyAccount(verifyingLoginResult.getAccess_token(), tag, verifyingLoginResult.getType());

                        } else if (userType.equals("tel")) {
                            verifyTel(verifyingLoginResult.getAccess_token(), tag, verifyingLoginResult.getType(), layout_dialog_viewpager_sub_account);
                        }
                    }
                }
            }
        });
        lvSubAccount.setAdapter(adapter);
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_sub_account));
    }

    /**
     * 在列表(SUB_ACCOUNT)中移除slug对应的成员,并设置第一个账号为Selected
     *
     * @param slug 要移除的账号的slug
     */
    void removeLvSubAccountItem(String slug) {
        // Called after a remove succeeds. It drops the first row whose slug matches, then marks
        // the new first row selected. A slug that is not found changes nothing and does not
        // refresh the list.
        if (lvSubAccount != null) {
            ListAdapter adapter = lvSubAccount.getAdapter();
            if (adapter instanceof SubAccountAdapter) {
                SubAccountAdapter subAccountAdapter = (SubAccountAdapter) adapter;
                List<VerifyingLoginResult.UsersBean> datas = subAccountAdapter.getDatas();
                int position = -1;
                for (int i = 0; i < datas.size(); i++) {
                    VerifyingLoginResult.UsersBean data = datas.get(i);
                    if (data.getSlug().equals(slug)) {
                        position = i;
                        break;
                    }
                }
                // For example, rows [A, B, C] with B's slug become [A, C] with A selected. If only
                // A remains, its can_not_me flag is also cleared.
                if (position != -1) {
                    // 找到了,移除对应的位置
                    datas.remove(position);
                    // 设置第一个的状态为selected
                    if (!datas.isEmpty()) {
                        // Other rows keep their isSelected values. Only index 0 is set.
                        if (datas.size() == 1) {
                            datas.get(0).setCan_not_me(false);
                        }
                        datas.get(0).isSelected = true;
                    }

                    subAccountAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 验证手机
     */
    void verifyTel(final String accessToken, final VerifyingLoginResult.UsersBean usersBean,
                   final String verifyType, final View backView) {
        // Verifies a phone-type user by SMS code. The phone field is only prefilled for display,
        // since both requests identify the user by access token and slug.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_verify_tel)) {
            layout_dialog_verify_tel = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_verify_tel"), null);

            loginViewPagerViews.add(layout_dialog_verify_tel);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }

        // 返回
        layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Back returns to backView when given, and to the login page otherwise.
                        if(backView!=null){
                            noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backView));
                        }else{
                            noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
                        }
                    }
                });
        TextView tvMsg = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        // The message comes from the introduction texts cached under "tip_key", not from the login
        // result. That object must already be saved before this page opens.
        IntroductionText introductionText = SPUtils.getObject(context, "tip_key", IntroductionText.class);
        tvMsg.setText(introductionText.getAuth_1002());
        final EditText etPhone = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("et_phone"));
        final EditText etSmsCode = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("et_smscode"));
        final GetYzmButtonView getYzmButtonView = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("gbv_getsmscode"));
        Button btnVerify = layout_dialog_verify_tel.findViewById(CommonUtils.getWidgetRes("btn_verify"));
        // Prefills the phone field with the user's name, or blank when there is no user or no
        // name.
        String username = "";
        if(usersBean!=null){
            username = usersBean.getUser();
            if (username == null || username.isEmpty()) {
                username = "";
            }
        }

        etPhone.setText(username);
        getYzmButtonView.setGetYZMClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads usersBean at click time, so a null user reaching this page makes the
                // send-code and verify clicks throw.
                accountObtainOperate.verifyTelGetSmsCodeRequest(accessToken, usersBean.getSlug(), getYzmButtonView);
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes verifyType through so the success page can pick its texts.
                String smsCode = etSmsCode.getText().toString();
                accountObtainOperate.verifyTelRequest(accessToken, usersBean.getSlug(), smsCode, verifyType);
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_tel));
    }

    /**
     * 验证成功
     */
    void verifySuccess(final String verifyType) {
        // Success page after a verification. It picks its two texts by verifyType and starts a
        // fresh enter-game countdown on every call.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_verify_success)) {
            layout_dialog_verify_success = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_verify_success"), null);

            loginViewPagerViews.add(layout_dialog_verify_success);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }

        TextView tvPrimary = layout_dialog_verify_success.findViewById(CommonUtils.getWidgetRes("tv_primary"));
        TextView tvSecondary = layout_dialog_verify_success.findViewById(CommonUtils.getWidgetRes("tv_secondary"));
        IntroductionText introductionText = SPUtils.getObject(context, "tip_key", IntroductionText.class);
        // check_by_login and check_by_account share one text pair. The two uc types share the
        // primary text but differ in the secondary. Any other type leaves the texts as they were.
        if(verifyType.equals("check_by_login") || verifyType.equals("check_by_account")){
            tvPrimary.setText(introductionText.getAuth_1015());
            tvSecondary.setText(introductionText.getAuth_1003());
        } else if(verifyType.equals("check_by_uc_account")){
            tvPrimary.setText(introductionText.getAuth_1016());
            tvSecondary.setText(introductionText.getAuth_1010());
        } else if(verifyType.equals("check_by_uc_tel")){
            tvPrimary.setText(introductionText.getAuth_1016());
            tvSecondary.setText(introductionText.getAuth_1014());
        }
        Button btnEnterGame = layout_dialog_verify_success.findViewById(CommonUtils.getWidgetRes("btn_enter_game"));
        // A new timer is started on each call, and the click handler below cancels only this
        // call's timer.
        final EnterGameTimer enterGameTimer = new EnterGameTimer(btnEnterGame, 3100, 1000);
        enterGameTimer.start();


        //关闭
        btnEnterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel before closing so the timer's onFinish cannot close the dialog and
                // identify a second time.
                enterGameTimer.cancel();
                accountObtainOperate.closeDialog();
                IdentifyConfigUtils.identifyFromLogin(UserUtils.getLoginResult());
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_success));
    }

    /**
     * 验证账号
     */
    void verifyAccount(final String accessToken, final VerifyingLoginResult.UsersBean usersBean,
                       final String verifyType) {
        // Verifies an account-type user by password. Back always returns to the sub-account page,
        // even when this page was opened from the remove-account tip.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        if (!loginViewPagerViews.contains(layout_dialog_verify_account)) {
            layout_dialog_verify_account = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_verify_account"), null);

            loginViewPagerViews.add(layout_dialog_verify_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }

        // 返回
        layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the sub-account page's index. That page has been inflated by the
                        // time any caller here runs.
                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_sub_account));
                    }
                });
        TextView tvMsg = layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        IntroductionText introductionText = SPUtils.getObject(context, "tip_key", IntroductionText.class);
        tvMsg.setText(introductionText.getAuth_1004());
        tvVerifyAccountInput = layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("et_account"));
        tvVerifyAccountPwdInput = layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("et_password"));
        Button btnVerify = layout_dialog_verify_account.findViewById(CommonUtils.getWidgetRes("btn_verify"));
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = tvVerifyAccountPwdInput.getText().toString();
                // Sends only the password with the token and slug. The account field is
                // display-only, and the click fails if usersBean is null.
                accountObtainOperate.verifyAccountRequest(accessToken, usersBean.getSlug(), password, verifyType);

            }
        });
        // Shows the user's account, or blank when the user, the account or its text is missing.
        String username = usersBean == null || usersBean.getAccount() == null || usersBean.getAccount().isEmpty() ?
                "" : usersBean.getAccount();
        tvVerifyAccountInput.setText(username);
        // With a prefilled account the password field takes focus so the user can type straight
        // away.
        if (usersBean != null && username != null && !username.isEmpty()) {
            tvVerifyAccountPwdInput.requestFocus();
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_account));
    }

    /**
     * 验证账号关联的账号绑定提示
     *
     * @param verifyingLoginResult 验证登陆结果数据
     */
    void removeRelativeAccountTip(VerifyingLoginResult verifyingLoginResult) {
        // Tip page for the "account is not mine" path. It names the selected account and offers to
        // enter the game by removing the link, or to verify the account.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();

        VerifyingLoginResult.UsersBean usersBean = null;
        if (users != null && !users.isEmpty()) {
            // No break, so when several users are flagged isSelected the last one wins. With none
            // flagged, usersBean stays null.
            for (VerifyingLoginResult.UsersBean user : users) {
                if (user.isSelected){
                    usersBean = user;
                }
            }
        }

        if (!loginViewPagerViews.contains(layout_dialog_remove_account_tip)) {
            layout_dialog_remove_account_tip = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_remove_account_tip"), null);

            loginViewPagerViews.add(layout_dialog_remove_account_tip);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }

        // 返回
        layout_dialog_remove_account_tip.findViewById(CommonUtils.getWidgetRes("iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_sub_account));
                    }
                });
        TextView tvMsg = layout_dialog_remove_account_tip.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        // auth_1007 is used as a format string with one argument, the selected account or blank.
        tvMsg.setText(String.format(verifyingLoginResult.getIntroductionText().getAuth_1007(),
                usersBean == null ? "" : usersBean.getAccount()));
        Button btnEnterGame = layout_dialog_remove_account_tip.findViewById(CommonUtils.getWidgetRes("btn_enter_game"));
        Button btnVerify = layout_dialog_remove_account_tip.findViewById(CommonUtils.getWidgetRes("btn_verify"));

        //进入游戏
        btnEnterGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Enter-game removes the single verifying user by access token only. The success
                // path then calls removeOnlyOneAccountSuccess.
                accountObtainOperate.removeOnlySingleVerifyingUser(verifyingLoginResult.getAccess_token());
            }
        });

        //点击验证
        VerifyingLoginResult.UsersBean finalUsersBean = usersBean;
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accessToken = verifyingLoginResult.getAccess_token();
                // Verification is offered only when a selected user was found. Otherwise the click
                // does nothing.
                if (finalUsersBean != null)
                    verifyAccount(accessToken, finalUsersBean, verifyingLoginResult.getType());
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_remove_account_tip));
    }

    /**
     * 验证账号关联的账号移除成功
     */
    void removeOnlyOneAccountSuccess() {
        // Reached after the single-user removal request succeeds, and simply dismisses the dialog.
        accountObtainOperate.closeDialog();
    }

    /**
     * 账号升级
     *
     * @param verifyingLoginResult 验证登陆结果数据
     */
    void accountUpgrade(final VerifyingLoginResult verifyingLoginResult) {
        // Upgrade page for uc account types. Its texts, verify target and second button depend on
        // the result type, and back returns to the login page.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();

        VerifyingLoginResult.UsersBean usersBean = null;
        if (users != null && !users.isEmpty()) {
            // The loop keeps the last user in the list, unlike the pages below, which take the
            // first.
            for (VerifyingLoginResult.UsersBean user : users) {
                usersBean = user;
            }
        }

        if (!loginViewPagerViews.contains(layout_dialog_account_upgrade)) {
            layout_dialog_account_upgrade = mInflater.inflate(CommonUtils.getLayoutRes("layout_dialog_account_upgrade"), null);

            loginViewPagerViews.add(layout_dialog_account_upgrade);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }

        // 返回
        layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
                    }
                });
        TextView tvPrimary = layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("tv_primary"));
        TextView tvSecondary = layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("tv_secondary"));
        IntroductionText introductionText = verifyingLoginResult.getIntroductionText();
        // check_by_uc_account and check_by_uc_tel each set their own texts. Any other type leaves
        // both texts and the second button as previously set.
        if (verifyingLoginResult.getType().equals("check_by_uc_account")) {
            tvPrimary.setText(introductionText.getAuth_1008());
            tvSecondary.setText(introductionText.getAuth_1009());
        } else if (verifyingLoginResult.getType().equals("check_by_uc_tel")) {
            String tel;
            if(usersBean!=null){
                tel = usersBean.getAccount();
            }else{
                tel="";
            }
            // auth_1012 is formatted with the phone twice. If the format string does not accept
            // that, the raw text is shown instead.
            try{
                tvPrimary.setText(String.format(introductionText.getAuth_1012(), tel, tel));
            }catch (Exception e){
                e.printStackTrace();
                tvPrimary.setText(introductionText.getAuth_1012());
            }
            tvSecondary.setText(introductionText.getAuth_1013());
        }
        btnCreateNew = layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("btn_create_new"));
        Button btnVerify = layout_dialog_account_upgrade.findViewById(CommonUtils.getWidgetRes("btn_verify"));
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyingLoginResult.getType().equals("check_by_uc_account")) {
                    verifyAndBindAccount(verifyingLoginResult, layout_dialog_account_upgrade);

                } else if (verifyingLoginResult.getType().equals("check_by_uc_tel")) {
                    verifyAndBindTel(verifyingLoginResult, layout_dialog_account_upgrade);
                }
            }
        });
        // For the phone type the second button opens customer service. For the account type it
        // leads to creating a new account.
        if (verifyingLoginResult.getType().equals("check_by_uc_tel")) {
            btnCreateNew.setText("联系客服");

            btnCreateNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DordaDexEngine.getEngineInstance().startCustomService();
                }
            });
        } else if (verifyingLoginResult.getType().equals("check_by_uc_account")) {
            btnCreateNew.setText("创建新账号");

            btnCreateNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createAndBindAccount(verifyingLoginResult, layout_dialog_account_upgrade);
                }
            });
        }
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_account_upgrade));
    }

    /**
     * 创建并绑定账号
     *
     * @param verifyingLoginResult 数据
     */
    void createAndBindAccount(final VerifyingLoginResult verifyingLoginResult, final View backView) {
        // Create-and-bind page. Back returns to backView, and the submit button chooses between
        // verifying an existing account and creating a new one by comparing the typed account with
        // the first user.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();

        VerifyingLoginResult.UsersBean usersBean = null;
        // Takes the first user as the existing-account candidate, or null for an empty list.
        if (users != null && !users.isEmpty()) {
            usersBean = users.get(0);
        }

        if (!loginViewPagerViews.contains(layout_dialog_create_and_bind_account)) {
            layout_dialog_create_and_bind_account = mInflater.inflate(
                    CommonUtils.getLayoutRes("layout_dialog_create_and_bind_account"), null);

            loginViewPagerViews.add(layout_dialog_create_and_bind_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }

        // 返回
        layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backView));
                    }
                });
        TextView tvMsg = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("tv_msg"));
        tvMsg.setText(verifyingLoginResult.getIntroductionText().getAuth_1011());
        EditText etAccount = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("et_account"));
        EditText etPassword = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("et_password"));
        Button btnVerifyAndBind = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("btn_verify_and_bind_account"));
        Button btnVerifyAndBindExistAccount = layout_dialog_create_and_bind_account.findViewById(CommonUtils.getWidgetRes("btn_verify_by_bind_exist_account"));
        final VerifyingLoginResult.UsersBean finalAccountUser = usersBean;
        btnVerifyAndBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                // A typed account equal to the first user's account, for example "abc" against
                // "abc", sends the existing-account request with that user's slug. Any other text,
                // or no user, sends the new-account request without a slug.
                if (finalAccountUser != null && account.equals(finalAccountUser.getAccount())) {
                    accountObtainOperate.verifyExistAccountByPasswordRequest(verifyingLoginResult.getAccess_token(),
                            finalAccountUser.getSlug(), account, password, verifyingLoginResult.getType());
                } else {
                    accountObtainOperate.verifyAccountByPasswordRequest(verifyingLoginResult.getAccess_token(), account,
                            password, verifyingLoginResult.getType());
                }
            }
        });
        // Switches to the verify-and-bind page and makes this page its back target.
        btnVerifyAndBindExistAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndBindAccount(verifyingLoginResult, layout_dialog_create_and_bind_account);

            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_create_and_bind_account));
    }

    /**
     * 验证账号并绑定
     *
     * @param verifyingLoginResult 数据
     */
    void verifyAndBindAccount(final VerifyingLoginResult verifyingLoginResult, final View backView) {
        // Verify-and-bind page for an account. It prefills the first user's account, focuses the
        // password, and uses the same existing-versus-new decision as createAndBindAccount.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();

        VerifyingLoginResult.UsersBean usersBean = null;
        if (users != null && !users.isEmpty()) {
            usersBean = users.get(0);
        }

        if (!loginViewPagerViews.contains(layout_dialog_verify_and_bind_account)) {
            layout_dialog_verify_and_bind_account = mInflater.inflate(
                    CommonUtils.getLayoutRes("layout_dialog_verify_and_bind_account"), null);

            loginViewPagerViews.add(layout_dialog_verify_and_bind_account);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }
        // 返回
        layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backView));
                    }
                });
        EditText etVerifyAndBindAccountInput = layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("et_account"));
        // Blank when there is no first user or its account is empty. Otherwise that account fills
        // the field.
        final String username = usersBean == null || usersBean.getAccount() == null || usersBean.getAccount().isEmpty() ? "" :
                usersBean.getAccount();
        etVerifyAndBindAccountInput.setText(username);
        EditText etVerifyAndBindPasswordInput = layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("et_password"));
        if (usersBean != null && username != null && !username.isEmpty()) {
            etVerifyAndBindPasswordInput.requestFocus();
        }
        Button btnVerifyAndBind = layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("btn_verify_and_bind_account"));
        Button btnTelVerify = layout_dialog_verify_and_bind_account.findViewById(CommonUtils.getWidgetRes("btn_verify_by_bind_tel"));
        final VerifyingLoginResult.UsersBean finalAccountUser = usersBean;
        btnVerifyAndBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = etVerifyAndBindAccountInput.getText().toString();
                String password = etVerifyAndBindPasswordInput.getText().toString();
                // Comparison uses the text at click time, so editing the prefilled account turns
                // the request into the new-account variant.
                if (finalAccountUser != null && account.equals(finalAccountUser.getAccount())) {
                    accountObtainOperate.verifyExistAccountByPasswordRequest(verifyingLoginResult.getAccess_token(),
                            finalAccountUser.getSlug(), account, password, verifyingLoginResult.getType());
                } else {
                    accountObtainOperate.verifyAccountByPasswordRequest(verifyingLoginResult.getAccess_token(), account,
                            password, verifyingLoginResult.getType());
                }
            }
        });
        btnTelVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone alternative uses this page as its back target.
                verifyAndBindTel(verifyingLoginResult, layout_dialog_verify_and_bind_account);
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_and_bind_account));
    }

    /**
     * 验证手机并绑定
     *
     * @param verifyingLoginResult 数据
     */
    void verifyAndBindTel(final VerifyingLoginResult verifyingLoginResult, final View backView) {
        // Phone verify-and-bind page. It works on the first user: it prefills that user's name and
        // sends code and verify requests by its slug.
        List<View> loginViewPagerViews = commonViewPagerAdapter.getDatas();
        List<VerifyingLoginResult.UsersBean> users = verifyingLoginResult.getUsers();

        VerifyingLoginResult.UsersBean usersBean = null;
        if (users != null && !users.isEmpty()) {
            usersBean = users.get(0);
        }

        if (!loginViewPagerViews.contains(layout_dialog_verify_and_bind_tel)) {
            layout_dialog_verify_and_bind_tel = mInflater.inflate(
                    CommonUtils.getLayoutRes("layout_dialog_verify_and_bind_tel"), null);

            loginViewPagerViews.add(layout_dialog_verify_and_bind_tel);
            commonViewPagerAdapter.setDatas(loginViewPagerViews);

        }
        // 返回
        layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("iv_back"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(backView!=null){
                            noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(backView));
                        }else{
                            noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_viewpager_login));
                        }
                    }
                });
        final EditText etPhone = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("et_phone"));
        final EditText etSmsCode = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("et_smscode"));
        final GetYzmButtonView getYzmButtonView = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("gbv_getsmscode"));
        Button btnVerify = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("btn_verify"));
        Button btnVerifyAndBindAccount = layout_dialog_verify_and_bind_tel.findViewById(CommonUtils.getWidgetRes("btn_verify_by_bind_account"));
        // Falls back to blank when there is no first user or the name is empty.
        String username = usersBean == null || usersBean.getUser() == null || usersBean.getUser().isEmpty() ? "" :
                usersBean.getUser();
        etPhone.setText(username);
        final VerifyingLoginResult.UsersBean finalAccountUser = usersBean;
        getYzmButtonView.setGetYZMClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers do nothing when the list had no first user, instead of sending a
                // request without a slug.
                if (finalAccountUser != null)
                    accountObtainOperate.verifyTelGetSmsCodeRequest(verifyingLoginResult.getAccess_token(), finalAccountUser.getSlug(), getYzmButtonView);
            }
        });
        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = etSmsCode.getText().toString();
                if (finalAccountUser != null)
                    accountObtainOperate.verifyTelRequest(verifyingLoginResult.getAccess_token(), finalAccountUser.getSlug(), smsCode, verifyingLoginResult.getType());
            }
        });
        // The switch-to-account button is hidden on every call, so its listener is wired but
        // cannot be reached through this page.
        btnVerifyAndBindAccount.setVisibility(View.GONE);
        btnVerifyAndBindAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyAndBindAccount(verifyingLoginResult, layout_dialog_verify_and_bind_tel);
            }
        });
        noScrollViewPager.setCurrentItem(loginViewPagerViews.indexOf(layout_dialog_verify_and_bind_tel));
    }

    /**
     * Counts down on a button and enters the game when time runs out, unless cancelled first by
     * the button's own click handler.
     */
    class EnterGameTimer extends CountDownTimer {
        private TextView tv;

        EnterGameTimer(TextView tv, long totalTime, long intervalTime) {
            super(totalTime, intervalTime);
            this.tv = tv;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds. With 3100 ms total, a first tick even a few
            // milliseconds late still reads 3, then 2 near 2100 and 1 near 1100. A total of
            // exactly 3000 would show 2 on a late first tick.
            long count = millisUntilFinished / 1000;
            tv.setText("进入游戏(" + count + ")");
        }

        @Override
        public void onFinish() {
            // Timeout acts like pressing the button: it closes the dialog and identifies from the
            // current login result.
            if (accountObtainOperate != null) {
                accountObtainOperate.closeDialog();
                IdentifyConfigUtils.identifyFromLogin(UserUtils.getLoginResult());
            }
        }
    }
}
