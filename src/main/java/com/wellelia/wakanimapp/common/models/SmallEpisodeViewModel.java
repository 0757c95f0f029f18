/*
 * Summarises one episode for lists: ids, number, text, timing, tags, the show and season it
 * belongs to, and purchase and availability flags. It travels between Android components as a
 * Parcelable, and the Parcel constructor reads each field in the exact order writeToParcel writes
 * it. Nullable Integers use writeValue, the tag list is a typed list, show and season are nested
 * Parcelables, and the four booleans are single bytes. getTrueImageUrl builds a full,
 * percent-encoded image address from imageUrl alone.
 */
package com.wellelia.wakanimapp.common.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SmallEpisodeViewModel implements Parcelable {

    /**
     * Integer fields are nullable; writeValue and readValue keep null distinct from 0 across the
     * parcel.
     */
    private Integer episodeId;
    private Integer showId;
    private Integer episodeNumber;
    private String title;
    private String imageUrl;
    private String summary;
    private Integer playTime;
    private Integer duration;
    private Integer lastTimeViewed;
    /**
     * Tags, CatalogueShow and CatalogueSeason must themselves be Parcelable, because they are
     * written inside this object.
     */
    private ArrayList<Tags> tags;
    private CatalogueShow show;
    private CatalogueSeason season;

    /**
     * Parcelled as its own string field; getTrueImageUrl does not read it and computes its result
     * from imageUrl.
     */
    private String trueImageUrl;

    private boolean isDtrAvailable;
    private boolean alreadyBought;
    private boolean haveFree;
    private boolean haveSVOD;



    public static final Parcelable.Creator<SmallEpisodeViewModel> CREATOR = new Parcelable.Creator<SmallEpisodeViewModel>() {
        @Override
        public SmallEpisodeViewModel createFromParcel(Parcel in) {
            return new SmallEpisodeViewModel(in);
        }

        @Override
        public SmallEpisodeViewModel[] newArray(int size) {
            return new SmallEpisodeViewModel[size];
        }
    };

    public SmallEpisodeViewModel() {
    }

    /**
     * The order here is the wire format: three Integers, three strings, three Integers, tags,
     * show, season, trueImageUrl, then four flag bytes. Changing either side alone misreads every
     * following field.
     */
    protected SmallEpisodeViewModel(Parcel in) {
        episodeId = (Integer) in.readValue(Integer.class.getClassLoader());
        showId = (Integer) in.readValue(Integer.class.getClassLoader());
        episodeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        imageUrl = in.readString();
        summary = in.readString();
        playTime = (Integer) in.readValue(Integer.class.getClassLoader());
        duration = (Integer) in.readValue(Integer.class.getClassLoader());
        lastTimeViewed = (Integer) in.readValue(Integer.class.getClassLoader());
        tags = in.createTypedArrayList(Tags.CREATOR);
        // Passes the class loader of each nested type so that readParcelable can find its CREATOR.
        show = in.readParcelable(CatalogueShow.class.getClassLoader());
        season = in.readParcelable(CatalogueSeason.class.getClassLoader());
        trueImageUrl = in.readString();
        isDtrAvailable = in.readByte() != 0;
        alreadyBought = in.readByte() != 0;
        haveFree = in.readByte() != 0;
        haveSVOD = in.readByte() != 0;
    }


    /**
     * Takes no trueImageUrl argument, so that field stays null here.
     */
    public SmallEpisodeViewModel(Integer episodeId, Integer showId, Integer episodeNumber, String title, String imageUrl, String summary, Integer playTime, Integer duration, Integer lastTimeViewed, ArrayList<Tags> tags, CatalogueShow show, CatalogueSeason season, boolean isDtrAvailable, boolean alreadyBought, boolean haveFree, boolean haveSVOD) {
        this.episodeId = episodeId;
        this.showId = showId;
        this.episodeNumber = episodeNumber;
        this.title = title;
        this.imageUrl = imageUrl;
        this.summary = summary;
        this.playTime = playTime;
        this.duration = duration;
        this.lastTimeViewed = lastTimeViewed;
        this.tags = tags;
        this.show = show;
        this.season = season;
        this.isDtrAvailable = isDtrAvailable;
        this.alreadyBought = alreadyBought;
        this.haveFree = haveFree;
        this.haveSVOD = haveSVOD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nested show and season with the same flags this call received, so they are
     * handled like the outer object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(episodeId);
        dest.writeValue(showId);
        dest.writeValue(episodeNumber);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(summary);
        dest.writeValue(playTime);
        dest.writeValue(duration);
        dest.writeValue(lastTimeViewed);
        dest.writeTypedList(tags);
        dest.writeParcelable(show, flags);
        dest.writeParcelable(season, flags);
        dest.writeString(trueImageUrl);
        // Each flag becomes one byte: 1 for true, 0 for false. The constructor reads any non-zero
        // byte as true.
        dest.writeByte((byte)(isDtrAvailable ? 1:0));
        dest.writeByte((byte)(alreadyBought ? 1:0));
        dest.writeByte((byte)(haveFree ? 1:0));
        dest.writeByte((byte)(haveSVOD ? 1:0));
    }

    public Integer getDuration() {
        return duration;
    }

    public Integer getEpisodeId() {
        return episodeId;
    }

    public Integer getEpisodeNumber() {
        return episodeNumber;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getLastTimeViewed() {
        return lastTimeViewed;
    }

    public Integer getPlayTime() {
        return playTime;
    }

    public CatalogueSeason getSeason() {
        return season;
    }

    public CatalogueShow getShow() {
        return show;
    }

    public Integer getShowId() {
        return showId;
    }

    public String getSummary() {
        return summary;
    }

    public ArrayList<Tags> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAlreadyBought() {
        return alreadyBought;
    }

    public boolean isDtrAvailable() {
        return isDtrAvailable;
    }

    public boolean isHaveFree() {
        return haveFree;
    }

    public boolean isHaveSVOD() {
        return haveSVOD;
    }

    public void setAlreadyBought(boolean alreadyBought) {
        this.alreadyBought = alreadyBought;
    }

    public void setDtrAvailable(boolean dtrAvailable) {
        isDtrAvailable = dtrAvailable;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setEpisodeId(Integer episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeNumber(Integer episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setHaveFree(boolean haveFree) {
        this.haveFree = haveFree;
    }

    public void setHaveSVOD(boolean haveSVOD) {
        this.haveSVOD = haveSVOD;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastTimeViewed(Integer lastTimeViewed) {
        this.lastTimeViewed = lastTimeViewed;
    }

    public void setPlayTime(Integer playTime) {
        this.playTime = playTime;
    }

    public void setSeason(CatalogueSeason season) {
        this.season = season;
    }

    public void setShow(CatalogueShow show) {
        this.show = show;
    }

    public void setShowId(Integer showId) {
        this.showId = showId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(ArrayList<Tags> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Appends imageUrl to a fixed CDN path, then percent-encodes the whole string, except for the
     * listed characters. Slashes, colons and any existing % escapes therefore survive, while a
     * space becomes %20, so "a b.jpg" ends as ".../movies-pictures/a%20b.jpg". A null imageUrl is
     * appended as the text null.
     */
    public String getTrueImageUrl() {
        return Uri.encode("https://cdn.example/image/upload/f_webp,q_auto/cdn1/movies-pictures/" + this.imageUrl, "!*'();:@&=+$,/?%#[]");
    }
}
