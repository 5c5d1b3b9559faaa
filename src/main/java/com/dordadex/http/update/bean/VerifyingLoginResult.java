/*
 * Read-only view of a login that needs a further step: a type, an access token, a flag, extra text
 * and the candidate users. Each UsersBean carries its own name, slug, account type and
 * authentication state, and only one of its server fields can be changed.
 */
package com.dordadex.http.update.bean;

import java.util.List;

/**
 * The data of a login answered with a code above 0: the accounts to verify or choose from.
 */
public class VerifyingLoginResult {
    private String type;
    private String access_token;
    private boolean login_d;
    private List<UsersBean> users;
    private IntroductionText introductionText;

    public String getType() {
        return type;
    }

    public String getAccess_token() {
        return access_token;
    }

    public boolean isLogin_d() {
        return login_d;
    }

    public List<UsersBean> getUsers() {
        return users;
    }

    public IntroductionText getIntroductionText() {
        return introductionText;
    }

    /**
     * One candidate account. Every parsed field but can_not_me is read-only, and isSelected is
     * never serialized because it is transient.
     */
    public static class UsersBean {
        private String user;
        private String slug;
        /** "account" 或 "tel" */
        private String user_type;
        private String account;
        private boolean authenticated;
        /**
         * The only server field with a setter, so the client can change it for each entry.
         */
        private boolean can_not_me;
        /** 列表中的选中状态，仅客户端使用 */
        public transient boolean isSelected;

        public String getUser() {
            return user;
        }

        public String getSlug() {
            return slug;
        }

        public String getUser_type() {
            return user_type;
        }

        public String getAccount() {
            return account;
        }

        public boolean isAuthenticated() {
            return authenticated;
        }

        public boolean isCan_not_me() {
            return can_not_me;
        }

        public void setCan_not_me(boolean can_not_me) {
            this.can_not_me = can_not_me;
        }
    }
}
