/*
 * Checks that the names the SDK passes to CommonUtils resolve to real resources of the right kind,
 * and that two of its string helpers give fixed results. The layout test inflates each layout
 * listed in VIEWS into a fresh FrameLayout and walks the row's id path. It checks the view it
 * finds against the class that type() resolves through PACKAGES, gathering every mismatch into one
 * string so a single run reports all of them. The other tests look up styles, animations,
 * dimensions, mipmaps, drawables and a colour by name, then pin toUnicode's header-safe,
 * repeatable output and fenConvertToYuan's two-decimal formatting.
 */
package com.dordadex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.cybefen.clustersdk.SdkTestCase;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.Headers;

/**
 * Each test that needs a Context builds a plain Activity through Robolectric, so inflation and
 * animation loading use the app's resources without opening any SDK screen.
 */
public class CommonUtilsTest extends SdkTestCase {

    /**
     * Layout, id, type cast to: read from every getLayoutRes/getWidgetRes (and com.cybefen.clustersdk.R) use.
     * An empty id means the root itself (ArrayAdapter rows); "a/b" means b looked up inside a.
     * A class without a package is looked up in PACKAGES.
     */
    private static final String[][] VIEWS = {
            {"dialog_account_obtain", "vp_dialog_account_obtain_content", "NoScrollViewPager"},
            {"dialog_account_obtain", "fl_dialog_account_obtain_loading", "LinearLayout"},
            {"dialog_account_obtain", "iv_dialog_account_obtain_loading", "ImageView"},
            {"layout_dialog_viewpager_login", "et_dialog_loginlayout_input_username", "EditText"},
            {"layout_dialog_viewpager_login", "et_dialog_loginlayout_inputpwd", "EditText"},
            {"layout_dialog_viewpager_login", "iv_dialog_loginlayout_more_userinfocatch", "ImageView"},
            {"layout_dialog_viewpager_login", "lv_dialog_loginlayout_more_userinfocatch", "ListView"},
            {"layout_dialog_viewpager_login", "iv_dialog_loginlayout_close", "View"},
            {"layout_dialog_viewpager_login", "tv_dialog_loginlayout_forgetpwd", "View"},
            {"layout_dialog_viewpager_login", "btn_dialog_loginlayout_login", "View"},
            {"layout_dialog_viewpager_login", "tv_dialog_loginlayout_phoneregiest", "View"},
            {"layout_dialog_viewpager_login", "tv_dialog_loginlayout_phonelogin", "View"},
            {"layout_dialog_viewpager_login", "tv_dialog_loginlayout_ykregiest", "View"},
            {"account_list_item", "", "TextView"},
            {"layout_dialog_viewpager_forget_pwd", "tv_dialog_forget_pwd_history_account", "View"},
            {"layout_dialog_viewpager_forget_pwd", "tv_dialog_forget_pwd_find_pwd", "View"},
            {"layout_dialog_viewpager_forget_pwd", "tv_dialog_forget_pwd_back_to_login", "View"},
            {"layout_dialog_viewpager_history_account", "lv_dialog_history_account_list", "ListView"},
            {"layout_dialog_viewpager_history_account", "tv_dialog_history_account_back", "View"},
            {"history_account_list_item", "", "TextView"},
            {"layout_dialog_viewpager_find_pwd", "et_dialog_forgetpwdlayout_input_phone", "EditText"},
            {"layout_dialog_viewpager_find_pwd", "et_dialog_forgetpwdlayout_input_smscode", "EditText"},
            {"layout_dialog_viewpager_find_pwd", "et_dialog_resetpwdlayout_input_newpwd", "EditText"},
            {"layout_dialog_viewpager_find_pwd", "gbv_dialog_forgetpwdlayout_getsmscode", "GetYzmButtonView"},
            {"layout_dialog_viewpager_find_pwd", "iv_dialog_layout_back", "View"},
            {"layout_dialog_viewpager_find_pwd", "iv_dialog_layout_close", "View"},
            {"layout_dialog_viewpager_find_pwd", "btn_dialog_resetpwdlayout_resetpwd", "View"},
            {"layout_dialog_viewpager_phonelogin", "et_dialog_phoneloginlayout_input_phone", "EditText"},
            {"layout_dialog_viewpager_phonelogin", "et_dialog_phoneloginlayout_input_smscode", "EditText"},
            {"layout_dialog_viewpager_phonelogin", "gbv_dialog_phoneloginlayout_getsmscode", "GetYzmButtonView"},
            {"layout_dialog_viewpager_phonelogin", "iv_dialog_phonelogin_layout_back", "View"},
            {"layout_dialog_viewpager_phonelogin", "iv_dialog_phonelogin_layout_close", "View"},
            {"layout_dialog_viewpager_phonelogin", "btn_dialog_phoneloginlayout_phonelogin", "View"},
            {"layout_dialog_viewpager_regiest", "et_dialog_regiestlayout_input_phone", "EditText"},
            {"layout_dialog_viewpager_regiest", "et_dialog_regiestlayout_input_pwd", "EditText"},
            {"layout_dialog_viewpager_regiest", "et_dialog_regiestlayout_input_smscode", "EditText"},
            {"layout_dialog_viewpager_regiest", "gbv_dialog_regiestlayout_getsmscode", "GetYzmButtonView"},
            {"layout_dialog_viewpager_regiest", "iv_dialog_regiest_layout_back", "View"},
            {"layout_dialog_viewpager_regiest", "btn_dialog_regiestlayout_regiest", "View"},
            {"layout_dialog_viewpager_regiest", "cb_dialog_ykregiest_user_protocol", "CheckBox"},
            {"layout_dialog_viewpager_regiest", "tv_dialog_ykregiest_user_protocol", "ClickableTextView"},
            {"layout_dialog_viewpager_ykregoest", "et_dialog_ykregiest_input_account", "EditText"},
            {"layout_dialog_viewpager_ykregoest", "et_dialog_ykregiest_input_userpwd", "EditText"},
            {"layout_dialog_viewpager_ykregoest", "iv_dialog_ykregiest_back", "View"},
            {"layout_dialog_viewpager_ykregoest", "btn_dialog_ykregiest_regiest", "View"},
            {"layout_dialog_viewpager_ykregoest", "tv_dialog_ykregiest_back_to_user_login", "View"},
            {"layout_dialog_viewpager_ykregoest", "tv_dialog_ykregiest_randomly_generated_account", "View"},
            {"layout_dialog_viewpager_ykregoest", "cb_dialog_ykregiest_pwd_state", "CheckBox"},
            {"layout_dialog_viewpager_ykregoest", "cb_dialog_ykregiest_user_protocol", "CheckBox"},
            {"layout_dialog_viewpager_ykregoest", "tv_dialog_ykregiest_user_protocol", "ClickableTextView"},
            {"layout_dialog_viewpager_ykregoest_tip", "tv_dialog_register_success_account", "TextView"},
            {"layout_dialog_viewpager_ykregoest_tip", "tv_dialog_register_success_pwd", "TextView"},
            {"layout_dialog_viewpager_ykregoest_tip", "btn_dialog_ykregiest_regiest", "TextView"},
            {"layout_dialog_viewpager_bindphone", "et_dialog_bindphonelayout_input_phone", "EditText"},
            {"layout_dialog_viewpager_bindphone", "et_dialog_bindphonelayout_input_smscode", "EditText"},
            {"layout_dialog_viewpager_bindphone", "gbv_dialog_bindphonelayout_getsmscode", "GetYzmButtonView"},
            {"layout_dialog_viewpager_bindphone", "iv_dialog_bindphone_layout_back", "View"},
            {"layout_dialog_viewpager_bindphone", "iv_dialog_bindphone_layout_close", "View"},
            {"layout_dialog_viewpager_bindphone", "btn_dialog_bindphonelayout_bindphone", "View"},
            {"layout_dialog_viewpager_user_protocol", "iv_close", "View"},
            {"layout_dialog_viewpager_user_protocol", "iv_dialog_user_protocol_layout_back", "View"},
            {"layout_dialog_viewpager_user_protocol", "tv_dialog_user_protocol_layout_title", "TextView"},
            {"layout_dialog_viewpager_user_protocol", "wv_dialog_user_protocol_layout", "WebView"},
            {"layout_dialog_viewpager_delete_account", "iv_close", "View"},
            {"layout_dialog_select_sub_account", "iv_back", "View"},
            {"layout_dialog_select_sub_account", "tv_msg", "TextView"},
            {"layout_dialog_select_sub_account", "lv_sub_account", "ListView"},
            {"layout_dialog_select_sub_account", "btn_verify_account", "Button"},
            {"layout_dialog_select_sub_account", "btn_account_is_not_mine", "Button"},
            {"layout_dialog_verify_tel", "iv_back", "View"},
            {"layout_dialog_verify_tel", "tv_msg", "TextView"},
            {"layout_dialog_verify_tel", "et_phone", "EditText"},
            {"layout_dialog_verify_tel", "et_smscode", "EditText"},
            {"layout_dialog_verify_tel", "gbv_getsmscode", "GetYzmButtonView"},
            {"layout_dialog_verify_tel", "btn_verify", "Button"},
            {"layout_dialog_verify_success", "tv_primary", "TextView"},
            {"layout_dialog_verify_success", "tv_secondary", "TextView"},
            {"layout_dialog_verify_success", "btn_enter_game", "Button"},
            {"layout_dialog_verify_account", "iv_back", "View"},
            {"layout_dialog_verify_account", "tv_msg", "TextView"},
            {"layout_dialog_verify_account", "et_account", "TextView"},
            {"layout_dialog_verify_account", "et_password", "EditText"},
            {"layout_dialog_verify_account", "btn_verify", "Button"},
            {"layout_dialog_remove_account_tip", "iv_back", "View"},
            {"layout_dialog_remove_account_tip", "tv_msg", "TextView"},
            {"layout_dialog_remove_account_tip", "btn_enter_game", "Button"},
            {"layout_dialog_remove_account_tip", "btn_verify", "Button"},
            {"layout_dialog_account_upgrade", "iv_back", "View"},
            {"layout_dialog_account_upgrade", "tv_primary", "TextView"},
            {"layout_dialog_account_upgrade", "tv_secondary", "TextView"},
            {"layout_dialog_account_upgrade", "btn_create_new", "Button"},
            {"layout_dialog_account_upgrade", "btn_verify", "Button"},
            {"layout_dialog_create_and_bind_account", "iv_back", "View"},
            {"layout_dialog_create_and_bind_account", "tv_msg", "TextView"},
            {"layout_dialog_create_and_bind_account", "et_account", "EditText"},
            {"layout_dialog_create_and_bind_account", "et_password", "EditText"},
            {"layout_dialog_create_and_bind_account", "btn_verify_and_bind_account", "Button"},
            {"layout_dialog_create_and_bind_account", "btn_verify_by_bind_exist_account", "Button"},
            {"layout_dialog_verify_and_bind_account", "iv_back", "View"},
            {"layout_dialog_verify_and_bind_account", "et_account", "EditText"},
            {"layout_dialog_verify_and_bind_account", "et_password", "EditText"},
            {"layout_dialog_verify_and_bind_account", "btn_verify_and_bind_account", "Button"},
            {"layout_dialog_verify_and_bind_account", "btn_verify_by_bind_tel", "Button"},
            {"layout_dialog_verify_and_bind_tel", "iv_back", "View"},
            {"layout_dialog_verify_and_bind_tel", "et_phone", "EditText"},
            {"layout_dialog_verify_and_bind_tel", "et_smscode", "EditText"},
            {"layout_dialog_verify_and_bind_tel", "gbv_getsmscode", "GetYzmButtonView"},
            {"layout_dialog_verify_and_bind_tel", "btn_verify", "Button"},
            {"layout_dialog_verify_and_bind_tel", "btn_verify_by_bind_account", "Button"},
            {"layout_dialog_remove_account_confirm", "iv_close", "View"},
            {"layout_dialog_remove_account_confirm", "tv_remove_confirm", "TextView"},
            {"layout_dialog_remove_account_confirm", "btn_confirm", "View"},
            {"sub_account_verifying_list_item", "parent", "CheckableLayout"},
            {"sub_account_verifying_list_item", "tv_account", "TextView"},
            {"sub_account_verifying_list_item", "tv_verify_status", "TextView"},
            {"sub_account_verifying_list_item", "iv_remove", "ImageView"},
            {"sub_account_verified_list_item", "parent", "CheckableLayout"},
            {"sub_account_verified_list_item", "tv_account", "TextView"},
            {"sub_account_verified_list_item", "tv_verify_status", "TextView"},
            {"dialog_page", "web_view", "WebView"},
            {"dialog_page", "iv_close", "ImageView"},
            {"dialog_page", "tv_back_to_game", "View"},
            {"dialog_page", "ll_loading", "LinearLayout"},
            {"dialog_page", "iv_loading", "ImageView"},
            {"activity_web_view", "web_view", "WebView"},
            {"activity_web_view", "tv_back_to_game", "TextView"},
            {"activity_web_view", "ll_loading", "LinearLayout"},
            {"activity_web_view", "iv_loading", "ImageView"},
            {"layout_web_view", "ll_content", "RelativeLayout"},
            {"layout_web_view", "web_view", "WebView"},
            {"layout_web_view", "iv_close", "ImageView"},
            {"layout_web_view", "ll_loading", "LinearLayout"},
            {"layout_web_view", "iv_loading", "ImageView"},
            {"layout_dialog_progress", "donut_progress", "DonutProgress"},
            {"dialog_pay_obtain", "tv_dialog_payobtain_layout_server_and_role", "TextView"},
            {"dialog_pay_obtain", "tv_dialog_payobtain_layout_paymoney", "TextView"},
            {"dialog_pay_obtain", "iv_dialog_payobtain_layout_close", "View"},
            {"dialog_pay_obtain", "tv_dialog_pay_obtain_wx", "View"},
            {"dialog_pay_obtain", "tv_dialog_pay_obtain_ali", "View"},
            {"dialog_pay_obtain", "fl_dialog_pay_obtain_loading", "LinearLayout"},
            {"dialog_pay_obtain", "iv_dialog_pay_obtain_loading", "ImageView"},
            {"dialog_pay_qr_code", "iv_dialog_layout_back", "View"},
            {"dialog_pay_qr_code", "wv_pay_qr_code", "WebView"},
            {"layout_pay_web_view", "pay_web_view", "com.github.lzyzsd.jsbridge.BridgeWebView"},
            {"dialog_customer_service", "iv_dialog_payobtain_layout_close", "View"},
            {"dialog_customer_service", "fl_dialog_customer_service_online", "View"},
            {"dialog_customer_service", "iv_dialog_customer_service_qr_code", "ImageView"},
            {"dialog_customer_service", "tv_dialog_customer_service_jz_platform", "ClickableTextView"},
            {"layout_dialog_logging_in", "tv_dialog_logging_in_account", "ClickableTextView"},
            {"layout_dialog_logging_in", "btn_dialog_logging_in_switch_account", "View"},
            {"dialog_usercenter", "vp_dialog_usercenter_content", "NoScrollViewPager"},
            {"dialog_usercenter", "fl_dialog_usercenter_loading", "LinearLayout"},
            {"dialog_usercenter", "iv_dialog_usercenter_loading", "ImageView"},
            {"dialog_usercenter", "ll_dialog_user_center_fail", "LinearLayout"},
            {"dialog_usercenter", "ll_dialog_user_center_empty", "LinearLayout"},
            {"dialog_usercenter", "btn_dialog_user_center_reload", "Button"},
            {"dialog_usercenter", "ll_dialog_user_center_empty/ll_dialog_user_center_empty_text", "TextView"},
            {"layout_dialog_viewpager_usercenter", "iv_dialog_usercenterlayout_close", "View"},
            {"layout_dialog_viewpager_usercenter", "tv_dialog_user_account_bind_or_modify_phone", "TextView"},
            {"layout_dialog_viewpager_usercenter", "tv_dialog_user_account_bind_or_modify_phone_state", "TextView"},
            {"layout_dialog_viewpager_usercenter", "tv_dialog_user_account_obtain_reward", "TextView"},
            {"layout_dialog_viewpager_usercenter", "tv_dialog_user_account_modify_password", "TextView"},
            {"layout_dialog_viewpager_usercenter", "tv_dialog_user_account_real_name", "TextView"},
            {"layout_dialog_viewpager_modifpwd", "et_dialog_modifpwdlayout_input_oldpwd", "EditText"},
            {"layout_dialog_viewpager_modifpwd", "et_dialog_modifpwdlayout_input_newpwd", "EditText"},
            {"layout_dialog_viewpager_modifpwd", "et_dialog_resetpwdlayout_input_newpwdagin", "EditText"},
            {"layout_dialog_viewpager_modifpwd", "iv_dialog_modifpwd_layout_back", "View"},
            {"layout_dialog_viewpager_modifpwd", "iv_dialog_modifpwd_layout_close", "View"},
            {"layout_dialog_viewpager_modifpwd", "btn_dialog_modifpwdlayout_update", "View"},
            {"layout_dialog_viewpager_bindphone_success", "tv_dialog_bindphone_success_layout_gift_package_code", "TextView"},
            {"layout_dialog_viewpager_bindphone_success", "iv_dialog_bindphone_success_layout_close", "View"},
            {"layout_dialog_viewpager_bindphone_success", "btn_dialog_bindphone_success_layout_get_gift_package", "Button"},
            {"layout_dialog_viewpager_bind_new_phone", "et_dialog_bind_phone_layout_input_old_phone_smscode", "EditText"},
            {"layout_dialog_viewpager_bind_new_phone", "et_dialog_bind_new_phone_layout_input_phone", "EditText"},
            {"layout_dialog_viewpager_bind_new_phone", "et_dialog_bind_phone_layout_input_new_phone_smscode", "EditText"},
            {"layout_dialog_viewpager_bind_new_phone", "gbv_dialog_bind_phone_layout_get_old_phone_smscode", "GetYzmButtonView"},
            {"layout_dialog_viewpager_bind_new_phone", "gbv_dialog_bind_phone_layout_get_new_phone_smscode", "GetYzmButtonView"},
            {"layout_dialog_viewpager_bind_new_phone", "iv_dialog_bind_new_phone_layout_back", "View"},
            {"layout_dialog_viewpager_bind_new_phone", "btn_dialog_bind_new_phone_layout_confirm", "View"},
            {"layout_dialog_viewpager_louout_tips", "iv_dialog_logout_layout_back", "View"},
            {"layout_dialog_viewpager_louout_tips", "iv_dialog_logout_layout_close", "View"},
            {"layout_dialog_viewpager_louout_tips", "btn_dialog_logout_layout_confim", "View"},
            {"layout_dialog_viewpager_louout_tips", "btn_dialog_logout_layout_cancle", "View"},
            {"layout_dialog_viewpager_gift_package", "iv_dialog_gift_package_close", "View"},
            {"layout_dialog_viewpager_gift_package", "lv_dialog_gift_package_list", "ListView"},
            {"gift_package_list_item", "iv_gift_package_list_item", "ImageView"},
            {"gift_package_list_item", "tv_gift_package_list_item_name", "TextView"},
            {"gift_package_list_item", "tv_gift_package_list_item_code", "TextView"},
            {"gift_package_list_item", "btn_gift_package_list_item_option", "Button"},
            {"dialog_identify", "iv_dialog_close", "View"},
            {"dialog_identify", "iv_dialog_certify_back", "View"},
            {"dialog_identify", "fl_dialog_usercenter_loading", "View"},
            {"dialog_identify", "iv_dialog_usercenter_loading", "ImageView"},
            {"dialog_identify", "et_dialog_certify_input_real_name", "EditText"},
            {"dialog_identify", "et_dialog_certify_input_id_num", "EditText"},
            {"dialog_identify", "btn_dialog_certify_confirm", "Button"},
            {"dialog_identify", "tv_normal_tip", "TextView"},
            {"dialog_identify", "tv_additional_tip", "TextView"},
            {"dialog_minority", "iv_dialog_close", "View"},
            {"dialog_minority", "tv_normal_tip", "TextView"},
            {"dialog_minority", "tv_additional_tip", "TextView"},
            {"dialog_minority", "btn_operator", "Button"},
            {"dialog_anti_addiction", "", "View"},
            {"layout_float_menu", "tv_float_menu_nickname", "TextView"},
            {"layout_float_menu", "tv_float_menu_switch_account", "TextView"},
            {"layout_float_menu", "ll_float_menu_account", "View"},
            {"layout_float_menu", "ll_float_menu_gift_package", "View"},
            {"layout_float_menu", "ll_float_menu_announcement", "View"},
            {"layout_float_menu", "ll_float_menu_customer", "View"},
            {"layout_float_menu", "iv_float_menu_account", "ImageView"},
            {"layout_float_menu", "iv_float_menu_gift_package", "ImageView"},
            {"layout_float_menu", "tv_float_menu_gift_package", "TextView"},
            {"layout_float_menu", "iv_float_menu_announcement", "ImageView"},
            {"layout_float_menu", "tv_float_menu_announcement", "TextView"},
            {"layout_float_menu", "iv_float_menu_customer", "ImageView"},
            {"layout_get_yzm_button", "btn_getyzm", "Button"},
            {"dialog_ysdk_login", "login_dialog_content", "View"},
            {"dialog_ysdk_login", "login_dialog_loading", "View"},
            {"dialog_ysdk_login", "tv_dialog_ysdk_login_wx", "TextView"},
            {"dialog_ysdk_login", "tv_dialog_ysdk_login_qq", "TextView"},
    };

