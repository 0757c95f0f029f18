/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the default renderers (audio and video).
 */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    /**
     * The context is ignored, unlike ExoPlayer, which keeps it to build renderers.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
