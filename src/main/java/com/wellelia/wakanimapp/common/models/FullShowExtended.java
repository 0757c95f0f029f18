/*
 * Adds per-viewer playback state to a show description: the next episode to watch, the progress in
 * it, two continue-watching flags and a cast session token. Every catalogue field is inherited
 * from FullShow and handed to the parent constructors, both the field-by-field one and the parcel
 * one. When parcelling, the parent's data is written first and the five extra fields after it. The
 * parcel constructor reads them back in that same order, so the two lists must always be changed
 * together.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * Classe qui décrit une série avec plusieurs extension
 */
public class FullShowExtended extends FullShow {

    /**
     * No-argument constructor that leaves the added references null and both added flags false.
     */
    public FullShowExtended() {
    }

    private SmallEpisodeViewModel nextEpisodeToSee;

    /**
     * Boxed so that a missing progress can stay null; writeValue in writeToParcel keeps that null
     * across a parcel round trip.
     */
    private Integer progressNextEpisode;

    private boolean isContinueWatching;

    private boolean isContinueWatchingNextEpisode;

    private String chromeCastSessionToken;


    public String getChromeCastSessionToken() {
        return chromeCastSessionToken;
    }
    public SmallEpisodeViewModel getNextEpisodeToSee() {
        return nextEpisodeToSee;
    }
    public Integer getProgressNextEpisode() {
        return progressNextEpisode;
    }
    public boolean isContinueWatching() {
        return isContinueWatching;
    }
    public boolean isContinueWatchingNextEpisode() {
        return isContinueWatchingNextEpisode;
    }
    public void setChromeCastSessionToken(String chromeCastSessionToken) {
        this.chromeCastSessionToken = chromeCastSessionToken;
    }
    public void setContinueWatching(boolean continueWatching) {
        isContinueWatching = continueWatching;
    }
    public void setContinueWatchingNextEpisode(boolean continueWatchingNextEpisode) {
        isContinueWatchingNextEpisode = continueWatchingNextEpisode;
    }
    public void setNextEpisodeToSee(SmallEpisodeViewModel nextEpisodeToSee) {
        this.nextEpisodeToSee = nextEpisodeToSee;
    }
    public void setProgressNextEpisode(Integer progressNextEpisode) {
        this.progressNextEpisode = progressNextEpisode;
    }

    /**
     * Takes every FullShow argument in the parent's order and passes it to super. The five
     * arguments this class adds are split out and stored here.
     */
    public FullShowExtended(String title, String originalTitle, String synopsis, String showIcon, String showBanner, Integer id, boolean isVisible, String slug, String shortDescription, Integer season, String copyright, String language, Integer catalogueEpisode, V2_Classification classification, Date airDate, Integer year, Integer episodeMinutes, Float showRating, boolean isSimulcast, ArrayList<PublicGenre> genres, String studio, Date lastDatePosted, ArrayList<CatalogueSeason> seasonsList, Integer seasonsCount, String director, String producer, CatalogueEpisodeItem firstEpisode, CatalogueEpisodeItem nextEpisode, SmallEpisodeViewModel nextEpisodeToSee, Integer progressNextEpisode, boolean isContinueWatching, boolean isContinueWatchingNextEpisode, String chromeCastSessionToken, boolean isFree, Date startDate, Date endDate, boolean isOnHomePage){
        super(title, originalTitle, synopsis, showIcon, showBanner, id, isVisible, slug, shortDescription, season, copyright, language, catalogueEpisode,  classification, airDate, year, episodeMinutes, showRating, isSimulcast, genres, studio, lastDatePosted, seasonsList, seasonsCount, director, producer, firstEpisode, nextEpisode, isFree, startDate, endDate, isOnHomePage);
        this.nextEpisodeToSee = nextEpisodeToSee;
        this.progressNextEpisode = progressNextEpisode;
        this.isContinueWatching = isContinueWatching;
        this.isContinueWatchingNextEpisode = isContinueWatchingNextEpisode;
        this.chromeCastSessionToken = chromeCastSessionToken;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data must come first, because the parcel constructor calls super(in) before it
        // reads the five added fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.nextEpisodeToSee, flags);
        dest.writeValue(this.progressNextEpisode);
        // Each boolean travels as one byte, 1 for true and 0 for false, and is read back as byte
        // not equal to zero.
        dest.writeByte(this.isContinueWatching ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isContinueWatchingNextEpisode ? (byte) 1 : (byte) 0);
        dest.writeString(this.chromeCastSessionToken);
    }

    protected FullShowExtended(Parcel in) {
        // Runs first so the parent consumes exactly its own part of the parcel before the added
        // fields are read.
        super(in);
        // Read in the same order writeToParcel writes them: episode, progress, the two flags, then
        // the token.
        this.nextEpisodeToSee = in.readParcelable(SmallEpisodeViewModel.class.getClassLoader());
        this.progressNextEpisode = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isContinueWatching = in.readByte() != 0;
        this.isContinueWatchingNextEpisode = in.readByte() != 0;
        this.chromeCastSessionToken = in.readString();
    }

    /**
     * Rebuilds instances from a parcel through the protected constructor, and newArray returns an
     * array of nulls of the requested size.
     */
    public static final Parcelable.Creator<FullShowExtended> CREATOR = new Parcelable.Creator<FullShowExtended>() {
        @Override
        public FullShowExtended createFromParcel(Parcel source) {
            return new FullShowExtended(source);
        }

        @Override
        public FullShowExtended[] newArray(int size) {
            return new FullShowExtended[size];
        }
    };
}
