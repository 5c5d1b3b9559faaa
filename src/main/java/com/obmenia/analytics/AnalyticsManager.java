/*
 * Keeps one lazily created instance that forwards level, task, payment, item, account and level-up
 * events to an analytics plugin found through ServiceLocator. initAnalytics must run first. Until
 * it stores a plugin, each forwarding method skips its call and supportsMethod answers false.
 * Events sent before then are dropped, not queued.
 */
package com.obmenia.analytics;

import com.obmenia.AnalyticsInterface;
import com.obmenia.ServiceLocator;

public class AnalyticsManager {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static AnalyticsManager instance;
    /**
     * Null until initAnalytics runs, and still null if the lookup yields null; every method below
     * checks it before forwarding.
     */
    private AnalyticsInterface analytics;

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * The lookup result is cast to AnalyticsInterface, so a service of another type throws
     * ClassCastException; calling again replaces the stored plugin.
     */
    public void initAnalytics() {
        // 5 为统计插件的类型
        analytics = (AnalyticsInterface)ServiceLocator.getInstance().getService(5);
    }

    /**
     * Lets callers ask the plugin whether it handles a named method; false whenever no plugin is
     * set.
     */
    public boolean supportsMethod(String method) {
        if (analytics == null) {
            return false;
        }
        return analytics.isSupportMethod(method);
    }

    public void startLevel(String key) {
        if (analytics != null) {
            analytics.startLevel(key);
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

    public void startTask(String masterTaskID, String type) {
        if (analytics != null) {
            analytics.startTask(masterTaskID, type);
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

    public void pay(double money, int type) {
        if (analytics != null) {
            analytics.pay(money, type);
        }
    }

    public void buy(String item, int count, double price) {
        if (analytics != null) {
            analytics.buy(item, count, price);
        }
    }

    public void use(String item, int count, double price) {
        if (analytics != null) {
            analytics.use(item, count, price);
        }
    }

    public void bonus(String item, int count, double price, int reason) {
        if (analytics != null) {
            analytics.bonus(item, count, price, reason);
        }
    }

    public void login(String account) {
        if (analytics != null) {
            analytics.login(account);
        }
    }

    public void logout() {
        if (analytics != null) {
            analytics.logout();
        }
    }

    /**
     * Forwards to the plugin's levelup method with the level unchanged.
     */
    public void levelUp(int lev) {
        if (analytics != null) {
            analytics.levelup(lev);
        }
    }
}
