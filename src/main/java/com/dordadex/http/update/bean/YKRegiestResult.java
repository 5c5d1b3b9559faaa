/*
 * Holds a generated account and password; the two-argument constructor sets both, and the no-arg
 * one leaves them null.
 */
package com.dordadex.http.update.bean;

/**
 * 游客注册生成的账号和密码
 */
public class YKRegiestResult {
    private String account;
    private String password;

    public YKRegiestResult() {
    }

    public YKRegiestResult(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
