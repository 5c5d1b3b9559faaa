package com.dordadex.ui.menu;

import android.webkit.JavascriptInterface;

import com.dordadex.http.update.Convert;

public class AndroidToJs{
    private Callback callback;

    public interface Callback {
        void call(String title, String url);
    }

    public AndroidToJs(Callback callback) {
        this.callback = callback;
    }

    /**
     * 应用程序安装包下载方法
     */
    @JavascriptInterface
    public void apkDownloadFunction(String arguments){
        DownloadApk downloadApk = Convert.fromJson(arguments, DownloadApk.class);
        String apkDownloadUrl = downloadApk.getDownload_url();
        String title = downloadApk.getTitle();
        if (apkDownloadUrl.endsWith(".apk")) {
            callback.call(title, apkDownloadUrl);
        }
    }
}
