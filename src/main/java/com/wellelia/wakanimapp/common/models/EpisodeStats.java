/*
 * Carries playback figures for one episode of a show as public fields: the episode and show ids,
 * play time, duration and total played time. It moves them through a Parcel by writing and reading
 * the five values in one fixed order.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class EpisodeStats implements Parcelable {
    private static String TAG = "EpisodeStats Model";

    public int idEpisode;
    public int showId;
    public long playTime;
    public long duration;
    public long totalPlayedTime;

    /**
     * All fields stay 0 until they are set directly.
     */
    public EpisodeStats() {
    }

    public EpisodeStats(int idEpisode, int showId, long playTime, long duration, long totalPlayedTime) {
        this.idEpisode = idEpisode;
        this.showId = showId;
        this.playTime = playTime;
        this.duration = duration;
        this.totalPlayedTime = totalPlayedTime;
    }

    /**
     * Reads in the same order writeToParcel writes: two ints, then three longs. Changing one side
     * alone shifts every later value.
     */
    protected EpisodeStats(Parcel in) {
        idEpisode = in.readInt();
        showId = in.readInt();
        playTime = in.readLong();
        duration = in.readLong();
        totalPlayedTime = in.readLong();
    }

    public static final Creator<EpisodeStats> CREATOR = new Creator<EpisodeStats>() {
        @Override
        public EpisodeStats createFromParcel(Parcel in) {
            return new EpisodeStats(in);
        }

        @Override
        public EpisodeStats[] newArray(int size) {
            return new EpisodeStats[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idEpisode);
        dest.writeInt(showId);
        dest.writeLong(playTime);
        dest.writeLong(duration);
        dest.writeLong(totalPlayedTime);
    }
}
