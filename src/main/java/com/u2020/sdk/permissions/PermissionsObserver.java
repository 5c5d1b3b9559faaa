package com.u2020.sdk.permissions;

/**
 * 权限请求回调：每个权限 onNext，然后 onComplete（请求过的权限，逗号分隔），再 onGranted 或 onDenied。
 */
public interface PermissionsObserver {
    void onNext(Permission permission);

    void onComplete(String permissions);

    void onGranted();

    void onDenied();
}
