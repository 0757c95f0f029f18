/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): a message a player sends to its target when playback reaches a position.
 */
package com.google.android.exoplayer2;

import android.os.Handler;

public final class PlayerMessage {

    public interface Target {
        void handleMessage(int messageType, Object payload) throws ExoPlaybackException;
    }

    final Target target;
    private final SimpleExoPlayer player;
    long positionMs;
    private Handler handler;
    private boolean delivered;

    PlayerMessage(SimpleExoPlayer player, Target target) {
        this.player = player;
        this.target = target;
    }

    public PlayerMessage setPosition(long positionMs) {
        this.positionMs = positionMs;
        return this;
    }

    public PlayerMessage setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public PlayerMessage send() {
        player.messages.add(this);
        player.deliverReached();
        return this;
    }

    void deliver() {
        if (delivered) {
            return;
        }
        delivered = true;
        handler.post(() -> {
            try {
                // This stub always hands the target type 0 and a null payload, having no setType
                // or setPayload as ExoPlayer's PlayerMessage does.
                target.handleMessage(0, null);
            } catch (ExoPlaybackException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
