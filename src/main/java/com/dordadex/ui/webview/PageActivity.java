/*
 * Shows a web page, whose URL and orientation arrive as intent extras, in a WebView with a loading
 * overlay, and lets the page's JavaScript start file downloads through a bridge object exposed as
 * "Android". When the page calls the bridge, the URL and title are stored on the shared Downloader
 * instance. The download then starts at once, or only after the storage permission is granted in
 * onRequestPermissionsResult. The download receiver is registered in onCreate and unregistered in
 * onDestroy, so it is tied to this activity's lifetime.
 */
package com.dordadex.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybefen.clustersdk.R;
import com.dordadex.ui.menu.AndroidToJs;
import com.dordadex.ui.menu.Downloader;
import com.dordadex.utils.CommonUtils;

public class PageActivity extends Activity {

    /**
     * Extra keys written by start and read back in onCreate.
     */
    public static final String URL_EXTRA = "url";
    public static final String ORIENTATION_EXTRA = "orientation";

    /**
     * Orientation codes passed through ORIENTATION_EXTRA; a value other than these two leaves the
     * requested orientation unchanged.
     */
    private static final int LANDSCAPE = 1;
    private static final int PORTRAIT = 2;

    /**
     * Matched in onRequestPermissionsResult to resume a download that waited for the storage
     * permission.
     */
    private static final int REQUEST_CODE_WRITE_SD_CARD_CODE = 1;

    private WebView webView;
    private Animation animation;

    public static void start(Context context, String url, int orientation) {
        Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra(URL_EXTRA, url);
        intent.putExtra(ORIENTATION_EXTRA, orientation);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Downloader.getInstance().registerDownloadReceiver(this);

        // A missing extra defaults to LANDSCAPE; on API 26 (O) no orientation is requested at all,
        // whatever the extra says.
        int orientation = getIntent().getIntExtra(ORIENTATION_EXTRA, LANDSCAPE);
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            if (orientation == LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientation == PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // The web view, loading layout, loading image and animation are looked up by name through
        // CommonUtils, while the back button uses a generated R.id.
        webView = findViewById(CommonUtils.getWidgetRes("web_view"));
        TextView backToGameTv = findViewById(R.id.tv_back_to_game);
        backToGameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final LinearLayout loadingLl = findViewById(CommonUtils.getWidgetRes("ll_loading"));
        final ImageView loadingIv = findViewById(CommonUtils.getWidgetRes("iv_loading"));
        // Kept in a field so the progress callback can restart the same animation; the linear
        // interpolator keeps its rate constant.
        animation = AnimationUtils.loadAnimation(this, CommonUtils.getAnimRes("lodingimg_animation"));
        animation.setInterpolator(new LinearInterpolator());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 bytes, an 8 MiB limit for the application cache stored under the app's
        // cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The overlay shows only while progress is strictly between 0 and 100; for example
                // 45 shows it, while 0 or 100 hides it and stops the animation.
                if (newProgress < 100 && newProgress > 0) {
                    loadingIv.startAnimation(animation);
                    loadingLl.setVisibility(View.VISIBLE);
                } else {
                    loadingIv.clearAnimation();
                    loadingLl.setVisibility(View.GONE);
                }
            }
        });

        // Page scripts reach this bridge as window.Android; the callback receives the title and
        // URL of the file to fetch.
        webView.addJavascriptInterface(new AndroidToJs(new AndroidToJs.Callback() {
            @Override
            public void call(String title, String url) {
                // The URL and title are stored before any permission check, so the permission
                // result handler can start the download without getting them again.
                Downloader.getInstance().setDownloadUrlAndTitle(url, title);
                // Below API 23 storage permission is granted at install time, so the download
                // starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(PageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_SD_CARD_CODE);
                    } else {
                        Downloader.getInstance().download(PageActivity.this);
                    }
                } else {
                    Downloader.getInstance().download(PageActivity.this);
                }
            }
        }), "Android");
        // A missing URL extra is loaded as an empty string instead of passing null to loadUrl.
        String url = getIntent().getStringExtra(URL_EXTRA);
        if (url == null) {
            url = "";
        }
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        Downloader.getInstance().unregisterDownloadReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WRITE_SD_CARD_CODE:
                // grantResults is empty when the permission request was cancelled
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // granted
                    Downloader.getInstance().download(this);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }
}
