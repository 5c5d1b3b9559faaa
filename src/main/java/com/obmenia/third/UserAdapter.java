/*
 * Sends the host's user operations (login, logout, extra data, exit) to the shared Tsdk after the
 * base class handles each one. It also answers which methods are supported by reading a
 * comma-separated control-type setting.
 */
package com.obmenia.third;

import android.app.Activity;

import com.obmenia.BeSdk;
import com.obmenia.UserExtraData;
import com.obmenia.sdk.utils.Arrays;
import com.obmenia.sdk.utils.CommonUtils;

import java.util.ArrayList;

public class UserAdapter extends com.obmenia.UserAdapter {

    /**
     * This constructor does not initialize Tsdk. Only the Activity constructor does.
     */
    public UserAdapter() {
    }

    public UserAdapter(Activity activity) {
        // Initializes the shared Tsdk with this activity and the host's SDK parameters.
        Tsdk.getInstance().initSDK(activity, BeSdk.getInstance().getSDKParams());
    }

    @Override
    public void login() {
        super.login();
        Tsdk.getInstance().loginSDK();
    }

    @Override
    public void logout() {
        super.logout();
        Tsdk.getInstance().logoutSDK();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        super.submitExtraData(userExtraData);
        Tsdk.getInstance().submitExtraData(userExtraData);
    }

    @Override
    public void exit() {
        super.exit();
        Tsdk.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String method) {
        // This is a comma-separated list of method names. The pieces are not trimmed, so "login,
        // pay" yields " pay".
        String temp = CommonUtils.getControlType(BeSdk.getInstance().getActivity());
        ArrayList<String> list = new ArrayList<>();
        String subStr;
        // split the comma-separated list of supported methods
        while (temp.contains(",")) {
            subStr = temp.substring(0, temp.indexOf(","));
            temp = temp.substring(temp.indexOf(",") + 1, temp.length());
            list.add(subStr);
        }
        list.add(temp);
        String[] arr = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            arr[i] = list.get(i);
        }

        // The answer comes from Arrays.contain over the split pieces.
        return Arrays.contain(arr, method);
    }

}
