// Stand-in for ByteDance (Ocean Engine) AppLog's ILogger: a log sink handed in through InitConfig.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
