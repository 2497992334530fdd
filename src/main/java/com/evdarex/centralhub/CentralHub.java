/*
 * Keeps one static map from an interface class to either a ready service object or an
 * implementation class. A lookup turns a stored class into an instance on first request and caches
 * it.
 */
package com.evdarex.centralhub;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CentralHub {
    private final static Map<Class<?>, Object> sServices = new HashMap<>();

    public static <T> void registerService(Class<T> clazz, T service) {
        sServices.put(clazz, service);
        Log.i("注册服务", "class:" + clazz + " 当前大小:" + sServices.size());
    }

    /**
     * Stores the class itself rather than an instance, so nothing is built until getService asks
     * for it.
     */
    public static <T> void registerService(Class<T> clazz, Class<? extends T> implClass) {
        sServices.put(clazz, implClass);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> clazz) {
        T service = (T) sServices.get(clazz);
        // A stored Class is built with its no-argument constructor and replaces its own entry, so
        // later calls return the same object; a failure becomes an Error.
        if (service instanceof Class) {
            try {
                service = ((Class<T>) service).newInstance();
                sServices.put(clazz, service);
            } catch (InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
                throw new Error(e.getLocalizedMessage());
            }
        }
        return service;
    }

    /**
     * Returns the backing map itself, so edits to it change the registry.
     */
    public static Map<Class<?>, Object> getService() {
        return sServices;
    }

}
