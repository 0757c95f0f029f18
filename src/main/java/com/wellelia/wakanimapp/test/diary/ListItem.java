package com.wellelia.wakanimapp.test.diary;

/**
 * A row of the diary: a day (1) or a release on that day (0).
 */
public interface ListItem {
    /**
     * 1 for a day header row, 0 for a release row.
     */
    int getViewType();
}
