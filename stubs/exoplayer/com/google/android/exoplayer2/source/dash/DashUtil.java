/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): reads the DRM data of a DASH period.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class DashUtil {
    /** The first protected representation of the period, which carries its key id. */
    public static Format loadFormatWithDrmInitData(DataSource dataSource, Period period) throws IOException {
        // dataSource is ignored; nothing is loaded here.
        for (Format format : period.representations) {
            if (format.drmKeyId != null) {
                return format;
            }
        }
        throw new IOException("No protected representation in the period");
    }
}
