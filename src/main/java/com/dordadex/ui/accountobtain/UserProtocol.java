package com.dordadex.ui.accountobtain;

/**
 * 用户协议类型: SERVICE 用户协议, PRIVACY 隐私协议
 */
public enum UserProtocol {
    SERVICE,
    PRIVACY
}
