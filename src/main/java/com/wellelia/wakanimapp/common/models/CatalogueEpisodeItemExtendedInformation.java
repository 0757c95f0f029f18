/*
 * Adds the owning show and season, plus two premium flags, to a catalogue episode, and carries
 * them through an Android Parcel. The superclass writes its own fields first and reads them back
 * first, and this class appends its four extra fields after them. The premium getters do not
 * return the stored flags; they work their answers out from the inherited premium fields.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class CatalogueEpisodeItemExtendedInformation extends CatalogueEpisodeItem implements Parcelable {

    /** @type object or null */
    private CatalogueShow show;

    /** @type object or null */
    private CatalogueSeason season;

    private boolean havePremiumDownload;
    
    private boolean isHavePremiumStreaming;
    
    /**
     * Parcel entry point; createFromParcel calls the protected constructor, which reads the
     * parent's fields before this class's own.
     */
    public static final Creator<CatalogueEpisodeItemExtendedInformation> CREATOR = new Creator<CatalogueEpisodeItemExtendedInformation>() {
        @Override
        public CatalogueEpisodeItemExtendedInformation createFromParcel(Parcel in) {
            return new CatalogueEpisodeItemExtendedInformation(in);
        }

        @Override
        public CatalogueEpisodeItemExtendedInformation[] newArray(int size) {
            return new CatalogueEpisodeItemExtendedInformation[size];
        }
    };

    public CatalogueEpisodeItemExtendedInformation() {
    }

    /**
     * Only show and season are set, so every inherited field keeps its default.
     */
    public CatalogueEpisodeItemExtendedInformation(CatalogueShow show, CatalogueSeason season) {
        this.show = show;
        this.season = season;
    }

    public CatalogueEpisodeItemExtendedInformation(String title, Integer number, Date releaseDate, Date startDate, Date endDate, Date premiumStartDate, Date premiumEndDate, Date streamingStartDate, Date streamingEndDate, Date downloadStartDate, Date downloadEndDate, String description, ArrayList<Tags> tags, Integer duration, String thumbnailUrl, String imageUrl, double rating, boolean isNew, boolean isFree, Integer ageRating, Integer rank, String code, String videoUrl, String audioLanguage, Integer seasonId, boolean isPremium, boolean isExclusive, String shortTitle, String originalTitle, String summary, String director,String studio,Integer episodeNumber, Integer totalEpisodes, String posterUrl, String bannerUrl, String previewUrl, String trailerUrl, Date lastUpdate, String publisher, Date publishDate, boolean isSubtitled, boolean isDubbed, Integer viewCount, Integer likeCount, ArrayList<ParsedLeaps> leaps, CatalogueShow show, CatalogueSeason season, boolean havePremiumDownload, boolean isHavePremiumStreaming, ArrayList<Subtitle> subtitles) {
        // The arguments are passed to the parent in its own constructor order. Any change to that
        // constructor must be matched here.
        super(title, number, releaseDate, startDate, endDate, premiumStartDate, premiumEndDate, streamingStartDate, streamingEndDate, downloadStartDate, downloadEndDate, description, tags, duration, thumbnailUrl, imageUrl, rating, isNew, isFree, ageRating, rank, code, videoUrl, audioLanguage, seasonId, isPremium, isExclusive, shortTitle, originalTitle, summary, director,studio,episodeNumber, totalEpisodes, posterUrl, bannerUrl, previewUrl, trailerUrl, lastUpdate, publisher, publishDate, isSubtitled, isDubbed, viewCount, likeCount, leaps, subtitles);
        this.show = show;
        this.season = season;
        this.havePremiumDownload = havePremiumDownload;
        this.isHavePremiumStreaming = isHavePremiumStreaming;
    }

    protected CatalogueEpisodeItemExtendedInformation(Parcel in) {
        // The parent must read its fields first, because writeToParcel calls super.writeToParcel
        // before it writes anything of its own.
        super(in);
        // Reads show and season back in the order they were written. A null written with
        // writeParcelable comes back as null.
        show = in.readParcelable(CatalogueShow.class.getClassLoader());
        season = in.readParcelable(CatalogueSeason.class.getClassLoader());
        // The flags are stored as single bytes, so any value other than 0 reads as true.
        havePremiumDownload = in.readByte() != 0;
        isHavePremiumStreaming = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public CatalogueSeason getSeason() {
        return season;
    }

    public CatalogueShow getShow() {
        return show;
    }

    public boolean isHavePremiumStreaming() {
        // True whenever the inherited getEpisodePremiumStreaming() returns a non-null value.
        return getEpisodePremiumStreaming() != null;
    }
    
    public boolean isHavePremiumDownload() {
        // True if any one of the mobile, 720p or 1080p premium download values is non-null. For
        // example, a 720p value alone is enough.
        return getEpisodePremiumDLMobile() != null || getEpisodePremiumDL720p() != null || getEpisodePremiumDL1080p() != null;
    }

    public void setSeason(CatalogueSeason season) {
        this.season = season;
    }

    public void setShow(CatalogueShow show) {
        this.show = show;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The extra fields are appended after the parent's data, in the same order the Parcel
        // constructor reads them.
        dest.writeParcelable(show, flags);
        dest.writeParcelable(season, flags);
        dest.writeByte((byte) (havePremiumDownload ? 1 : 0));
        dest.writeByte((byte) (isHavePremiumStreaming ? 1 : 0));
    }
}
