// Stand-in for Tencent YSDK's UserLoginRet (a login result or stored login record).
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    /** 0: valid login; anything else: no login. */
    public int flag = -1;
    public String msg = "";
    /** ePlatform value: 0 none, 1 QQ, 2 WX. */
    public int platform;
    public String open_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public String access_token = "";
    public String pay_token = "";

    public String getAccessToken() {
        return access_token;
    }

    public String getPayToken() {
        return pay_token;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id + ", msg=" + msg + "}";
    }
}
