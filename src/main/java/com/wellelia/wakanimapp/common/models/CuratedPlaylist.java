/*
 * Holds a named, numbered list of CatalogueShow objects and parcels it with the whole list nested.
 * Each show is written through its own writeToParcel and rebuilt through CatalogueShow.CREATOR.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CuratedPlaylist implements Parcelable {
    private String name;
    private ArrayList<CatalogueShow> series;
    private int id;

    public CuratedPlaylist() {
    }

    public CuratedPlaylist(String name, ArrayList<CatalogueShow> series, int id) {
        this.name = name;
        this.series = series;
        this.id = id;
    }

    /**
     * Reads name, series and id in the order writeToParcel writes them. A null series list comes
     * back as null.
     */
    protected CuratedPlaylist(Parcel in) {
        name = in.readString();
        series = in.createTypedArrayList(CatalogueShow.CREATOR);
        id = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Writes each CatalogueShow in full, so parcel size grows with the number and content of
        // the shows.
        dest.writeTypedList(series);
        dest.writeInt(id);
    }

    public static final Creator<CuratedPlaylist> CREATOR = new Creator<CuratedPlaylist>() {
        @Override
        public CuratedPlaylist createFromParcel(Parcel in) {
            return new CuratedPlaylist(in);
        }

        @Override
        public CuratedPlaylist[] newArray(int size) {
            return new CuratedPlaylist[size];
        }
    };

    public String getName() {
        return name;
    }

    public ArrayList<CatalogueShow> getSeries() {
        return series;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeries(ArrayList<CatalogueShow> series) {
        this.series = series;
    }
}
