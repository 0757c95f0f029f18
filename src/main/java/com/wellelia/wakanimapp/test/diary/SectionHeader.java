package com.wellelia.wakanimapp.test.diary;

/**
 * The day above its releases in the diary.
 */
public class SectionHeader implements ListItem {
    private final String title;

    public SectionHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getViewType() {
        // Day header rows always report 1.
        return 1;
    }
}
