package com.dordadex.ui.activity;

import com.dordadex.ui.webview.PageActivity;

/**
 * 活动中心页面, 与 PageActivity 相同的网页页面(地址取自 PageActivity.URL_EXTRA).
 */
public class ActiveCenterActivity extends PageActivity {
}
