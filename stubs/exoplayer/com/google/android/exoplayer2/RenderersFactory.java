/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): what creates the renderers of a player.
 */
package com.google.android.exoplayer2;

/**
 * Declares no methods, unlike ExoPlayer's interface.
 */
public interface RenderersFactory {
}
