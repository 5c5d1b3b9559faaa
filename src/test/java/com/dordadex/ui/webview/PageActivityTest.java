/*
 * Drives two SDK web pages end to end under Robolectric. An engine call starts an activity,
 * start() picks up the recorded launch intent and builds that activity, and the test then acts on
 * its views. The second test follows an APK download from the page's JavaScript bridge, through
 * the shadow DownloadManager, the progress dialog and the completion broadcast, to the install
 * intent. The shadowed application records started activities in order, so each start() call
 * consumes the next one and the install check reads the one after it.
 */
package com.dordadex.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cybefen.clustersdk.SdkTestCase;
import com.dordadex.engine.DordaDexEngine;
import com.dordadex.ui.activity.ActiveCenterActivity;
import com.dordadex.ui.menu.AndroidToJs;
import com.dordadex.ui.menu.ProgressDialog;
import com.dordadex.utils.CommonUtils;
import com.dordadex.view.DonutProgress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.Callable;

public class PageActivityTest extends SdkTestCase {

    /**
     * Consumes the next launch the shadow application recorded and fails if it names a class other
     * than cls. It builds that activity from the very same intent, so extras the engine put on it
     * reach onCreate, and setup() runs create, start and resume before any view is read. A call
     * with no launch pending fails on a null intent.
     */
    private <T extends Activity> T start(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static WebView webView(Activity page) {
        return (WebView) page.findViewById(CommonUtils.getWidgetRes("web_view"));
    }

    @Test
    public void activeCenterShowsTheWebPageFormAndBackToGameFinishesIt() {
        DordaDexEngine.getEngineInstance().activeCenter();
        ActiveCenterActivity page = start(ActiveCenterActivity.class);
        assertNotNull(webView(page));
        page.findViewById(CommonUtils.getWidgetRes("tv_back_to_game")).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageJsDownloadEnqueuesTheApkShowsProgressAndInstallsThroughTheFileProvider() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DordaDexEngine.getEngineInstance().startAnnouncement();
        final PageActivity page = start(PageActivity.class);
        // The page registers its bridge on the WebView under the name Android, and the shadow
        // hands back that object, so the test calls the method a page script would.
        AndroidToJs js = (AndroidToJs) shadowOf(webView(page)).getJavascriptInterface("Android");
        js.apkDownloadFunction("{\"download_url\":\"https://h5.sdkhost.example/game.apk\",\"title\":\"game\"}");
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());

        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, dm.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(0));
        assertEquals("https://h5.sdkhost.example/game.apk", request.getUri().toString());
        // Runs the fragment commit that the download started, so the progress dialog can be found
        // by its tag straight away.
        page.getFragmentManager().executePendingTransactions();
        ProgressDialog progress = (ProgressDialog) page.getFragmentManager().findFragmentByTag("AccountObtainDialog");
        assertNotNull(progress);

        // A third of the bytes are in, on a device whose locale writes a decimal comma.
        request.setTotalSize(3000);
        request.setBytesSoFar(1000);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        final DonutProgress donut = (DonutProgress) progress.getView().findViewById(CommonUtils.getWidgetRes("donut_progress"));
        final Field shown = DonutProgress.class.getDeclaredField("progress");
        shown.setAccessible(true);
        Locale locale = Locale.getDefault();
        // 1000 of 3000 bytes is 33.33 percent, and the donut's private field must read exactly
        // 33.3f while the default locale uses a decimal comma.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The test relies on the page watching this URI: the notification makes it read the
            // shadow request again, whose sizes and status were set above.
            app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            assertTrue(waitFor(new Callable<Boolean>() {
                public Boolean call() throws IllegalAccessException {
                    return shown.getFloat(donut) == 33.3f;
                }
            }));
        } finally {
            // Restored even when the wait fails, so later tests keep their own locale.
            Locale.setDefault(locale);
        }

        // The download manager finishes: the progress closes, the file is copied inside the app and
        // handed to the installer.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page.getFragmentManager().findFragmentByTag("AccountObtainDialog") == null;
            }
        }));
        File apk = new File(request.getDestination().getPath());
        // The shadow download manager writes no file, so an empty one is made at the request's
        // destination before the completion broadcast. Idling the main looper then delivers that
        // broadcast.
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent carries a FileProvider content URI for the copy in the app's files
        // directory, which keeps the download's file name.
        assertEquals("content://com.cybefen.clustersdk.myprovider/files/" + apk.getName(), install.getData().toString());
        assertTrue(new File(app.getFilesDir(), apk.getName()).exists());
    }
}
