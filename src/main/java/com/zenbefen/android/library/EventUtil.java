/*
 * Keeps one shared list of subscriber objects and queues each posted event on the main looper.
 * There it calls each subscriber's public onEventMainThread(EventBean) by reflection. post may be
 * called from any thread. Membership is read when the delivery runs, not when post is called.
 */
package com.zenbefen.android.library;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenbefen.android.library.bean.EventBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: a posted event reaches, on the main thread, the method
 * onEventMainThread(EventBean) of every registered subscriber.
 */
public class EventUtil {

    private static EventUtil instance;
    private final List<Object> subscribers = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventUtil getInstance() {
        if (instance == null) {
            instance = new EventUtil();
        }
        return instance;
    }

    public synchronized void register(Object subscriber) {
        // contains uses equals, so an object equal to a registered one is not added twice.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(String sign, String action, Object data) {
        final EventBean event = new EventBean(sign, action, data);
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Object> targets;
                synchronized (EventUtil.this) {
                    // Taking a snapshot under the lock lets subscribers register or unregister
                    // from inside onEventMainThread.
                    targets = new ArrayList<>(subscribers);
                }
                for (Object subscriber : targets) {
                    try {
                        Method method = subscriber.getClass().getMethod("onEventMainThread", EventBean.class);
                        method.invoke(subscriber, event);
                    } catch (NoSuchMethodException e) {
                        // the subscriber takes no events
                    } catch (Exception e) {
                        // Any other failure, including an exception thrown by a subscriber, is
                        // rethrown on the main thread and skips the remaining subscribers.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }

    /** Whether the event is the action of the module. */
    public static boolean isEvent(EventBean event, String sign, String action) {
        // TextUtils.equals treats two nulls as equal, so a null sign matches an event whose sign
        // is null.
        return event != null && TextUtils.equals(event.sign, sign) && TextUtils.equals(event.action, action);
    }
}
