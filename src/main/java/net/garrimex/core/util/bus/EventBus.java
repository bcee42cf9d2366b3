/*
 * Reflection-based publish/subscribe. register() adds an object once, and post() scans each
 * subscriber for @Subscribe methods whose single parameter accepts the event. Those methods are
 * then invoked according to their ThreadMode. Subscribers are visited in registration order, and
 * exceptions from handlers are logged, not rethrown.
 */
package net.garrimex.core.util.bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.garrimex.utils.GarriMexLog;

/**
 * The component's event bus: an event reaches every registered object's @Subscribe methods
 * (inherited ones included) whose parameter type the event is an instance of.
 */
public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    /**
     * Copy-on-write, so handlers may register or unregister during a post while the running loop
     * keeps iterating its snapshot.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        // Duplicates are judged by equals, so registering the same object twice still delivers
        // each event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        for (final Object subscriber : subscribers) {
            for (final Method method : subscriberMethods(subscriber.getClass(), event)) {
                ThreadMode mode = method.getAnnotation(Subscribe.class).threadMode();
                // A MAIN method posted from a background thread is deferred. The check inside the
                // runnable skips delivery if the subscriber was unregistered in the meantime.
                if (mode == ThreadMode.MAIN && Looper.myLooper() != Looper.getMainLooper()) {
                    main.post(() -> {
                        if (subscribers.contains(subscriber)) {
                            invoke(subscriber, method, event);
                        }
                    });
                } else {
                    // POSTING methods, and MAIN methods when already on the main thread, run
                    // synchronously before post returns.
                    invoke(subscriber, method, event);
                }
            }
        }
    }

    private static List<Method> subscriberMethods(Class<?> type, Object event) {
        List<Method> methods = new ArrayList<>();
        // getMethods lists only public methods, inherited ones included, so a non-public
        // @Subscribe method is never found. Methods are looked up anew on every post.
        for (Method method : type.getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                methods.add(method);
            }
        }
        return methods;
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (Exception e) {
            // An exception thrown by a handler arrives wrapped in InvocationTargetException and is
            // logged like any other reflection failure.
            GarriMexLog.e("event " + event.getClass().getSimpleName() + " to " + method + " failed: " + e);
        }
    }
}
