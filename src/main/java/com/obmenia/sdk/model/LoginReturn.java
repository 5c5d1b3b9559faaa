/*
 * Login session holder: the constructor fills a nested Info with uid and name, which are exposed
 * only through getters.
 */
package com.obmenia.sdk.model;

/**
 * 登录后的会话：uid 与账号名。
 */
public class LoginReturn {
    private Info info;

    public LoginReturn(String uid, String uname) {
        // Info is always created here, so getInfo never returns null for this class.
        info = new Info();
        info.uid = uid;
        info.uname = uname;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String uid;
        private String uname;

        public String getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }
    }
}
