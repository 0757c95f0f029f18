/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): the player. No media renderer is rebuilt: it holds the state the app sets and reads back (the prepared item, the position, whether it plays) and sends the messages whose position playback reaches.
 * Prepared, it reads the item's playlist on a worker thread through its data source (the network, or the one its
 * media source factory was given): ready once read, or idle with the player error when it can't be.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    final List<PlayerMessage> messages = new ArrayList<>();
    private final DataSource.Factory dataSourceFactory;
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private MediaItem mediaItem;
    private int state = STATE_IDLE;
    private ExoPlaybackException playerError;
    private boolean playWhenReady;
    private long positionMs;
    private boolean released;

    private SimpleExoPlayer(DataSource.Factory dataSourceFactory) {
        this.dataSourceFactory = dataSourceFactory;
    }

    public static final class Builder {
        private DataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();

        /**
         * The context is ignored in this stub, unlike ExoPlayer, whose builder uses it to create
         * the default renderers and other components.
         */
        public Builder(Context context) {
        }

        public Builder setMediaSourceFactory(DefaultMediaSourceFactory mediaSourceFactory) {
            dataSourceFactory = mediaSourceFactory.dataSourceFactory;
            return this;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(dataSourceFactory);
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
        if (mediaItem == null) {
            return;
        }
        MediaItem prepared = mediaItem;
        state = STATE_BUFFERING;
        playerError = null;
        new Thread(() -> {
            IOException failure = null;
            try (InputStream playlist = dataSourceFactory.createDataSource().open(prepared.uri.toString())) {
                playlist.readAllBytes();
            } catch (IOException e) {
                failure = e;
            }
            IOException error = failure;
            handler.post(() -> {
                if (released || prepared != mediaItem) {
                    return;
                }
                if (error == null) {
                    state = STATE_READY;
                    deliverReached();
                } else {
                    state = STATE_IDLE;
                    playerError = new ExoPlaybackException(error.toString());
                }
            });
        }).start();
    }

    public int getPlaybackState() {
        return state;
    }

    public ExoPlaybackException getPlayerError() {
        return playerError;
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

    /**
     * Only the last position set by seekTo or setMediaItem is returned; unlike ExoPlayer, the
     * position never advances while playing.
     */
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
