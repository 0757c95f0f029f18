/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): what to download: an id, the manifest and the tracks to keep.
 */
package com.google.android.exoplayer2.offline;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries only an id, uri, MIME type and stream keys, parcelling each key as three ints;
 * ExoPlayer's class also holds a key set id, a custom cache key and data.
 */
public final class DownloadRequest implements Parcelable {
    public final String id;
    public final Uri uri;
    public final String mimeType;
    public final List<StreamKey> streamKeys;

    public DownloadRequest(String id, Uri uri, String mimeType, List<StreamKey> streamKeys) {
        this.id = id;
        this.uri = uri;
        this.mimeType = mimeType;
        this.streamKeys = streamKeys;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uri.toString());
        dest.writeString(mimeType);
        dest.writeInt(streamKeys.size());
        for (StreamKey key : streamKeys) {
            dest.writeIntArray(new int[] {key.periodIndex, key.groupIndex, key.trackIndex});
        }
    }

    public static final Creator<DownloadRequest> CREATOR = new Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            String id = in.readString();
            Uri uri = Uri.parse(in.readString());
            String mimeType = in.readString();
            List<StreamKey> keys = new ArrayList<>();
            for (int i = in.readInt(); i > 0; i--) {
                int[] key = in.createIntArray();
                keys.add(new StreamKey(key[0], key[1], key[2]));
            }
            return new DownloadRequest(id, uri, mimeType, keys);
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };
}
