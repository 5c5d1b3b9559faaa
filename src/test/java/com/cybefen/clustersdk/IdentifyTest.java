/*
 * Tests real-name identity after login and the server's anti-addiction answer. One test signs a
 * stored account in through ClusterSdk.login, fills in the identify dialog and expects the game's
 * identifySuc. The other sets an offline indulge answer and expects the minority dialog, whose
 * button logs the game out.
 */
package com.cybefen.clustersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybefen.stub.StubBackend;
import com.dordadex.ui.activity.AccountObtainActivity;
import com.dordadex.ui.identity.work.AntiTask;
import com.dordadex.user.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Real-name identity after login and the anti-addiction answer from the server. */
public class IdentifyTest extends GameTestCase {

    @Test
    public void unverifiedLoginOpensIdentifyAndCertifyReachesTheGame() {
        // A user who logged in before: the next login signs in with the stored account.
        final StubBackend.Account a = login("i6_id1");
        // Both the name and password pair and the slug and token pair from the earlier login are
        // saved.
        UserUtils.saveUserPwd("i6_id1", "pass123");
        UserUtils.saveUserLoginInfo(a.slug, a.token, "", "i6_id1");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Counting earlier indulge requests lets the wait below detect a new one.
        final int indulges = backend.requests("/sdk/v1/indulge").size();

        ClusterSdk.login(activity);
        // Robolectric records the started activity without launching it, so the test builds
        // AccountObtainActivity from that intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AccountObtainActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(AccountObtainActivity.class, intent).setup();
        // The identify dialog is shown on the game activity, and by then the game has already
        // received loginSuccess for this slug.
        Fragment dialog = shown(activity, "IdentifyDialog");
        assertEquals(a.slug, game.login.getSlug());
        // The login also starts the anti-addiction work, which asks the server at once.
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return backend.requests("/sdk/v1/indulge").size() > indulges;
            }
        }));

        ((EditText) view(dialog, "et_dialog_certify_input_real_name")).setText("张三");
        ((EditText) view(dialog, "et_dialog_certify_input_id_num")).setText("11010119900307123X");
        view(dialog, "btn_dialog_certify_confirm").performClick();
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return game.identified != null;
            }
        }));
        assertEquals(a.slug, game.identified.getSlug());
        // Both sides have to agree: the game's bean says authenticated, and the backend account
        // was marked as authenticated.
        assertTrue(game.identified.isIs_authenticated());
        assertTrue(a.authenticated);
    }

    @Test
    public void offlineAnswerFromTheServerPopsTheMinorityDialog() {
        login("i6_id2");
        // The backend's next indulge answer becomes offline; scheduleTimeout then asks without
        // waiting for a timer.
        backend.setIndulge("offline", false);
        AntiTask.getInstance().scheduleTimeout();
        Fragment dialog = shown(activity, "MinorityDialog");
        // The tip text must match exactly, including the code in parentheses.
        assertEquals("根据国家防沉迷规定，请注意游戏时间（1005）", ((TextView) view(dialog, "tv_normal_tip")).getText().toString());
        // The close icon is invisible, so the operator button is the only way out of the dialog.
        assertEquals(View.INVISIBLE, view(dialog, "iv_dialog_close").getVisibility());

        view(dialog, "btn_operator").performClick();
        // Pressing the operator button logs the game out.
        assertTrue(game.logout);
    }
}
