package com.wellelia.wakanimapp.test.downloads;

/**
 * The row naming a season above its episodes in the downloads of a show.
 */
public class SeasonHeaderItem implements DownloadItem {
    private final String title;

    public SeasonHeaderItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        // Season header rows always report type 1.
        return 1;
    }
}
