// Stand-in for ByteDance Hume (channel read from the APK). Plain stand-in: the channel is `channel`,
// empty by default, never null.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static String channel = "";

    public static String getChannel(Context context) {
        return channel;
    }
}
