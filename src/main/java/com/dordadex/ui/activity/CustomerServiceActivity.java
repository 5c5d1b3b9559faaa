/*
 * On creation it hides the navigation bar and shows the customer service dialog through this
 * activity's fragment manager, with no layout of its own.
 */
package com.dordadex.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dordadex.ui.usercenter.CustomerServiceDialog;
import com.dordadex.utils.CommonUtils;

/**
 * 客服中心显示界面: CustomerServiceDialog 关闭时会结束它所在的页面, 所以由本页面承载.
 */
public class CustomerServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.hideNav(getWindow());
        new CustomerServiceDialog().show(getFragmentManager());
    }
}
