/*
 * Requests Android runtime permissions through a headless PermissionsFragment, which is found or
 * added under the tag "permissions" on the activity's or parent fragment's manager the first time
 * it is needed. ensureEach sorts each permission: granted ones go to the observer at once as
 * granted, revoked ones as denied, and the rest that need no rationale are marked and sent to the
 * fragment in one batch. When nothing needs asking, the observer gets onComplete with the
 * comma-joined names that were not granted, then onGranted or onDenied. Below API 23 nothing is
 * requested, isGranted is always true and isRevoked is always false.
 */
package com.u2020.sdk.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求类.
 * Checks to see if a permission is granted.
 * If not will request it.
 */
public class Permissions {

    /**
     * Stays null only when built from a Fragment below API 17; isMarshMallow is then false, so
     * every method returns before dereferencing it.
     */
    LazyValue<PermissionsFragment> fragmentHolder;

    public Permissions(Activity activity) {
        fragmentHolder = lazyFragment(activity.getFragmentManager());
    }

    /**
     * getChildFragmentManager needs API 17.
     */
    public Permissions(Fragment fragment) {
        if (isJellyBeanMR1()) {
            fragmentHolder = lazyFragment(fragment.getChildFragmentManager());
        }
    }

    private LazyValue<PermissionsFragment> lazyFragment(final FragmentManager fragmentManager) {
        return new LazyValue<PermissionsFragment>() {

            private PermissionsFragment fragment;

            // Synchronized so concurrent first calls create or attach only one fragment.
            public synchronized PermissionsFragment getFragment() {
                if (fragment == null) {
                    fragment = findOrAddFragment(fragmentManager);
                    fragment.setRetained(true);
                }
                return fragment;
            }

            @Override
            public PermissionsFragment get() {
                return getFragment();
            }
        };
    }

    /**
     * Reuses a fragment already added under the tag, so several Permissions objects on one manager
     * share it.
     */
    private PermissionsFragment findOrAddFragment(FragmentManager fragmentManager) {
        boolean isNewInstance;
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag("permissions");
        isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionsFragment();
            FragmentTransaction fragmentTransaction = fragmentManager
                    .beginTransaction()
                    .add(fragment, "permissions");
            // The fragment must be attached before it is returned. From API 24
            // commitNowAllowingStateLoss does this at once; earlier, the commit is followed by
            // executePendingTransactions. The state-loss variants allow this after the state has
            // been saved.
            if (isNougat()) {
                fragmentTransaction.commitNowAllowingStateLoss();
            } else {
                fragmentTransaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
        }
        return fragment;
    }

    /**
     * 申请一组权限，带回调结果.
     */
    private void request(PermissionsObserver observer, String... permissions) {
        // Returns with no observer callbacks at all.
        if (!isMarshMallow() || permissions == null || permissions.length == 0) {
            return;
        }
        if (observer != null) {
            fragmentHolder.get().addObserver(observer);
        }
        List<String> unrequestedList = new ArrayList<>();
        StringBuilder unrequestedPermissions = new StringBuilder();
        boolean allGrant = true;
        for (String permission : permissions) {
            fragmentHolder.get().log("Requesting permission " + permission);
            if (isGranted(permission)) {
                // 权限已经申请，直接调用成功的回调
                if (observer != null) {
                    observer.onNext(new Permission(permission, true, false));
                }
            } else {
                // Collects every permission that is not granted, including revoked ones and those
                // needing a rationale, for onComplete.
                if (unrequestedPermissions.length() == 0) {
                    unrequestedPermissions.append(permission);
                } else {
                    unrequestedPermissions.append(",").append(permission);
                }
                // A revoked permission is reported as denied at once and never asked for.
                if (isRevoked(permission)) {
                    fragmentHolder.get().log("Requesting permission isRevoked" + permission);
                    if (observer != null) {
                        observer.onNext(new Permission(permission, false, false));
                    }
                    allGrant = false;
                    continue;
                }
                // A permission that needs a rationale is neither requested nor sent to onNext; it
                // only makes allGrant false. Example: A granted, B needs a rationale gives
                // onNext(A, true), onComplete("B"), then onDenied.
                if (!fragmentHolder.get().shouldShowRationale(permission)) {
                    unrequestedList.add(permission);
                    fragmentHolder.get().markRequested(permission);
                }
                allGrant = false;
            }
        }
        // onComplete, onGranted and onDenied fire here only; when a batch is sent to the fragment,
        // none of them is called by this method.
        if (unrequestedList.isEmpty()) {
            if (observer != null) {
                observer.onComplete(unrequestedPermissions.toString());
                if (allGrant) {
                    observer.onGranted();
                } else {
                    observer.onDenied();
                }
            }
            return;
        }
        // Only permissions that are not granted, not revoked and need no rationale reach the
        // fragment.
        requestFromFragment(unrequestedList.toArray(new String[0]));
    }

    /**
     * 真正的去申请权限.
     */
    private void requestFromFragment(String[] unrequestedList) {
        if (!isMarshMallow() || fragmentHolder == null) {
            return;
        }
        fragmentHolder.get().log("requestPermissionsFromFragment " + TextUtils.join(", ", unrequestedList));
        fragmentHolder.get().requestPermissions(unrequestedList);
    }

    public void ensureEach(PermissionsObserver observer, String... permissions) {
        request(observer, permissions);
    }

    /**
     * Returns true if the permission is already granted.
     */
    public boolean isGranted(String permission) {
        return !isMarshMallow() || fragmentHolder.get().isPermissionGranted(permission);
    }

    /**
     * Returns true if the permission has been revoked.
     */
    public boolean isRevoked(String permission) {
        return isMarshMallow() && fragmentHolder.get().isPermissionRevoked(permission);
    }

    /**
     * A lazy val.
     *
     * @param <V> type of the lazy value
     */
    @FunctionalInterface
    public interface LazyValue<V> {

        V get();
    }

    public static boolean isJellyBeanMR1() {
        // Nested Fragment requires API level 17
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isMarshMallow() {
        // Runtime Permissions require API level 23
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isNougat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

}
