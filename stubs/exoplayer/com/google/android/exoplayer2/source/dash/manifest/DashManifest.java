/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a parsed DASH manifest.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import java.util.List;

public class DashManifest {
    private final List<Period> periods;

    public DashManifest(List<Period> periods) {
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
