/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the renderers the tracks of a period map to.
 */
package com.google.android.exoplayer2.trackselection;

public abstract class MappingTrackSelector {

    public static final class MappedTrackInfo {
        private final int[] rendererTypes;

        public MappedTrackInfo(int... rendererTypes) {
            this.rendererTypes = rendererTypes;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }
    }
}
