package io.selvedex.sdk.config;

import java.util.HashSet;
import java.util.Set;

/**
 * Which events the buffer sends at once instead of batching them.
 */
public class EventConfig {

    public final Set<String> immediateEvents = new HashSet<>();
}
