package io.selvedex.sdk.domain.model;

/**
 * How a message's text is aligned, as the campaign's "align" names it.
 */
public enum Alignment {
    LEFT("left"),
    CENTER("center"),
    RIGHT("right");

    private final String value;

    Alignment(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
