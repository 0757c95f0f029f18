/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a source of media data.
 */
package com.google.android.exoplayer2.upstream;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource {
    /** Opens a url; the caller closes the stream. */
    InputStream open(String url) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
