/*
 * Parcelable record of a viewed episode: its id and the time it was shown. Either value may be
 * null and comes back as null after a Parcel round trip.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class ViewedEpisodes implements Parcelable {
    private Integer id;
    private Date showed_at;

    public ViewedEpisodes() {
    }

    public ViewedEpisodes(Integer id, Date showed_at) {
        this.id = id;
        this.showed_at = showed_at;
    }

    public Integer getId() {
        return id;
    }

    public Date getShowed_at() {
        return showed_at;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShowed_at(Date showed_at) {
        this.showed_at = showed_at;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id is written and read back as null.
        dest.writeValue(this.id);
        // The date is stored as epoch milliseconds with -1 standing for null; for example a date
        // at 1000 ms is written as 1000 and rebuilt as new Date(1000).
        dest.writeLong(this.showed_at != null ? this.showed_at.getTime() : -1);
    }

    protected ViewedEpisodes(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpShowed_at = in.readLong();
        this.showed_at = tmpShowed_at == -1 ? null : new Date(tmpShowed_at);
    }

    public static final Parcelable.Creator<ViewedEpisodes> CREATOR = new Parcelable.Creator<ViewedEpisodes>() {
        @Override
        public ViewedEpisodes createFromParcel(Parcel source) {
            return new ViewedEpisodes(source);
        }

        @Override
        public ViewedEpisodes[] newArray(int size) {
            return new ViewedEpisodes[size];
        }
    };
}
