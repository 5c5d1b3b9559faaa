// Stand-in for Tencent YSDK's WakeupRet (wake-up notice); the SDK only prints it.
package com.tencent.ysdk.module.user;

public class WakeupRet {
    public int flag;
    public int platform;
    public String open_id = "";

    @Override
    public String toString() {
        return "WakeupRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + "}";
    }
}
