package com.wellelia.wakanimapp.common.models;

/**
 * A spoiler level a comment can be posted with: its label and its value for the server.
 */
public class SpoilerLevel {
    /**
     * Both fields are final and set only in the constructor.
     */
    private final String name;
    private final int value;

    public SpoilerLevel(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
