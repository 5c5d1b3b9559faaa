/*
 * Shows a payment web page as a centred overlay inside a caller-supplied ViewGroup, through one
 * shared instance. Each initAndLoad call inflates a new container, sizes the bridge web view to
 * the screen orientation and enables scripts, storage and app cache. It then registers three
 * bridge handlers (headers plus transaction data, signing, close), loads the page and routes
 * app-scheme URLs to external apps. Finally it attaches the container. The container and
 * progressDialog fields are overwritten on every call. Handlers read the progressDialog field
 * rather than their parameter, so a later call changes which dialog earlier pages dismiss.
 */
package com.dordadex.ui.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dordadex.http.update.bean.AndroidQ;
import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;
import com.dordadex.utils.DeviceUtils;
import com.dordadex.utils.SPUtils;
import com.dordadex.utils.Utils;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWebView {
    /**
     * The page address loaded by initAndLoad; it is only read there, by loadUrl.
     */
    private String URL = "https://api.sdk.example/#/sponsor";
    /**
     * These three key names are used both to read the page's getSign request and to build the
     * reply, so request and reply share the same field names.
     */
    private static final String PAY_TYPE = "fs_type";
    private static final String PAY_ORDER = "fs_number";
    private static final String PAY_SIGN = "sign";
    /**
     * Replaced on every initAndLoad call, so outside code holding this field sees only the most
     * recent overlay.
     */
    public View container;
    private ProgressDialog progressDialog;

    /**
     * Holder idiom: the JVM initialises this nested class on the first getInstance call, which
     * creates the single instance lazily and exactly once.
     */
    private static class PayWebViewHolder {
        private static PayWebView instance = new PayWebView();
    }

    private PayWebView() {
    }

    public static PayWebView getInstance() {
        return PayWebViewHolder.instance;
    }

    /**
     * The context comes from rootView, so rootView must belong to a live UI; loadingDialog may be
     * null, and every dismissal checks for that.
     */
    public void initAndLoad(final ViewGroup rootView, final String order,
                            final String amount, final String productName,
                            boolean isVisible, final ProgressDialog loadingDialog) {
        final Context context = rootView.getContext();
        progressDialog = loadingDialog;
        LayoutInflater inflater = LayoutInflater.from(context);
        container = inflater.inflate(CommonUtils.getLayoutRes("layout_pay_web_view"), null);
        // Clicks that reach the container itself, outside the web view, detach the overlay; the
        // indexOfChild check turns a second removal into a no-op.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rootView.indexOfChild(container) != -1) {
                    rootView.removeView(container);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the container's layout space while hiding it.
        if (!isVisible) {
            container.setVisibility(View.INVISIBLE);
        }
        BridgeWebView webView = container.findViewById(CommonUtils.getWidgetRes("pay_web_view"));
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int screenHeight = wm.getDefaultDisplay().getHeight();
        boolean isPortrait = (context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT);
        int width;
        int height;
        // Portrait uses 90% of the screen width and a height of 90% of that width; landscape uses
        // 80% of the height and a width 1.2 times that height. For a 1080-pixel portrait width
        // this gives 972 by 874, and for a 1080-pixel landscape height it gives 1036 by 864.
        if (isPortrait) {
            width = (int) (screenWidth * 0.9);
            height = (int) (width * 0.9);
        } else {
            height = (int) (screenHeight * 0.8);
            width = (int) (height * 1.2);
        }
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        webView.setLayoutParams(layoutParams);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 开启 DOM storage API 功能
        settings.setDomStorageEnabled(true);
        // 开启 Application Caches 功能
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // 8 * 1024 * 1024 is an 8 MiB cap; the cache files go in the application's cache
        // directory.
        String appCachePath = context.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        //取header及交易信息
        webView.registerHandler("getHeaders", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers the page with one JSON object holding the auth value, the encoded device
                // header and the order, amount and product name captured from initAndLoad. After
                // replying it dismisses the loading dialog, since the page is running by then.
                String auth = UserUtils.getAuth();
                String sAndroidQ = SPUtils.getString(context, "KEY_ANDROID_Q_HEADER");
                AndroidQ androidQ = new Gson().fromJson(sAndroidQ, AndroidQ.class);
                String header = DeviceUtils.getDeviceInfoJson(context, androidQ, null);
                header = CommonUtils.toUnicode(header, "UTF-8");
                header = CommonUtils.toUnicode(header, "UTF-8");
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("Authorization", auth);
                jsonObject.addProperty("Header", header);
                jsonObject.addProperty("TransactionNumber", order);
                jsonObject.addProperty("TransactionValue", amount);
                jsonObject.addProperty("TransactionName", productName);
                function.onCallBack(jsonObject.toString());
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });
        //取签名
        webView.registerHandler("getSign", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The page's data must be JSON with fs_type and fs_number. The TreeMap orders
                    // its keys for the signing call (fs_number before fs_type). The reply echoes
                    // both values and adds sign. If data is not JSON or a key is missing, the
                    // JSONException is caught and the page gets no callback.
                    JSONObject dataJson = new JSONObject(data);
                    JsonObject jsonObject = new JsonObject();
                    TreeMap<String, String> params = new TreeMap<>();
                    jsonObject.addProperty(PAY_TYPE, dataJson.getString(PAY_TYPE));
                    params.put(PAY_TYPE, dataJson.getString(PAY_TYPE));
                    jsonObject.addProperty(PAY_ORDER, dataJson.getString(PAY_ORDER));
                    params.put(PAY_ORDER, dataJson.getString(PAY_ORDER));
                    String sign = Utils.encryptPaySign(params);
                    jsonObject.addProperty(PAY_SIGN, sign);
                    function.onCallBack(jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //关闭web
        webView.registerHandler("closeTransactionPage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Ignores data and sends no callback; it only detaches the overlay.
                if (rootView.indexOfChild(container) != -1) {
                    rootView.removeView(container);
                }
            }
        });
        webView.loadUrl(URL);
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                        // On a successful launch, the activity is locked to portrait, a toast is
                        // shown and the overlay is removed. If no app handles the URL, only a
                        // different toast is shown and the overlay stays.
                        if (context instanceof Activity) {
                            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        CommonUtils.showToast(context, "支付宝支付跳转中，请稍候");
                        if (rootView.indexOfChild(container) != -1) {
                            rootView.removeView(container);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        CommonUtils.showToast(context, "未安装支付宝，请安装后尝试支付");
                    }
                    return true;
                } else if (url.startsWith("weixin:")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        CommonUtils.showToast(context, "微信支付跳转中，请稍候");
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        CommonUtils.showToast(context, "未安装微信，请安装后尝试支付");
                    }
                    // Unlike the branch above, this removal runs whether or not the app was found,
                    // and the orientation is left unchanged.
                    if (rootView.indexOfChild(container) != -1) {
                        rootView.removeView(container);
                    }
                    return true;
                }
                // Every other URL goes to BridgeWebViewClient, so the bridge can still intercept
                // its own message URLs.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // This is one of two places that dismiss the dialog, the other being getHeaders;
                // whichever runs second finds the dialog not showing and does nothing.
                if (newProgress == 100
                        && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        });
        // The container is attached last, after the web view is sized, configured and loading.
        rootView.addView(container);
    }
}
