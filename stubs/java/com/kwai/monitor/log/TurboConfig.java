// Stand-in for Kuaishou (Kwai) ad monitor's TurboConfig and its builder: holds the app id it is given.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    public String appId;

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * Unlike the Kwai builder, this setter and the three after it drop their argument, so only
         * setAppId reaches the built config.
         */
        public TurboConfigBuilder setAppName(String appName) {
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy oaidProxy) {
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
