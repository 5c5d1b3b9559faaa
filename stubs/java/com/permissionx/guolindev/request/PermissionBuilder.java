// Stand-in for PermissionX's request chain (com.permissionx.guolindev): permissions(..),
// explainReasonBeforeRequest() and request(RequestCallback), over the framework's runtime
// permission request, made through a headless support Fragment.
package com.permissionx.guolindev.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionBuilder {
    private static final String FRAGMENT_TAG = "PermissionXStandInFragment";
    private static final int REQUEST_CODE = 1;

    private final FragmentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    public PermissionBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionBuilder permissions(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /**
     * No explanation callback is registered by the callers, so there is nothing to show first.
     */
    public PermissionBuilder explainReasonBeforeRequest() {
        // Unlike PermissionX, which records this call so that an explain-reason callback runs
        // before the system dialog, this stub stores nothing and changes no later step of the
        // request.
        return this;
    }

    public void request(RequestCallback callback) {
        List<String> denied = deniedOf(activity, permissions);
        if (denied.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onResult(denied.isEmpty(), grantedOf(permissions, denied), denied);
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
    }

    private static List<String> deniedOf(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    private static List<String> grantedOf(List<String> permissions, List<String> denied) {
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        return granted;
    }

    /**
     * Receives the system's answer, hands the granted and denied lists to the callback once, then
     * removes itself.
     */
    public static class RequestFragment extends Fragment {
        RequestCallback callback;
        List<String> permissions;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            if (requestCode != REQUEST_CODE || callback == null || getActivity() == null) {
                return;
            }
            List<String> denied = deniedOf(getActivity(), permissions);
            RequestCallback requestCallback = callback;
            callback = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            requestCallback.onResult(denied.isEmpty(), grantedOf(permissions, denied), denied);
        }
    }
}
