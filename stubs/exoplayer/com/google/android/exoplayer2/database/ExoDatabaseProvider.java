/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the app's database provider, one database
 * of the app whose tables are kept as files beside its path.
 */
package com.google.android.exoplayer2.database;

import android.content.Context;

import java.io.File;

public class ExoDatabaseProvider implements DatabaseProvider {
    private final File database;

    public ExoDatabaseProvider(Context context) {
        database = context.getDatabasePath("exoplayer_internal.db");
    }

    @Override
    public File tableFile(String tableName) {
        database.getParentFile().mkdirs();
        return new File(database.getPath() + "." + tableName + ".json");
    }
}
