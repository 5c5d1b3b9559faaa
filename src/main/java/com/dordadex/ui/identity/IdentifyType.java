package com.dordadex.ui.identity;

/**
 * 实名/未成年弹窗的来源: 防沉迷, 支付, 未成年登出
 */
public enum IdentifyType {
    ANTI_ADDICTION,
    PAY,
    MINORITY_LOGOUT
}
