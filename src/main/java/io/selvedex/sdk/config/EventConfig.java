package io.selvedex.sdk.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which events the buffer sends at once instead of batching them.
 */
public class EventConfig {

    public final Set<String> immediateEvents;

    public EventConfig(String... immediateEvents) {
        this.immediateEvents = new HashSet<>(Arrays.asList(immediateEvents));
    }
}
