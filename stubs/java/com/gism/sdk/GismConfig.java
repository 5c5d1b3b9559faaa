// Stand-in for UC Gism's GismConfig and its builder: holds the app id it is given.
package com.gism.sdk;

import android.content.Context;

public class GismConfig {
    public String appID;

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appID) {
            config.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder appChannel(String appChannel) {
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }
}
