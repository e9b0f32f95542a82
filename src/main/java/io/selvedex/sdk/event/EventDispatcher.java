package io.selvedex.sdk.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every scheduler that uploads events, so all of them can be stopped together.
 */
public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public final List<Cancellable> registered = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(Cancellable cancellable) {
        registered.add(cancellable);
    }

    public void cancelAll() {
        for (Cancellable cancellable : registered) {
            cancellable.cancel();
        }
    }
}