    /**
     * Prefixes are tried in order and the first hit wins. The empty prefix comes first so a fully
     * qualified name such as com.github.lzyzsd.jsbridge.BridgeWebView loads as written. A bare
     * name such as TextView fails under the empty and android.view. prefixes and is found under
     * android.widget., while View stops at android.view. A name present under two prefixes
     * resolves to the earlier one.
     */
    private static final String[] PACKAGES = {"", "android.view.", "android.widget.", "android.webkit.",
            "com.dordadex.view.", "com.dordadex.view.viewpager."};

    /**
     * Returns the class for a table entry by trying each prefix with Class.forName, where a
     * ClassNotFoundException only means moving on to the next prefix. If none loads, it throws an
     * AssertionError carrying the name. That stops the whole layout test at once instead of adding
     * one more fault line, since a misspelt class would fail every row that uses it.
     */
    private static Class<?> type(String name) {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException ignored) {
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Rows are checked one by one with no early exit, so a missing layout or a wrong view adds a
     * line to faults and the loop moves on. The same layout is inflated again for each of its
     * rows, so no row sees views left over from another row's inflation.
     */
    @Test
    public void everyLayoutHoldsTheViewsTheCodeLooksUpAsTheTypesItCastsTo() throws Exception {
        // A set-up Activity supplies the Context that LayoutInflater and the inflated views'
        // constructors receive.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder faults = new StringBuilder();
        for (String[] row : VIEWS) {
            // The test treats 0 from getLayoutRes as a layout name with no resource. Such a row is
            // reported as missing and skipped, because inflating id 0 would throw instead of
            // recording a fault.
            int layout = CommonUtils.getLayoutRes(row[0]);
            if (layout == 0) {
                faults.append("\nno layout ").append(row[0]);
                continue;
            }
            // attached to a parent, as the code inflates into its container or itself
            FrameLayout parent = new FrameLayout(activity);
            // Passing true makes the inflated root a child of parent, which is also the only way a
            // layout whose root is a merge tag can be inflated.
            LayoutInflater.from(activity).inflate(layout, parent, true);
            // An empty id means the row checks the layout's root, which attachToRoot placed as the
            // parent's child at index 0; for example, account_list_item must itself be a TextView.
            // Otherwise the search starts at parent, so an id on the layout's root is found too,
            // because findViewById also tests the view it is called on.
            View view = row[1].isEmpty() ? parent.getChildAt(0) : parent;
            // Each slash-separated id narrows the search to the view found by the step before. For
            // ll_dialog_user_center_empty/ll_dialog_user_center_empty_text, the text view must sit
            // inside the empty-state layout, not anywhere else in dialog_usercenter. An empty id
            // gives no steps, leaving the root chosen above.
            for (String id : row[1].isEmpty() ? new String[0] : row[1].split("/")) {
                // Once a step finds nothing, or an id name has no resource and resolves to 0, view
                // stays null for the rest of the path. This avoids calling findViewById on null or
                // with id 0.
                view = view == null || CommonUtils.getWidgetRes(id) == 0 ? null : view.findViewById(CommonUtils.getWidgetRes(id));
            }
            // isInstance is false for null, so a missing view and a view of the wrong class both
            // become faults, printed with the view itself or null. A subclass passes, so rows
            // typed View only prove the id exists, and a Button row would also accept any Button
            // subclass.
            if (!type(row[2]).isInstance(view)) {
                faults.append("\n").append(row[0]).append(" ").append(row[1]).append(": ").append(view);
            }
        }
        // Comparing against the empty string, rather than asserting a count, makes a failure print
        // every collected fault, one per line.
        assertEquals("", faults.toString());
    }

    /**
     * Covers the lookups other than layouts and views. Each resource kind goes through its own
     * CommonUtils getter, and the test stops at the first name that does not resolve.
     */
    @Test
    public void theOtherResourcesTheCodeAsksForResolve() {
        // A Context is needed here only for AnimationUtils.loadAnimation; the CommonUtils getters
        // themselves take just a name.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // As with layouts, the test treats 0 as a style name with no resource.
        assertNotEquals(0, CommonUtils.getStyleRes("WanGameDialogStyle"));
        // AnimationUtils.loadAnimation throws for an id with no resource, so a bad name fails here
        // before the null check. Loading also parses the XML, so a broken animation file fails
        // too.
        assertNotNull(AnimationUtils.loadAnimation(activity, CommonUtils.getAnimRes("lodingimg_animation")));
        // Each entry builds two dimension names; for example, pay gives dp_dialog_pay_width and
        // dp_dialog_pay_height. Both must convert to a positive pixel size, and the entry is the
        // assertion message, so a failure names the dialog.
        for (String size : new String[]{"user_login", "pay", "progress", "user_center", "logging_in", "minority", "ysdk_login"}) {
            assertTrue(size, CommonUtils.getDimenResPixelSize("dp_dialog_" + size + "_width") > 0);
            assertTrue(size, CommonUtils.getDimenResPixelSize("dp_dialog_" + size + "_height") > 0);
        }
        // Each mipmap name doubles as the assertion message, so a failure names the entry that did
        // not resolve.
        for (String mipmap : new String[]{"dr_dialog_bg", "ic_floatball", "icon_float_menu_gift_package", "icon_float_menu_announcement"}) {
            assertNotNull(mipmap, CommonUtils.getMipmapRes(mipmap));
        }
        assertNotNull(CommonUtils.getDrawableRes("shape_button_obtain_bg"));
        assertNotNull(CommonUtils.getDrawableRes("shape_button_copy_bg"));
        // a colour value for ForegroundColorSpan, not the resource id
        assertEquals(0xFF2EAA4A, CommonUtils.getColorRes("green_primary"));
    }

    @Test
    public void toUnicodeKeepsHeaderValuesAsciiAndChangesNothingTwice() {
        // One value mixes Chinese characters, spaces and ASCII digits, so both the escaped and the
        // untouched parts of the string are exercised.
        String json = "{\"model\":\"小米 Mi 10\",\"game_id\":\"1001\"}";
        // The output of this single first call is reused by every check below, including the
        // second pass.
        String once = CommonUtils.toUnicode(json, "UTF-8");
        // OkHttp rejects a non-ASCII header value; the backend reads the same JSON back
        new Headers.Builder().add("Info", once);
        // The escaped text must still be JSON whose model field reads back through Gson as the
        // original characters, spaces included; game_id is not checked.
        assertEquals("小米 Mi 10", new Gson().fromJson(once, JsonObject.class).get("model").getAsString());
        // PayWebView applies it twice
        assertEquals(once, CommonUtils.toUnicode(once, "UTF-8"));
    }

    /**
     * Amounts come in as a string of fen, hundredths of a yuan, and the result always has two
     * decimals. So 600 fen gains a trailing .00, and 1 fen gets a leading 0 before its point
     * instead of starting at the decimal point.
     */
    @Test
    public void fenConvertToYuan() {
        assertEquals("6.00", CommonUtils.fenConvertToYuan("600"));
        assertEquals("0.01", CommonUtils.fenConvertToYuan("1"));
        // 12345 splits into 123 whole yuan and 45 fen, with every digit kept and none rounded
        // away.
        assertEquals("123.45", CommonUtils.fenConvertToYuan("12345"));
    }
}
