/*
 * Frame layout that inflates a WebView with a close icon and a loading indicator, and asks its
 * owner to close it through CloseSelfListener. Both the close icon and the content area forward
 * taps to the listener, which decides what closing means; with no listener set, taps do nothing.
 * Page progress from WebChromeClient drives the loading animation. The owner calls loadUrl and
 * setSize after construction.
 */
package com.dordadex.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dordadex.utils.CommonUtils;

/**
 * 可自主关闭的webview
 */

public class WebViewLayout extends FrameLayout {

    private WebView webView;
    private Animation animation;
    private RelativeLayout contentLl;
    private CloseSelfListener listener;
    private ImageView closeIv;

    public WebViewLayout(@NonNull Context context) {
        // Both shorter constructors chain down to the three-argument one, so all setup happens
        // there.
        this(context, null);
    }

    public WebViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Layout and view ids are looked up by name through CommonUtils. The inflated layout must
        // define ll_content, web_view, iv_close, ll_loading and iv_loading, or the casts and calls
        // below fail.
        LayoutInflater.from(context).inflate(CommonUtils.getLayoutRes("layout_web_view"), this);

        contentLl = (RelativeLayout) findViewById(CommonUtils.getWidgetRes("ll_content"));
        webView = (WebView) findViewById(CommonUtils.getWidgetRes("web_view"));
        closeIv = (ImageView) findViewById(CommonUtils.getWidgetRes("iv_close"));

        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.close();
            }
        });
        contentLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.close();
            }
        });

        final LinearLayout loadingLl = (LinearLayout) findViewById(CommonUtils.getWidgetRes("ll_loading"));
        final ImageView loadingIv = (ImageView) findViewById(CommonUtils.getWidgetRes("iv_loading"));
        animation = AnimationUtils.loadAnimation(context,
                CommonUtils.getAnimRes("lodingimg_animation"));
        animation.setInterpolator(new LinearInterpolator());


        // 支持javascript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // The app cache is capped at 8 * 1024 * 1024 = 8,388,608 bytes and stored under the app's
        // own cache directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);

        String appCachePath = getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);



        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress strictly between 0 and 100 shows and animates the indicator. Both 0 and
                // 100 hide it and stop the animation, so a finished load clears it.
                if (newProgress < 100 && newProgress > 0) {
                    loadingIv.startAnimation(animation);
                    loadingLl.setVisibility(VISIBLE);
                } else {
                    loadingIv.clearAnimation();
                    loadingLl.setVisibility(GONE);
                }
            }
        });

    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void setSize(int width, int height) {
        // The cast holds only when ll_content's layout params are FrameLayout.LayoutParams, as
        // they are when its parent is a FrameLayout. Width and height are in pixels, or
        // MATCH_PARENT or WRAP_CONTENT.
        LayoutParams layoutParams = (LayoutParams) contentLl.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        contentLl.setLayoutParams(layoutParams);
    }


    public void setCloseSelfListener(CloseSelfListener listener) {
        this.listener = listener;
    }

    public interface CloseSelfListener {
        void close();
    }

}
