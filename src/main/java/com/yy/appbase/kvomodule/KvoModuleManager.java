/*
 * Keeps one lazily made instance per class, built by its no-argument constructor and cached for
 * good. The method is synchronized, so concurrent first calls share one instance.
 */
package com.yy.appbase.kvomodule;

import java.util.HashMap;
import java.util.Map;

public class KvoModuleManager {
    private static final Map<Class, Object> sModules = new HashMap<>();

    public static synchronized <T> T getModule(Class<T> cls) {
        Object module = sModules.get(cls);
        if (module == null) {
            try {
                module = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            sModules.put(cls, module);
        }
        return cls.cast(module);
    }
}
