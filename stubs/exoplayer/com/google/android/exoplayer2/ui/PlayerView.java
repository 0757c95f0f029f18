/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the view of a player, with its controls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Only stores the player and a controller flag; ExoPlayer's view renders the video and its real
 * controls.
 */
public class PlayerView extends FrameLayout {
    private SimpleExoPlayer player;
    private boolean controllerVisible = true;
    private final SubtitleView subtitleView;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context, null);
        addView(subtitleView);
    }

    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void hideController() {
        controllerVisible = false;
    }

    public void showController() {
        controllerVisible = true;
    }

    public boolean isControllerVisible() {
        return controllerVisible;
    }
}
