/*
 * Keeps the Bundle in a plain field instead of the framework arguments, so it is not restored when
 * the system recreates the fragment.
 */
package com.dordadex.ui;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * 弹窗基类。参数用 setArgs/getArgs 传递：与 setArguments 不同，弹窗已添加后也可以再设置
 */
public class BaseDialogFragment extends DialogFragment {

    private Bundle args;

    public void setArgs(Bundle args) {
        this.args = args;
    }

    public Bundle getArgs() {
        return args;
    }
}
