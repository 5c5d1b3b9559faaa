/*
 * Contract for an analytics plugin: isSupportMethod reports which calls an implementation handles,
 * and the other methods record level, task, payment, item, account and level-up events.
 */
package com.obmenia;

/**
 * 统计插件接口（插件类型 5）。
 */
public interface AnalyticsInterface {
    boolean isSupportMethod(String method);

    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);

    void startTask(String task, String type);

    void failTask(String task);

    void finishTask(String task);

    void pay(double money, int type);

    void buy(String item, int count, double price);

    void use(String item, int count, double price);

    void bonus(String item, int count, double price, int reason);

    void login(String account);

    void logout();

    void levelup(int level);
}
