/*
 * Holds a download URL and a title, both read-only through getters.
 */
package com.dordadex.ui.menu;

/**
 * 网页调用下载安装包时传入的参数
 */
public class DownloadApk {
    private String download_url;
    private String title;

    public String getDownload_url() {
        return download_url;
    }

    public String getTitle() {
        return title;
    }
}
