package com.wellelia.wakanimapp.test.downloads;

/**
 * One row of the downloads list. Its type decides which layout and which cast the adapter uses.
 */
public interface DownloadItem {
    // 0 for an episode row, 1 for a season header row
    int getType();
}
