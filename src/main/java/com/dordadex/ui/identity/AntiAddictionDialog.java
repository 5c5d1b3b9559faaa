/*
 * Shows a frameless, non-cancelable dialog built from the anti-addiction layout on the shared
 * dialog background. Because setCancelable(false) blocks both the back key and outside touches,
 * only code elsewhere can close it.
 */
package com.dordadex.ui.identity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.utils.CommonUtils;

public class AntiAddictionDialog extends BaseDialogFragment {
    private View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, CommonUtils.getStyleRes("WanGameDialogStyle"));
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(CommonUtils.getLayoutRes("dialog_anti_addiction"), container, false);
        rootView.setBackgroundDrawable(CommonUtils.getMipmapRes("dr_dialog_bg"));
        return rootView;
    }

}
