package com.wellelia.wakanimapp.test.notifications;

/**
 * A notification channel to create: its id, the name shown in the system settings and its description.
 */
public class ChannelInfo {
    private final String id;
    private final String name;
    private final String description;

    /**
     * Values are kept as given. The name and description are the texts the system settings show.
     */
    public ChannelInfo(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
