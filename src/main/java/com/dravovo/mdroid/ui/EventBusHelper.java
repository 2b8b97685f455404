package com.dravovo.mdroid.ui;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * EventBus refuses to register an object without @Subscribe methods, so the base classes ask here
 * first.
 */
class EventBusHelper {

    /**
     * True when the object's class or one of its superclasses below {@code base} declares a
     * method annotated with @Subscribe.
     */
    static boolean hasSubscribers(Object subscriber, Class<?> base) {
        for (Class<?> c = subscriber.getClass(); c != null && c != base; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }
}
