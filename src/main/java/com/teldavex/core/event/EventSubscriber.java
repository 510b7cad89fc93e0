package com.teldavex.core.event;

/**
 * Receives the events posted while it is registered, and sticky events also when it registers
 * after they were posted.
 */
public abstract class EventSubscriber {
    public abstract void onReceiveEvent(EventMessage<?> event);

    public void onReceiveStickyEvent(EventMessage<?> stickyEvent) {
    }
}
