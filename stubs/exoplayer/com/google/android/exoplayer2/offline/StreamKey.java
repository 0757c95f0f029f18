/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): which track of a manifest a download keeps.
 */
package com.google.android.exoplayer2.offline;

/**
 * Unlike ExoPlayer's, neither Comparable nor Parcelable.
 */
public final class StreamKey {
    public final int periodIndex;
    public final int groupIndex;
    public final int trackIndex;

    public StreamKey(int periodIndex, int groupIndex, int trackIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
    }
}
