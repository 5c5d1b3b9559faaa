/*
 * Robolectric tests that drive the SDK user center dialog through password change, phone binding,
 * phone change, real-name certification and the gift package list, against the fake backend
 * supplied by LoggedInCase. Each test seeds an account on backend, logs in, asks the engine to
 * start the user center or gift list, then launches SdkUserCenterActivity and looks up the
 * fragment tagged UserCenterDialog. Views are reached by resource name through the inherited page,
 * click, type and id helpers. Asynchronous results are polled with waitFor on toasts, view text or
 * backend state, and the center field lets tests check whether the activity finished.
 */
package com.dordadex.ui.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.LoggedInCase;
import com.dordadex.ui.activity.SdkUserCenterActivity;
import com.dordadex.user.UserUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class UserCenterTest extends LoggedInCase {

    /**
     * Set by openUserCenter or by the gift-list tests when they launch the activity; read to
     * assert isFinishing after success or close.
     */
    private Activity center;

    /**
     * Calls the engine's startUserCenter before launching SdkUserCenterActivity, stores the
     * activity in center and returns the UserCenterDialog fragment; the gift-list tests keep the
     * same order with startGiftPackageList.
     */
    private DialogFragment openUserCenter() {
        DordaDexEngine.getEngineInstance().startUserCenter();
        center = start(SdkUserCenterActivity.class);
        return dialog(center, "UserCenterDialog");
    }

    /**
     * Casts the named view to TextView and dereferences it directly, so it fails if the view is
     * absent or of another type; waitText guards the absent case first.
     */
    private static String text(DialogFragment dialog, String name) {
        return ((TextView) page(dialog, name)).getText().toString();
    }

    /**
     * Comparing with text.equals keeps the poll false rather than throwing while no toast has been
     * shown yet.
     */
    private boolean waitToast(final String text) {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The null check lets the poll keep waiting while the named view is not yet on the current
     * page.
     */
    private boolean waitText(final DialogFragment dialog, final String name, final String text) {
        return waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(dialog, name) != null && text.equals(text(dialog, name));
            }
        });
    }

    @Test
    public void modifyPasswordThenLoginWithTheNewOne() {
        // A bound phone makes the account label read 立即修改 and lets password change proceed.
        backend.addAccount("i5_pwd", "old111", "13800050001").authenticated = true;
        login("i5_pwd", "old111");
        DialogFragment dialog = openUserCenter();
        assertEquals("立即修改", text(dialog, "tv_dialog_user_account_bind_or_modify_phone"));
        click(dialog, "tv_dialog_user_account_modify_password");
        type(dialog, "et_dialog_modifpwdlayout_input_oldpwd", "old111");
        type(dialog, "et_dialog_modifpwdlayout_input_newpwd", "new222");
        // The confirmation differs from the new password, and the toast is asserted right after
        // the click without waiting, so the mismatch is reported on click.
        type(dialog, "et_dialog_resetpwdlayout_input_newpwdagin", "new333");
        click(dialog, "btn_dialog_modifpwdlayout_update");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(dialog, "et_dialog_resetpwdlayout_input_newpwdagin", "new222");
        click(dialog, "btn_dialog_modifpwdlayout_update");
        assertTrue(waitToast("修改密码成功,下次用密码登录吧"));
        // A successful change closes the activity and stores the new password locally.
        assertTrue(center.isFinishing());
        assertEquals("new222", UserUtils.getUserPwd());

        // Logging out and back in with new222 shows the backend accepted the change; the saved
        // auth must equal the backend's token for the account.
        DordaDexEngine.getEngineInstance().sdklogout();
        login("i5_pwd", "new222");
        assertEquals(backend.tokenOf("i5_pwd"), UserUtils.getAuth());
    }

    @Test
    public void bindPhoneWithTheIssuedCodeThenTheGiftCodeShows() {
        // With no phone, the label reads 立即绑定 and password change is refused with a toast.
        backend.addAccount("i5_bind", "pass11", null).authenticated = true;
        login("i5_bind", "pass11");
        DialogFragment dialog = openUserCenter();
        assertEquals("立即绑定", text(dialog, "tv_dialog_user_account_bind_or_modify_phone"));
        click(dialog, "tv_dialog_user_account_modify_password");
        assertEquals("请您先绑定手机后修改", ShadowToast.getTextOfLatestToast());

        click(dialog, "tv_dialog_user_account_bind_or_modify_phone");
        type(dialog, "et_dialog_bindphonelayout_input_phone", "13800050002");
        // askCode requests an SMS code for the typed number and returns the one the backend
        // issued.
        String code = askCode(dialog, "gbv_dialog_bindphonelayout_getsmscode", "13800050002");
        type(dialog, "et_dialog_bindphonelayout_input_smscode", code);
        click(dialog, "btn_dialog_bindphonelayout_bindphone");
        // Binding makes the backend record a gift code under key 0; the dialog then shows that
        // code and, unlike password change, the activity stays open.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.account("i5_bind").giftCodes.containsKey(0);
            }
        }));
        String giftCode = backend.account("i5_bind").giftCodes.get(0);
        assertTrue(waitText(dialog, "tv_dialog_bindphone_success_layout_gift_package_code", giftCode));
        assertFalse(center.isFinishing());
        assertEquals("13800050002", UserUtils.getUserPhone());
        // The get-gift button puts the displayed code on the clipboard.
        click(dialog, "btn_dialog_bindphone_success_layout_get_gift_package");
        assertEquals(giftCode, clip());
    }

    @Test
    public void modifyPhoneWithTheOldCodeTheNewPhoneAndItsCode() {
        backend.addAccount("i5_tel", "pass11", "13800050003").authenticated = true;
        login("i5_tel", "pass11");
        DialogFragment dialog = openUserCenter();
        click(dialog, "tv_dialog_user_account_bind_or_modify_phone");
        type(dialog, "et_dialog_bind_phone_layout_input_old_phone_smscode",
                askCode(dialog, "gbv_dialog_bind_phone_layout_get_old_phone_smscode", "13800050003"));
        type(dialog, "et_dialog_bind_new_phone_layout_input_phone", "13800050004");
        // A wrong new-phone code 000000 yields an error toast and leaves the activity open; the
        // real code is then requested and typed in its place.
        type(dialog, "et_dialog_bind_phone_layout_input_new_phone_smscode", "000000");
        click(dialog, "btn_dialog_bind_new_phone_layout_confirm");
        assertTrue(waitToast("新手机验证码错误"));
        assertFalse(center.isFinishing());

        type(dialog, "et_dialog_bind_phone_layout_input_new_phone_smscode",
                askCode(dialog, "gbv_dialog_bind_phone_layout_get_new_phone_smscode", "13800050004"));
        click(dialog, "btn_dialog_bind_new_phone_layout_confirm");
        assertTrue(waitToast("手机号修改成功"));
        assertTrue(center.isFinishing());
        assertEquals("13800050004", UserUtils.getUserPhone());
        // Both local storage and the backend account must hold the new number.
        assertEquals("13800050004", backend.account("i5_tel").tel);
    }

    @Test
    public void realNameCertifyMarksTheFirstPage() {
        // Unlike the other accounts, this one is not marked authenticated, so the label reads
        // 立即实名.
        backend.addAccount("i5_real", "pass11", "13800050005");
        login("i5_real", "pass11");
        DialogFragment dialog = openUserCenter();
        assertEquals("立即实名", text(dialog, "tv_dialog_user_account_real_name"));
        click(dialog, "tv_dialog_user_account_real_name");
        type(dialog, "et_dialog_certify_input_real_name", "张三");
        // 1234 fails the ID format check; the 18-character number typed next passes.
        type(dialog, "et_dialog_certify_input_id_num", "1234");
        click(dialog, "btn_dialog_certify_confirm");
        assertTrue(waitToast("身份证号码格式不正确"));

        type(dialog, "et_dialog_certify_input_id_num", "11010119900307001X");
        click(dialog, "btn_dialog_certify_confirm");
        // After certifying, the label turns to 已实名, becomes disabled and the backend account is
        // marked authenticated.
        assertTrue(waitText(dialog, "tv_dialog_user_account_real_name", "已实名"));
        assertFalse(page(dialog, "tv_dialog_user_account_real_name").isEnabled());
        assertTrue(backend.account("i5_real").authenticated);
        click(dialog, "iv_dialog_usercenterlayout_close");
        assertTrue(center.isFinishing());
    }

    @Test
    public void giftListClaimThenCopyPutsTheClaimedCodeOnTheClipboard() {
        backend.addAccount("i5_gift", "pass11", null).authenticated = true;
        login("i5_gift", "pass11");
        // startGiftPackageList makes the dialog open on the gift list instead of the account page.
        DordaDexEngine.getEngineInstance().startGiftPackageList();
        center = start(SdkUserCenterActivity.class);
        final DialogFragment dialog = dialog(center, "UserCenterDialog");
        final ListView list = (ListView) page(dialog, "lv_dialog_gift_package_list");
        // The adapter is attached asynchronously, so rows can only be built once it exists.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null;
            }
        }));
        // getView with a null convertView builds a fresh row for position 0, whose code text and
        // button are inspected directly.
        View row = list.getAdapter().getView(0, null, list);
        TextView code = (TextView) row.findViewById(id("tv_gift_package_list_item_code"));
        TextView button = (TextView) row.findViewById(id("btn_gift_package_list_item_option"));
        assertEquals("未领取", code.getText().toString());
        assertEquals("领取", button.getText().toString());

        // Claiming the first gift is expected to store its code under key 1 on the backend.
        button.performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.account("i5_gift").giftCodes.containsKey(1);
            }
        }));
        String claimed = backend.account("i5_gift").giftCodes.get(1);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !"未领取".equals(code.getText().toString());
            }
        }));
        assertEquals("礼包码：" + claimed, code.getText().toString());
        // Once claimed, the same button copies the code instead of claiming again.
        button.performClick();
        assertEquals(claimed, clip());
        // A freshly built row still shows the claimed code, so the claim is kept in the adapter's
        // data, not only in the earlier row view.
        assertEquals("礼包码：" + claimed, ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(id("tv_gift_package_list_item_code"))).getText().toString());
    }

    @Test
    public void giftListReloadsAfterAnErrorAndShowsTheEmptyText() {
        backend.addAccount("i5_gift2", "pass11", null).authenticated = true;
        login("i5_gift2", "pass11");
        String token = UserUtils.getAuth();
        // The token is replaced with expired so the first load fails and the fail layout appears;
        // the gift list is emptied for the reload.
        UserUtils.saveAuth("expired");
        backend.gifts.clear();
        try {
            DordaDexEngine.getEngineInstance().startGiftPackageList();
            center = start(SdkUserCenterActivity.class);
            final DialogFragment dialog = dialog(center, "UserCenterDialog");
            final View fail = dialog.getView().findViewById(id("ll_dialog_user_center_fail"));
            final View empty = dialog.getView().findViewById(id("ll_dialog_user_center_empty"));
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return fail.getVisibility() == View.VISIBLE;
                }
            }));
            // Restoring the real token before pressing reload lets the second load succeed and
            // show the empty layout.
            UserUtils.saveAuth(token);
            dialog.getView().findViewById(id("btn_dialog_user_center_reload")).performClick();
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return empty.getVisibility() == View.VISIBLE;
                }
            }));
            assertEquals(View.GONE, fail.getVisibility());
            assertEquals("暂无礼包", ((TextView) empty.findViewById(id("ll_dialog_user_center_empty_text"))).getText().toString());
        } finally {
            // Runs even when an assertion fails, re-adding two gifts to the backend after the
            // clear.
            backend.addGift("新手礼包");
            backend.addGift("进阶礼包");
        }
    }

    /**
     * Reads the first item of the primary clip; with an empty clipboard getPrimaryClip is null and
     * this throws.
     */
    private String clip() {
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
