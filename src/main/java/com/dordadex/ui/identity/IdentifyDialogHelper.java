package com.dordadex.ui.identity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.cybefen.clustersdk.SdkHelper;
import com.dordadex.ui.BaseDialogFragment;
import com.dordadex.ui.minority.MinorityDialog;

public class IdentifyDialogHelper {
    private FragmentManager fragmentManager;
    private BaseDialogFragment dialog;

    private IdentifyDialogHelper() {
        this.fragmentManager = SdkHelper.getInstance().getActivity().getFragmentManager();
    }

    private static class Holder{
        private static final IdentifyDialogHelper instance = new IdentifyDialogHelper();
    }

    public static IdentifyDialogHelper getInstance() {
         return Holder.instance;
    }

    private void removeDialog(FragmentTransaction transaction) {
        if (dialog != null) {
            if (dialog.isAdded()) {
                transaction.remove(dialog);
            }
            dialog = null;
        }
    }

    public void showIdentify(Bundle args) {
        FragmentTransaction transaction = SdkHelper.getInstance().getActivity().getFragmentManager().beginTransaction();
        removeDialog(transaction);
        if (dialog == null) {
            dialog = new IdentifyDialog();
        }
        commitFragment(args, transaction);
    }

    private void commitFragment(Bundle args, FragmentTransaction transaction) {
        dialog.setArgs(args);
        if (!dialog.isAdded()) {
            transaction.add(dialog, dialog.getClass().getSimpleName());
        }
        transaction.commitAllowingStateLoss();
    }

    public void showMinority(Bundle args) {
        FragmentTransaction transaction = SdkHelper.getInstance().getActivity().getFragmentManager().beginTransaction();
        removeDialog(transaction);

        if (dialog == null) {
            dialog = new MinorityDialog();
        }
        commitFragment(args, transaction);
    }
}
