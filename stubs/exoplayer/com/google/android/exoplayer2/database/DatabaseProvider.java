/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): where downloads are indexed.
 */
package com.google.android.exoplayer2.database;

import java.io.File;

public interface DatabaseProvider {
    /** Stand-in only: the file that holds a table of the database. */
    File tableFile(String tableName);
}
