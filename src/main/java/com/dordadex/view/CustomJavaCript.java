/*
 * Bridge object that exposes three methods to JavaScript in a WebView through
 * @JavascriptInterface. They close the hosting activity, copy a string to the clipboard with a
 * toast, and return the user's phone number from UserUtils.
 */
package com.dordadex.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.dordadex.user.UserUtils;
import com.dordadex.utils.CommonUtils;

public class CustomJavaCript {
    private Context context;

    public CustomJavaCript(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void closeView() {
        Log.d("CustomJavaCript", "\u8fd4\u56de");

        // The activity is finished only when the stored context is an Activity; with any other
        // context, the call does nothing.
        if (this.context instanceof Activity)
            ((Activity) this.context).finish();
    }

    @JavascriptInterface
    public void ClipData(String msg) {
        Log.d("CustomJavaCript", msg + "\u516c\u4f17\u53f7");
        CommonUtils.showToast(this.context, "\u516c\u4f17\u53f7\u590d\u5236\u6210\u529f" + msg);
        // The toast is shown before the copy. Any exception from the clipboard step is caught and
        // ignored, so the page learns nothing of it.
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Creates a new text clip to put on the clipboard
            ClipData mClipData = ClipData.newPlainText("Label", msg);
            // Set it as the ClipData
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {

        }
    }

    @JavascriptInterface
    public String bindphone() {
        Log.d("CustomJavaCript", UserUtils.getUserPhone());
        return UserUtils.getUserPhone();
    }
}
