/*
 * Groups downloaded episodes under one show by title, image file name and id. It keeps the ids of
 * its DownloadsEpisode entries as an Integer list rather than the episodes themselves. It parcels
 * the list first, then the title, image file name and id, and reads them back in that same order.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DownloadsShow implements Parcelable {
    private String title;
    private String imageFileName;
    private int id;
    private ArrayList<Integer> downloadsEpisodesIdList;

    public DownloadsShow(){}

    public DownloadsShow(String title, String imageFileName, int id, ArrayList<Integer> downloadsEpisodesIdList) {
        this.title = title;
        this.imageFileName = imageFileName;
        this.id = id;
        this.downloadsEpisodesIdList = downloadsEpisodesIdList;
    }

    protected DownloadsShow(Parcel in) {
        // readList appends into an existing list, so an empty one is created first. It also means
        // a null list on the write side does not come back as null here.
        downloadsEpisodesIdList = new ArrayList<>();
        in.readList(downloadsEpisodesIdList,Integer.class.getClassLoader());
        title = in.readString();
        imageFileName = in.readString();
        id = in.readInt();
    }

    public static final Creator<DownloadsShow> CREATOR = new Creator<DownloadsShow>() {
        @Override
        public DownloadsShow createFromParcel(Parcel in) {
            return new DownloadsShow(in);
        }

        @Override
        public DownloadsShow[] newArray(int size) {
            return new DownloadsShow[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each Integer as a tagged value. Its position first in the parcel must
        // match the constructor, which reads the list before the strings.
        dest.writeList(downloadsEpisodesIdList);
        dest.writeString(title);
        dest.writeString(imageFileName);
        dest.writeInt(id);
    }


    public ArrayList<Integer> getDownloadsEpisodesIdList() {
        return downloadsEpisodesIdList;
    }

    public int getId() {
        return id;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public String getTitle() {
        return title;
    }

    public void setDownloadsEpisodesIdList(ArrayList<Integer> downloadsEpisodesIdList) {
        this.downloadsEpisodesIdList = downloadsEpisodesIdList;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
