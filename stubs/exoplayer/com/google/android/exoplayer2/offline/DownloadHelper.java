/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): prepares a download. It reads the stream's
 * manifest on a worker thread, offers its tracks for selection and makes the download request of the chosen ones.
 */
package com.google.android.exoplayer2.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DownloadHelper {

    public interface Callback {
        void onPrepared(DownloadHelper helper);

        void onPrepareError(DownloadHelper helper, IOException e);
    }

    private final MediaItem mediaItem;
    private final DataSource.Factory dataSourceFactory;
    private Manifest manifest;
    private DefaultTrackSelector.Parameters selection;

    private DownloadHelper(MediaItem mediaItem, DataSource.Factory dataSourceFactory) {
        this.mediaItem = mediaItem;
        this.dataSourceFactory = dataSourceFactory;
    }

    /**
     * The context and renderers factory are ignored here; ExoPlayer uses them to map tracks onto
     * the device's renderers.
     */
    public static DownloadHelper forMediaItem(Context context, MediaItem mediaItem, RenderersFactory renderersFactory, DataSource.Factory dataSourceFactory) {
        return new DownloadHelper(mediaItem, dataSourceFactory);
    }

    public void prepare(Callback callback) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        Handler handler = new Handler(looper);
        new Thread(() -> {
            try {
                manifest = Manifest.load((DefaultHttpDataSource) dataSourceFactory.createDataSource(), mediaItem.uri.toString(), mediaItem.mimeType);
                handler.post(() -> callback.onPrepared(this));
            } catch (IOException e) {
                handler.post(() -> callback.onPrepareError(this, e));
            }
        }).start();
    }

    /**
     * Fixed at one period here, whereas ExoPlayer counts the periods of the prepared timeline.
     */
    public int getPeriodCount() {
        return 1;
    }

    public TrackGroupArray getTrackGroups(int periodIndex) {
        return manifest.groups;
    }

    /**
     * A fixed video and audio mapping, whatever the period or manifest, unlike ExoPlayer, which
     * maps the real tracks to renderers.
     */
    public MappingTrackSelector.MappedTrackInfo getMappedTrackInfo(int periodIndex) {
        return new MappingTrackSelector.MappedTrackInfo(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO);
    }

    public void replaceTrackSelections(int periodIndex, DefaultTrackSelector.Parameters parameters) {
        selection = parameters;
    }

    public Object getManifest() {
        return manifest.parsed;
    }

    /** The request keeps the selected tracks, or all of them when none was selected. */
    public DownloadRequest getDownloadRequest(String id, byte[] data) {
        // The data argument is dropped here, while ExoPlayer keeps it in the request.
        List<StreamKey> keys = new ArrayList<>();
        for (int group = 0; group < manifest.groups.length; group++) {
            for (int track = 0; track < manifest.groups.get(group).length; track++) {
                if (isSelected(group, track)) {
                    keys.add(new StreamKey(0, group, track));
                }
            }
        }
        return new DownloadRequest(id, mediaItem.uri, mediaItem.mimeType, keys);
    }

    private boolean isSelected(int group, int track) {
        if (selection == null) {
            return true;
        }
        SparseArray<DefaultTrackSelector.SelectionOverride> overrides = selection.overrides;
        for (int i = 0; i < overrides.size(); i++) {
            DefaultTrackSelector.SelectionOverride override = overrides.valueAt(i);
            TrackGroupArray chosen = selection.groups.get(overrides.keyAt(i));
            if (chosen.get(override.groupIndex) == manifest.groups.get(group)) {
                for (int chosenTrack : override.tracks) {
                    if (chosenTrack == track) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
