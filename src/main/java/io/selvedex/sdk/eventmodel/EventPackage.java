package io.selvedex.sdk.eventmodel;

import io.selvedex.sdk.domain.model.Event;

import java.util.Queue;
import java.util.UUID;

/**
 * Up to ten events that are sent in one request. The key tells packages apart.
 */
public class EventPackage {

    public final String key;
    public final Queue<Event> eventQueue;

    public EventPackage(Queue<Event> eventQueue) {
        this.key = UUID.randomUUID().toString();
        this.eventQueue = eventQueue;
    }
}
