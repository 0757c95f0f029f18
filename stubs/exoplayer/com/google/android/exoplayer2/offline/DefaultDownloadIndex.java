/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the table of the app's database that a
 * download manager keeps its downloads in, "ExoPlayerDownloads" followed by the index's name. Managers made on the
 * same table share their downloads.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.database.DatabaseProvider;

import java.io.File;

public final class DefaultDownloadIndex {
    final File file;

    public DefaultDownloadIndex(DatabaseProvider databaseProvider) {
        this(databaseProvider, "");
    }

    public DefaultDownloadIndex(DatabaseProvider databaseProvider, String name) {
        file = databaseProvider.tableFile("ExoPlayerDownloads" + name);
    }
}
