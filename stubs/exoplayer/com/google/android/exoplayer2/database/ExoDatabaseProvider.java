/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the app's database provider.
 */
package com.google.android.exoplayer2.database;

import android.content.Context;

public class ExoDatabaseProvider implements DatabaseProvider {
    /**
     * Opens no database, unlike ExoPlayer's, which opens a SQLite one.
     */
    public ExoDatabaseProvider(Context context) {
    }
}
