/*
 * Headless fragment that sends runtime permission requests and passes each result on to registered
 * observers. Callers add observers and then call requestPermissions. When the system answers with
 * the matching request code, each observer gets onNext for every permission, then onComplete with
 * the comma-joined names, then a single onGranted or onDenied. Observers are cleared on each
 * result, so each must be added again for the next request.
 */
package com.u2020.sdk.permissions;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 无界面的 Fragment，向系统申请权限并把结果交给观察者。
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionsFragment extends Fragment {
    private static final String TAG = "Permissions";
    /**
     * Only results carrying this code are handled; any other result returns right after the
     * superclass call.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 42;
    private final List<PermissionsObserver> observers = new ArrayList<>();

    public PermissionsFragment() {
    }

    /**
     * Retaining the instance keeps the observer list across a configuration change that would
     * otherwise recreate the fragment.
     */
    void setRetained(boolean retained) {
        setRetainInstance(retained);
    }

    void addObserver(PermissionsObserver observer) {
        // 同一个观察者多次申请时只登记一次，否则结果会重复回调
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    void log(String message) {
        Log.d(TAG, message);
    }

    boolean shouldShowRationale(String permission) {
        return shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Only logs; no state is recorded.
     */
    void markRequested(String permission) {
        log("markRequested " + permission);
    }

    /**
     * Always uses PERMISSIONS_REQUEST_CODE, so onRequestPermissionsResult recognizes the answer.
     */
    void requestPermissions(String[] permissions) {
        requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
    }

    boolean isPermissionGranted(String permission) {
        // getActivity() is dereferenced, so call this only while the fragment is attached.
        return getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    boolean isPermissionRevoked(String permission) {
        // Checks policy revocation through the package manager for the host activity's package.
        return getActivity().getPackageManager().isPermissionRevokedByPolicy(permission, getActivity().getPackageName());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSIONS_REQUEST_CODE) {
            return;
        }
        boolean allGranted = true;
        // The list is copied and then cleared before any callback runs, so an observer that adds
        // itself again from inside a callback joins the next request, not this loop.
        List<PermissionsObserver> current = new ArrayList<>(observers);
        observers.clear();
        // With an empty permissions array the loop is skipped and allGranted stays true, so each
        // observer gets onComplete("") and then onGranted.
        for (int i = 0; i < permissions.length; i++) {
            log("onRequestPermissionsResult " + permissions[i]);
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            // A single denial makes the whole request denied: granted, denied, granted leads to
            // onDenied.
            allGranted &= granted;
            Permission permission = new Permission(permissions[i], granted, shouldShowRequestPermissionRationale(permissions[i]));
            for (PermissionsObserver observer : current) {
                observer.onNext(permission);
            }
        }
        // Completion runs only after every onNext for every observer, so each observer sees all
        // the per-permission results before the verdict.
        for (PermissionsObserver observer : current) {
            observer.onComplete(TextUtils.join(",", permissions));
            if (allGranted) {
                observer.onGranted();
            } else {
                observer.onDenied();
            }
        }
    }
}
