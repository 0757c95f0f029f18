/*
 * Holds one nullable UTC timestamp for an agenda entry and carries it through an Android Parcel as
 * a single long. The Parcel constructor must read fields in the same order writeToParcel writes
 * them.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Agenda2Event implements Parcelable {

    private Date dateUtc;

    public static final Creator<Agenda2Event> CREATOR = new Creator<Agenda2Event>() {
        @Override
        public Agenda2Event createFromParcel(Parcel in) {
            return new Agenda2Event(in);
        }

        @Override
        public Agenda2Event[] newArray(int size) {
            return new Agenda2Event[size];
        }
    };

    public Agenda2Event(Date dateUtc) {
        this.dateUtc = dateUtc;
    }

    protected Agenda2Event(Parcel in) {
        long tmpDateUtc = in.readLong();
        // -1 is the null marker written by writeToParcel; any other value is taken as epoch
        // milliseconds.
        dateUtc = tmpDateUtc == -1 ? null : new Date(tmpDateUtc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1 so that the Parcel constructor can restore it as null.
        dest.writeLong(dateUtc != null ? dateUtc.getTime() : -1);
    }

    public Agenda2Event() {
    }

    public Date getDateUtc() {
        return dateUtc;
    }

    public void setDateUtc(Date dateUtc) {
        this.dateUtc = dateUtc;
    }
}
