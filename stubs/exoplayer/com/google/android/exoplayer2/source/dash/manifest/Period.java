/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a period of a DASH manifest.
 */
package com.google.android.exoplayer2.source.dash.manifest;

import com.google.android.exoplayer2.Format;

import java.util.List;

public class Period {
    public final List<Format> representations;

    public Period(List<Format> representations) {
        this.representations = representations;
    }
}
