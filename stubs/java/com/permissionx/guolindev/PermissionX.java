// Stand-in for PermissionX (com.permissionx.guolindev), which is AndroidX and not served here:
// the entry point, taking the support FragmentActivity instead of the AndroidX one.
package com.permissionx.guolindev;

import android.support.v4.app.FragmentActivity;

import com.permissionx.guolindev.request.PermissionBuilder;

public class PermissionX {

    public static PermissionBuilder init(FragmentActivity activity) {
        return new PermissionBuilder(activity);
    }
}
