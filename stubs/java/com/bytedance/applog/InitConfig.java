// Stand-in for ByteDance (Ocean Engine) AppLog's InitConfig: holds the app id and channel it is given.
package com.bytedance.applog;

public class InitConfig {
    public final String appId;
    public final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
    }

    public void setLogger(ILogger logger) {
    }

    public void setEnablePlay(boolean enablePlay) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
