// Stand-in for JsBridge's BridgeWebView (com.github.lzyzsd.jsbridge): a WebView whose page calls
// Java handlers registered by name through window.WebViewJavascriptBridge.callHandler(name, data,
// callback); each handler runs on the main thread and its answer goes back to the page's callback.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {
    static final String JS_INTERFACE = "WebViewJavascriptBridgeAndroid";

    /**
     * The page-side init and registerHandler in this script do nothing, so, unlike JsBridge, Java
     * here cannot call handlers that the page registers; only calls from the page to Java handlers
     * work.
     */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++seq);callbacks[id]=cb;}"
            + "if(data==null){data='';}else if(typeof data!=='string'){data=JSON.stringify(data);}"
            + JS_INTERFACE + ".callHandler(name,data,id);},"
            + "_onResponse:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}},"
            + "init:function(){},registerHandler:function(){}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
    }

    /**
     * Runs the named handler on the main thread. An empty callbackId means the page wants no
     * answer.
     */
    void callHandler(final String handlerName, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BridgeHandler handler = handlers.get(handlerName);
                if (handler == null) {
                    return;
                }
                handler.handler(data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String response) {
                        if (callbackId == null || callbackId.isEmpty()) {
                            return;
                        }
                        evaluateJavascript("window.WebViewJavascriptBridge._onResponse("
                                + JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ");", null);
                    }
                });
            }
        });
    }

    /**
     * The object the page reaches as window.WebViewJavascriptBridgeAndroid. WebView calls it on
     * its own JavaBridge thread.
     */
    public class JsInterface {
        @JavascriptInterface
        public void callHandler(String handlerName, String data, String callbackId) {
            BridgeWebView.this.callHandler(handlerName, data, callbackId);
        }
    }
}
