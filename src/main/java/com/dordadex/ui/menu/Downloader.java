package com.dordadex.ui.menu;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dordadex.utils.Utils;

import java.io.File;
import java.io.IOException;

public class Downloader {
    private String downloadUrl;
    private String downloadTitle;
    private String downloadFilename;
    private long downloadId;
    private DownloadManager mDownloadManager;
    private BroadcastReceiver downloadReceiver;
    private Activity activity;
    private static final String DOWNLOAD_PATH = "Download";

    private static class DownloaderHolder{
        private static final Downloader instance = new Downloader();
    }

    public static Downloader getInstance() {
        return DownloaderHolder.instance;
    }

    public void showProgressDialog() {
        if (activity != null) {
            ProgressDialog progressDialog = new ProgressDialog();
            progressDialog.show(activity.getFragmentManager(), mDownloadManager, downloadId);
        }
    }

    public void setDownloadUrlAndTitle(String url, String title) {
        downloadUrl = url;
        downloadTitle = title;
    }

    public void download(Activity activity) {
        this.activity = activity;
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            Toast.makeText(activity, "下载地址为空", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();

        mDownloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        final Uri uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        downloadFilename = downloadTitle + System.currentTimeMillis() + ".apk";
        //保存在应用所在的私有目录。
        request.setDestinationInExternalFilesDir(activity, DOWNLOAD_PATH, downloadFilename);
        //设置允许使用的网络类型，这里是移动网络和WLAN；
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //通知栏中，下载过程和下载完毕后的状态都会显示
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //在系统的下载管理界面中显示此下载
        request.setVisibleInDownloadsUi(true);
        //设置下载文件的mime type
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(downloadTitle);
        //将下载请求放入队列，return这次下载的ID；
        downloadId = mDownloadManager.enqueue(request);

        showProgressDialog();
    }

    public void registerDownloadReceiver(Activity activity) {
        this.activity = activity;
        downloadReceiver = new DownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        activity.registerReceiver(downloadReceiver, filter);
    }

    public void unregisterDownloadReceiver() {
        activity.unregisterReceiver(downloadReceiver);
    }

    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                installApk(context, downloadFilename);
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                showProgressDialog();
            }
        }
    }

    public void installApk(Context context, String downloadFilename) {
        File apk = new File(context.getExternalFilesDir(DOWNLOAD_PATH), downloadFilename);
        if (apk.exists()) {
            //复制到应用内部存储后再安装
            File dstFile = new File(context.getFilesDir(), downloadFilename);
            try {
                Utils.copyFileUsingStream(apk, dstFile, true);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                //参数1 上下文, 参数2 在AndroidManifest中的authorities属性, 参数3 下载文件的真实路径
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".myprovider", dstFile);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(dstFile), "application/vnd.android.package-archive");
            }

            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
