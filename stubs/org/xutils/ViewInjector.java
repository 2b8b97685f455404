// Stand-in for xUtils3 (org.xutils): fills @ViewInject fields and binds @Event click methods.
package org.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.function.IntFunction;

/**
 * Walks the handler's class and its superclasses (stopping at the java/android/androidx bases),
 * puts the view of each @ViewInject id in its field and makes clicks on each @Event id call its
 * method (private ones too). An id without a view is logged and skipped.
 */
public final class ViewInjector {

    private static final String TAG = "ViewInjector";

    /** Binds against the activity's content views. */
    public void inject(Activity activity) {
        inject(activity, activity::findViewById);
    }

    /** Binds a fragment or any object against the views under view. */
    public void inject(Object handler, View view) {
        inject(handler, view::findViewById);
    }

    private static void inject(Object handler, IntFunction<View> finder) {
        for (Class<?> type = handler.getClass(); type != null && !isBase(type); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null || Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                View view = finder.apply(inject.value());
                if (view == null) {
                    Log.e(TAG, "Invalid @ViewInject for " + type.getSimpleName() + "." + field.getName());
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    Log.e(TAG, "Cannot set " + type.getSimpleName() + "." + field.getName(), e);
                }
            }
            for (Method method : type.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : event.value()) {
                    View view = finder.apply(id);
                    if (view == null) {
                        Log.e(TAG, "Invalid @Event for " + type.getSimpleName() + "." + method.getName());
                        continue;
                    }
                    view.setOnClickListener(v -> invoke(handler, method, v));
                }
            }
        }
    }

    private static boolean isBase(Class<?> type) {
        String name = type.getName();
        return name.startsWith("java.") || name.startsWith("javax.")
                || name.startsWith("android.") || name.startsWith("androidx.");
    }

    private static void invoke(Object handler, Method method, View view) {
        try {
            if (method.getParameterCount() == 0) {
                method.invoke(handler);
            } else {
                method.invoke(handler, view);
            }
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
