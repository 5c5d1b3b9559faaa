/*
 * Plain holder for the user fields of a YSDK login result, filled by userLoginRetToUser.
 */
package com.cybefen.clustersdk.bean;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

public class User {
    public String openId = "";
    public String nickname = "";//用户昵称
    public String accessToken = "";
    public String payToken = "";
    public String platform;//平台标识，"QQ" 或 "WX"
    public String pf = "";
    public String pfKey = "";
    public String url = "";
    public int flag;
    public String msg;

    public static User userLoginRetToUser(UserLoginRet userLoginRet) {
        User user = new User();
        // Any platform value other than QQ, including 0 from an empty record, becomes "WX".
        user.platform = userLoginRet.platform == ePlatform.QQ.val() ? "QQ" : "WX";
        user.openId = userLoginRet.open_id;
        user.nickname = userLoginRet.nick_name;
        user.accessToken = userLoginRet.getAccessToken();
        user.payToken = userLoginRet.getPayToken();
        user.pf = userLoginRet.pf;
        user.pfKey = userLoginRet.pf_key;
        // Flag and msg are copied unchanged, so a failed login still yields a User whose flag is
        // nonzero.
        user.flag = userLoginRet.flag;
        user.msg = userLoginRet.msg;
        return user;
    }

}
