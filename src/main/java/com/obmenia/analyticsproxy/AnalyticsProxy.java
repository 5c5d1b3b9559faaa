/*
 * Keeps its own lazily created instance and its own plugin field, apart from AnalyticsManager's,
 * so initializing one leaves the other's calls doing nothing. Each forwarding method checks the
 * stored plugin and passes its arguments through unchanged. supportsMethod answers false until a
 * plugin is present, which also tells callers whether initAnalytics found one.
 */
package com.obmenia.analyticsproxy;

import com.obmenia.AnalyticsInterface;
import com.obmenia.ServiceLocator;

/**
 * Same facade as AnalyticsManager, resolving the plugin through the same ServiceLocator. Every call
 * is a no-op until initAnalytics finds a plugin.
 */
public class AnalyticsProxy {
    /**
     * Set only by initAnalytics; null before then or when the lookup yields null.
     */
    private AnalyticsInterface analytics;
    /**
     * Built on the first getInstance call and returned on every later one.
     */
    private static AnalyticsProxy instance;

    private AnalyticsProxy() {
    }

    public static AnalyticsProxy getInstance() {
        if (instance == null) {
            instance = new AnalyticsProxy();
        }
        return instance;
    }

    public void pay(double money, int type) {
        if (analytics != null) {
            analytics.pay(money, type);
        }
    }

    public void levelUp(int lev) {
        if (analytics != null) {
            analytics.levelup(lev);
        }
    }

    public void buy(String item, int count, double price) {
        if (analytics != null) {
            analytics.buy(item, count, price);
        }
    }

    public void bonus(String item, int count, double price, int reason) {
        if (analytics != null) {
            analytics.bonus(item, count, price, reason);
        }
    }

    public void startTask(String masterTaskID, String type) {
        if (analytics != null) {
            analytics.startTask(masterTaskID, type);
        }
    }

    /**
     * With no plugin set, this answers false for every method name.
     */
    public boolean supportsMethod(String method) {
        if (analytics == null) {
            return false;
        }
        return analytics.isSupportMethod(method);
    }

    /**
     * Casting the lookup result means a service of another type throws ClassCastException here; a
     * second call swaps in whatever the lookup then returns.
     */
    public void initAnalytics() {
        // 5 为统计插件的类型
        analytics = (AnalyticsInterface)ServiceLocator.getInstance().getService(5);
    }

    public void startLevel(String key) {
        if (analytics != null) {
            analytics.startLevel(key);
        }
    }

    public void use(String item, int count, double price) {
        if (analytics != null) {
            analytics.use(item, count, price);
        }
    }

    public void logout() {
        if (analytics != null) {
            analytics.logout();
        }
    }

    public void failLevel(String key) {
        if (analytics != null) {
            analytics.failLevel(key);
        }
    }

    public void finishLevel(String key) {
        if (analytics != null) {
            analytics.finishLevel(key);
        }
    }

    public  void failTask(String taskID) {
        if (analytics != null) {
            analytics.failTask(taskID);
        }
    }

    public void finishTask(String taskID) {
        if (analytics != null) {
            analytics.finishTask(taskID);
        }
    }

    public void login(String account) {
        if (analytics != null) {
            analytics.login(account);
        }
    }

}
