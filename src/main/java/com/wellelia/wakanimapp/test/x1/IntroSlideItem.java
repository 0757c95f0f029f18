/*
 * Immutable holder for one intro slide: an icon resource id with its title and description text,
 * set in the constructor and only read afterwards.
 */
package com.wellelia.wakanimapp.test.x1;

public class IntroSlideItem {
    private final int iconRes;
    private final String title;
    private final String description;

    public IntroSlideItem(int iconRes, String title, String description) {
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
