package com.dordadex.ui.pay;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;

public class PayQrCodeDialog extends BaseDialogFragment {

    private static final String REQUEST_URL = "https://h5.qrservice.example/#/qr_generate?url=";
    private View rootView;
    private String qrStr = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        setCancelable(false);
        // The dialog must be created with arguments holding KEY_QR_STR, as showPayQrCode does.
        qrStr = getArguments().getString(PayObtainDialog.KEY_QR_STR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_pay_qr_code"), container, false);
        initView();
        return rootView;
    }

    private void initView() {
        rootView.findViewById(CommonUtils.getWidgetRes("iv_dialog_layout_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        WebView webViewQrCode = rootView.findViewById(CommonUtils.getWidgetRes("wv_pay_qr_code"));
        // The QR text follows "url=" inside the URL fragment, so the page reads it in the browser
        // and it is not sent in the HTTP request. It is percent-encoded, so an "&" or "#" of its own
        // stays inside the value.
        String url = REQUEST_URL + Uri.encode(qrStr);

        WebSettings webSetting = webViewQrCode.getSettings();

        // The hash-routed page needs JavaScript and DOM storage to render the code.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);
        // 1024*1024*8 = 8388608 bytes, i.e. an 8 MB app cache kept in the activity's cache
        // directory.
        webSetting.setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getActivity().getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCachePath);
        webSetting.setAppCacheEnabled(true);
        webSetting.setAllowFileAccess(true);

        webViewQrCode.loadUrl(url);
        // white with zero alpha, i.e. transparent
        webViewQrCode.setBackgroundColor(0x00FFFFFF);
    }
}
