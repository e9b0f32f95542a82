package io.selvedex.sdk.domain.model;

/**
 * An event that shows a campaign; a higher priority wins among campaigns of the same event.
 */
public class DfnIAMTrigger {

    public final String type;
    public final String eventName;
    public final int priority;

    public DfnIAMTrigger(String type, String eventName, int priority) {
        this.type = type;
        this.eventName = eventName;
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "DfnIAMTrigger{type='" + type + "', eventName='" + eventName + "', priority=" + priority + '}';
    }
}
