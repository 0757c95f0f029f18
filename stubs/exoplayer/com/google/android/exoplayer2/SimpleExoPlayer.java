/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the player. No media renderer is rebuilt: it holds the state the app sets and reads back (the prepared item, the position, whether it plays) and sends the messages whose position playback reaches.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    final List<PlayerMessage> messages = new ArrayList<>();
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private boolean released;

    private SimpleExoPlayer() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
        positionMs = 0;
    }

    public MediaItem getCurrentMediaItem() {
        return mediaItem;
    }

    public void prepare() {
        state = mediaItem == null ? STATE_IDLE : STATE_READY;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
        deliverReached();
    }

    public long getCurrentPosition() {
        return positionMs;
    }

    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(this, target);
    }

    void deliverReached() {
        for (PlayerMessage message : messages) {
            if (message.positionMs <= positionMs && state == STATE_READY) {
                message.deliver();
            }
        }
    }

    public void release() {
        released = true;
        state = STATE_IDLE;
        messages.clear();
    }

    public boolean isReleased() {
        return released;
    }
}
