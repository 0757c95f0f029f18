/*
 * Describes one downloaded episode for parcelling between components. It records the title,
 * number, duration, file size, image file name, play time, id and the season it belongs to. The
 * fields are protected, so subclasses read and set them directly. The Parcel constructor and
 * writeToParcel must keep the same field order. Each nullable Integer travels through writeValue
 * and readValue so that null survives, while the primitive id travels as a plain int.
 * DownloadsShow refers to these episodes by their int ids.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadsEpisode implements Parcelable{
    /**
     * Protected rather than private, so subclasses in any package and classes in this package can
     * use these fields without the accessors.
     */
    protected String title;
    protected Integer numero;
    protected Integer duration;
    protected Integer filesize;
    protected String imageFileName;
    protected Integer playTime;
    protected int id;
    protected Integer epSeasonId;
    protected String epSeasonTitle;

    public DownloadsEpisode(){}

    /**
     * Reads the nine fields in the exact order writeToParcel writes them. playTime comes before id
     * here, matching the write side, and that order differs from the constructor's parameter
     * order.
     */
    protected DownloadsEpisode(Parcel in) {
        title = in.readString();
        numero = (Integer) in.readValue(Integer.class.getClassLoader());
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        filesize = (Integer) in.readValue(Integer.class.getClassLoader());
        imageFileName = in.readString();
        playTime = (Integer) in.readValue(Integer.class.getClassLoader());
        // id is a primitive int, so readInt pairs with writeInt. It cannot be null and defaults to
        // 0 on a no-arg instance.
        id = in.readInt();
        epSeasonId = (Integer) in.readValue(Integer.class.getClassLoader());
        epSeasonTitle = in.readString();
    }

    public static final Creator<DownloadsEpisode> CREATOR = new Creator<DownloadsEpisode>() {
        @Override
        public DownloadsEpisode createFromParcel(Parcel in) {
            return new DownloadsEpisode(in);
        }

        @Override
        public DownloadsEpisode[] newArray(int size) {
            return new DownloadsEpisode[size];
        }
    };

    /**
     * The parameter order puts id before playTime, which differs from the parcel order. Both are
     * integers, so swapped arguments still compile, and callers must follow this signature.
     */
    public DownloadsEpisode(String title, Integer numero, Integer duration, Integer filesize, String imageFileName, int id, Integer playTime, Integer epSeasonId, String epSeasonTitle) {
        this.title = title;
        this.numero = numero;
        this.duration = duration;
        this.filesize = filesize;
        this.imageFileName = imageFileName;
        this.id = id;
        this.playTime = playTime;
        this.epSeasonId = epSeasonId;
        this.epSeasonTitle = epSeasonTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeValue(numero);
        dest.writeValue(duration);
        dest.writeValue(filesize);
        dest.writeString(imageFileName);
        dest.writeValue(playTime);
        dest.writeInt(id);
        dest.writeValue(epSeasonId);
        dest.writeString(epSeasonTitle);
    }


    public Integer getDuration() {
        return duration;
    }

    public Integer getEpSeasonId() {
        return epSeasonId;
    }

    public String getEpSeasonTitle() {
        return epSeasonTitle;
    }

    public Integer getFilesize() {
        return filesize;
    }

    public int getId() {
        return id;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public Integer getNumero() {
        return numero;
    }

    public Integer getPlayTime() {
        return playTime;
    }

    public String getTitle() {
        return title;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setEpSeasonId(Integer epSeasonId) {
        this.epSeasonId = epSeasonId;
    }

    public void setEpSeasonTitle(String epSeasonTitle) {
        this.epSeasonTitle = epSeasonTitle;
    }

    public void setFilesize(Integer filesize) {
        this.filesize = filesize;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    public void setPlayTime(Integer playTime) {
        this.playTime = playTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
