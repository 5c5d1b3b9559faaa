/*
 * Pairs the list of saved user names with a name-to-password map. The two-argument constructor
 * stores the given collections themselves rather than copies, and the no-arg one leaves both null.
 */
package com.dordadex.http.update.bean;

import java.util.List;
import java.util.Map;

/**
 * 本地保存的登录过的用户名及其密码
 */
public class UserNameCatchBean {
    private List<String> usernameInfo;
    private Map<String, String> userpwdInfo;

    public UserNameCatchBean() {
    }

    public UserNameCatchBean(List<String> usernameInfo, Map<String, String> userpwdInfo) {
        this.usernameInfo = usernameInfo;
        this.userpwdInfo = userpwdInfo;
    }

    public List<String> getUsernameInfo() {
        return usernameInfo;
    }

    public Map<String, String> getUserpwdInfo() {
        return userpwdInfo;
    }
}
