package com.teldavex.core.event;

/**
 * An app event, known by its type number.
 */
public class EventMessage<T> {
    private final int type;

    public EventMessage(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
