package com.dordadex.ui.menu;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybefen.clustersdk.bean.Initialization;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.AndroidBug5497Workround;
import com.dordadex.utils.CommonUtils;

public class PageDialog extends BaseDialogFragment {

    private WebView webView;
    private int dialogWidth;
    private int dialogHeight;
    private String url;
    private Animation animation;
    private ImageView closeIv;
    private Initialization.HelperMenuBean helperMenuBean;
    private static final int REQUEST_CODE_WRITE_SD_CARD_CODE = 1;
    private int originalOrientation;
    private int showOrientation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        AndroidBug5497Workround.assistActivity(getActivity());
        setCancelable(false);
        Downloader.getInstance().registerDownloadReceiver(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(CommonUtils.getLayoutRes("dialog_page"), container);
        webView = ((WebView) view.findViewById(CommonUtils.getWidgetRes("web_view")));
        closeIv = (ImageView) view.findViewById(CommonUtils.getWidgetRes("iv_close"));
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageDialog.this.dismissAllowingStateLoss();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setRequestedOrientation(originalOrientation);
                }
            }
        });

        view.findViewById(CommonUtils.getWidgetRes("tv_back_to_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageDialog.this.dismissAllowingStateLoss();
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setRequestedOrientation(originalOrientation);
                }
            }
        });

        final LinearLayout loadingLl = ((LinearLayout) view.findViewById(CommonUtils.getWidgetRes("ll_loading")));
        final ImageView loadingIv = (ImageView) view.findViewById(CommonUtils.getWidgetRes("iv_loading"));
        animation = AnimationUtils.loadAnimation(getActivity(), CommonUtils.getAnimRes("lodingimg_animation"));
        animation.setInterpolator(new LinearInterpolator());

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //设置缓存路径
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        //support多窗口
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient() {

            //获得网页的加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (newProgress < 100 && newProgress > 0) {
                    loadingIv.startAnimation(animation);
                    loadingLl.setVisibility(View.VISIBLE);
                } else {
                    loadingIv.clearAnimation();
                    loadingLl.setVisibility(View.GONE);
                }
            }

        });

        webView.addJavascriptInterface(new AndroidToJs(new AndroidToJs.Callback() {
            @Override
            public void call(String title, String url) {
                Downloader.getInstance().setDownloadUrlAndTitle(url, title);
                Activity activity = getActivity();
                if (activity != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_SD_CARD_CODE);
                        }
                        else {
                            Downloader.getInstance().download(getActivity());
                        }
                    } else {
                        Downloader.getInstance().download(getActivity());
                    }
                }
            }
        }), "Android");


        if (url != null) {
            webView.loadUrl(url);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getDialog().getWindow() != null && getActivity() != null) {
            getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(showOrientation);
            }
        }
    }

    public void show(FragmentManager manager, String url, int dialogWidth, int dialogHeight, int originalOrientation, int showOrientation) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, "AccountObtainDialog");
        ft.commitAllowingStateLoss();
        this.url = url;
        this.dialogWidth = dialogWidth;
        this.dialogHeight = dialogHeight;
        this.originalOrientation = originalOrientation;
        this.showOrientation = showOrientation;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE_WRITE_SD_CARD_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Downloader.getInstance().download(getActivity());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Downloader.getInstance().unregisterDownloadReceiver();
    }
}
