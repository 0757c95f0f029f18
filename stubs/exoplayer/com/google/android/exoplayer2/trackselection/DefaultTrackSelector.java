/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the chosen track of each renderer.
 */
package com.google.android.exoplayer2.trackselection;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

/**
 * Keeps one group array and one override per renderer, so a later call replaces the earlier one;
 * ExoPlayer's builder keeps a separate override for each group array of a renderer.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    public static final class Parameters {
        /** For each renderer: the chosen group and its tracks. */
        public final SparseArray<TrackGroupArray> groups;
        public final SparseArray<SelectionOverride> overrides;

        Parameters(SparseArray<TrackGroupArray> groups, SparseArray<SelectionOverride> overrides) {
            this.groups = groups;
            this.overrides = overrides;
        }
    }

    public static final class ParametersBuilder {
        private final SparseArray<TrackGroupArray> groups = new SparseArray<>();
        private final SparseArray<SelectionOverride> overrides = new SparseArray<>();

        public ParametersBuilder(Context context) {
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            this.groups.put(rendererIndex, groups);
            this.overrides.put(rendererIndex, override);
            return this;
        }

        public Parameters build() {
            return new Parameters(groups, overrides);
        }
    }
}
