/*
 * Groups a show with its seasons and collection-wide counters and carries them between Android
 * components as a Parcelable. The seasons are PublicCollectionSeason objects, which in turn hold
 * PublicCollectionEpisodeItem objects, so parcelling this model walks down that whole tree through
 * each nested writeToParcel. writeToParcel and the Parcel constructor share one field order, and
 * CREATOR connects that constructor to the framework's unparcelling.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PublicCollectionModel implements Parcelable {

    private FullShowExtended show;

    private ArrayList<PublicCollectionSeason> seasons;

    /**
     * The counters and the percentage are boxed so they may be null; writeValue and readValue keep
     * that null through a parcel.
     */
    private Integer nbSeasons;

    private Integer nbTotalEpisodes;

    private Integer percentageComplete;

    private Integer nbTotalEpisodesBought;

    private String chromeCastSessionToken;

    public PublicCollectionModel() {
    }

    public PublicCollectionModel(FullShowExtended show, ArrayList<PublicCollectionSeason> seasons, Integer nbSeasons, Integer nbTotalEpisodes, Integer percentageComplete, Integer nbTotalEpisodesBought, String chromeCastSessionToken) {
        this.show = show;
        this.seasons = seasons;
        this.nbSeasons = nbSeasons;
        this.nbTotalEpisodes = nbTotalEpisodes;
        this.percentageComplete = percentageComplete;
        this.nbTotalEpisodesBought = nbTotalEpisodesBought;
        this.chromeCastSessionToken = chromeCastSessionToken;
    }

    /**
     * Reads fields in the order writeToParcel writes them; a change on either side must be
     * mirrored on the other, or later fields are read from the wrong position.
     */
    protected PublicCollectionModel(Parcel in) {
        // The class loader lets the framework find FullShowExtended by the class name written
        // alongside it.
        this.show = in.readParcelable(FullShowExtended.class.getClassLoader());
        // readList adds elements into an existing list rather than returning one, so a fresh list
        // is created first; the season class loader resolves the class name stored with each
        // element.
        this.seasons = new ArrayList<>();
        in.readList(this.seasons, PublicCollectionSeason.class.getClassLoader());
        this.nbSeasons = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nbTotalEpisodes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.percentageComplete = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nbTotalEpisodesBought = (Integer) in.readValue(Integer.class.getClassLoader());
        this.chromeCastSessionToken = in.readString();
    }

    public static final Creator<PublicCollectionModel> CREATOR = new Creator<PublicCollectionModel>() {
        @Override
        public PublicCollectionModel createFromParcel(Parcel in) {
            return new PublicCollectionModel(in);
        }

        @Override
        public PublicCollectionModel[] newArray(int size) {
            return new PublicCollectionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(this.show, flags);
        // Each season is written as a generic Parcelable value together with its class name, so it
        // goes through PublicCollectionSeason.writeToParcel.
        dest.writeList(this.seasons);
        dest.writeValue(this.nbSeasons);
        dest.writeValue(this.nbTotalEpisodes);
        dest.writeValue(this.percentageComplete);
        dest.writeValue(this.nbTotalEpisodesBought);
        dest.writeString(this.chromeCastSessionToken);
    }

    public String getChromeCastSessionToken() {
        return chromeCastSessionToken;
    }

    public Integer getNbSeasons() {
        return nbSeasons;
    }

    public Integer getNbTotalEpisodes() {
        return nbTotalEpisodes;
    }

    public Integer getNbTotalEpisodesBought() {
        return nbTotalEpisodesBought;
    }

    public Integer getPercentageComplete() {
        return percentageComplete;
    }

    public ArrayList<PublicCollectionSeason> getSeasons() {
        return seasons;
    }

    public FullShowExtended getShow() {
        return show;
    }

    public void setChromeCastSessionToken(String chromeCastSessionToken) {
        this.chromeCastSessionToken = chromeCastSessionToken;
    }

    public void setNbSeasons(Integer nbSeasons) {
        this.nbSeasons = nbSeasons;
    }

    public void setNbTotalEpisodes(Integer nbTotalEpisodes) {
        this.nbTotalEpisodes = nbTotalEpisodes;
    }

    public void setNbTotalEpisodesBought(Integer nbTotalEpisodesBought) {
        this.nbTotalEpisodesBought = nbTotalEpisodesBought;
    }

    public void setPercentageComplete(Integer percentageComplete) {
        this.percentageComplete = percentageComplete;
    }

    public void setSeasons(ArrayList<PublicCollectionSeason> seasons) {
        this.seasons = seasons;
    }

    public void setShow(FullShowExtended show) {
        this.show = show;
    }
}
