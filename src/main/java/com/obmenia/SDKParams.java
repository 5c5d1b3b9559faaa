/*
 * Wraps the init Bundle, with null becoming an empty Bundle. getString returns String.valueOf of
 * any stored value, or null when the key is absent.
 */
package com.obmenia;

import android.os.Bundle;

/**
 * 游戏在 initSDK 的 Bundle 里传入的参数，如 gameId、iconName。
 */
public class SDKParams {
    private final Bundle bundle;

    public SDKParams(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getString(String key) {
        Object value = bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
