/*
 * Keeps subscribers and sticky events in static lists that are touched only on the main thread.
 * Every call either runs at once when already on the main thread or is posted to the main looper.
 * Plain events reach only the subscribers registered at that moment. Sticky events are stored and
 * replayed to each later subscriber at registration.
 */
package com.teldavex.core.event;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide event bus. Events are delivered on the main thread; a sticky event is kept and handed
 * to every subscriber that registers later.
 */
public class EventHelper {
    private static final List<EventSubscriber> sSubscribers = new ArrayList<>();
    private static final List<EventMessage<?>> sStickyEvents = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void register(EventSubscriber subscriber) {
        runOnMain(() -> {
            // Registering the same subscriber twice is ignored, so it neither gets called twice
            // nor has sticky events replayed again.
            if (sSubscribers.contains(subscriber)) {
                return;
            }
            sSubscribers.add(subscriber);
            // Iterating over copies keeps a callback that registers or unregisters from changing
            // the list being walked.
            for (EventMessage<?> event : new ArrayList<>(sStickyEvents)) {
                subscriber.onReceiveStickyEvent(event);
            }
        });
    }

    public static void unregister(EventSubscriber subscriber) {
        runOnMain(() -> sSubscribers.remove(subscriber));
    }

    public static void post(int type) {
        EventMessage<Object> event = new EventMessage<>(type);
        runOnMain(() -> {
            for (EventSubscriber subscriber : new ArrayList<>(sSubscribers)) {
                subscriber.onReceiveEvent(event);
            }
        });
    }

    public static void postSticky(int type) {
        EventMessage<Object> event = new EventMessage<>(type);
        runOnMain(() -> {
            // Sticky events are never removed, so every later registration replays all of them in
            // the order they were posted.
            sStickyEvents.add(event);
            for (EventSubscriber subscriber : new ArrayList<>(sSubscribers)) {
                subscriber.onReceiveStickyEvent(event);
            }
        });
    }

    /**
     * On the main thread the work runs before the call returns; from any other thread it runs
     * later, in the order posted.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sHandler.post(runnable);
        }
    }
}
