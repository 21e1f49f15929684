/*
 * Maps a key class to one service. Setting the same key again replaces the service, and a key
 * never set returns null.
 */
package com.yy.framework.core;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private final Map<Class, Object> mServices = new HashMap<>();

    public void setService(Class cls, Object service) {
        mServices.put(cls, service);
    }

    public <T> T getService(Class<T> cls) {
        return cls.cast(mServices.get(cls));
    }
}
