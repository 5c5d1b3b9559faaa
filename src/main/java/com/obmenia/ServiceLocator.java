/*
 * A process-wide map from plugin type to plugin object. Registering the same type again replaces
 * the earlier object, getService returns null for a type that is not registered, and callers cast
 * the result.
 */
package com.obmenia;

import java.util.HashMap;
import java.util.Map;

/**
 * 插件注册表，按插件类型取插件。
 */
public class ServiceLocator {
    private static ServiceLocator instance;
    private final Map<Integer, Object> services = new HashMap<>();

    public static ServiceLocator getInstance() {
        if (instance == null) {
            instance = new ServiceLocator();
        }
        return instance;
    }

    public void registerService(int type, Object service) {
        services.put(type, service);
    }

    public Object getService(int type) {
        return services.get(type);
    }
}
