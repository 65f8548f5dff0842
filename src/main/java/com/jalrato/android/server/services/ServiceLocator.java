package com.jalrato.android.server.services;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry that maps each API interface to its BO class and hands out one shared
 * instance of that BO, created on first need().
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Class<?>> implementations = new HashMap<>();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator get() {
        return INSTANCE;
    }

    /**
     * Registering again replaces the implementation and drops the instance already made.
     */
    public synchronized <T> void register(Class<T> api, Class<? extends T> implementation) {
        implementations.put(api, implementation);
        instances.remove(api);
    }

    public synchronized <T> T need(Class<T> api) {
        Object instance = instances.get(api);
        if (instance == null) {
            Class<?> implementation = implementations.get(api);
            if (implementation == null) {
                throw new IllegalStateException("Nothing registered for " + api.getName());
            }
            try {
                instance = implementation.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + implementation.getName(), e);
            }
            instances.put(api, instance);
        }
        return api.cast(instance);
    }
}
