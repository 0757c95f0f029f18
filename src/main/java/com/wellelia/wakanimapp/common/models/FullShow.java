/*
 * Extends a catalogue show with its seasons, season count, synopsis, extended information, and the
 * last viewed and next to view episodes. The parent's fields are written and read first, through
 * super.writeToParcel and super(in), and these six fields follow in one fixed order. Its own
 * static CREATOR builds FullShow instances, so a Parcel holding one must be read with
 * FullShow.CREATOR.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class FullShow extends CatalogueShow {
  private ArrayList<CatalogueSeason> seasons;
  /**
   * Boxed, so a null count survives a Parcel round trip through writeValue and readValue.
   */
  private Integer nbSeasons;
  private String synopsis;
  private String extendedInformation;
  private CatalogueEpisodeItem latestEpisodeViewed;
  private CatalogueEpisodeItem nextEpisodeToView;

  public FullShow() {
  }

  /**
   * Reads in the same order writeToParcel writes. The nested episode items are read with the
   * CatalogueEpisodeItem class loader because writeParcelable stores their class name ahead of
   * their data.
   */
  protected FullShow(Parcel in) {
    super(in);
    // Comes back null if the list was null when written.
    seasons = in.createTypedArrayList(CatalogueSeason.CREATOR);
    nbSeasons = (Integer) in.readValue(Integer.class.getClassLoader());
    synopsis = in.readString();
    extendedInformation = in.readString();
    latestEpisodeViewed = in.readParcelable(CatalogueEpisodeItem.class.getClassLoader());
    nextEpisodeToView = in.readParcelable(CatalogueEpisodeItem.class.getClassLoader());
  }

  /**
   * This class's arguments sit between tvFinishedat and active, so they are left out of the list
   * handed to the parent constructor, which gets the rest in its own order.
   */
  public FullShow(String title, String slug, String originalTitle, String image, String banner, Integer id, boolean isNew, String type, String typeSlug, Integer year, String country, String tvNetwork, Integer tvYear, V2_Classification V2_tvRating, Date createdAt, Integer tvMinimumAge, Integer views, Float views_score, boolean simulcast, ArrayList<PublicGenre> genres, String language, Date tvFinishedat, ArrayList<CatalogueSeason> seasons, Integer nbSeasons, String synopsis, String extendedInformation, CatalogueEpisodeItem latestEpisodeViewed, CatalogueEpisodeItem nextEpisodeToView, boolean active, Date activeAt, Date activeUntil, boolean homepageActive) {
    super(title, slug, originalTitle, image, banner, id, isNew, type, typeSlug, year, country, tvNetwork, tvYear, V2_tvRating, createdAt, tvMinimumAge, views, views_score, simulcast, genres, language, tvFinishedat, active, activeAt, activeUntil, homepageActive);
    this.seasons = seasons;
    this.nbSeasons = nbSeasons;
    this.synopsis = synopsis;
    this.extendedInformation = extendedInformation;
    this.latestEpisodeViewed = latestEpisodeViewed;
    this.nextEpisodeToView = nextEpisodeToView;
  }

  public static final Parcelable.Creator<FullShow> CREATOR = new Parcelable.Creator<FullShow>() {
    @Override
    public FullShow createFromParcel(Parcel in) {
      return new FullShow(in);
    }

    @Override
    public FullShow[] newArray(int size) {
      return new FullShow[size];
    }
  };

  public String getExtendedInformation() {
    return extendedInformation;
  }

  public CatalogueEpisodeItem getLatestEpisodeViewed() {
    return latestEpisodeViewed;
  }

  public Integer getNbSeasons() {
    return nbSeasons;
  }

  public CatalogueEpisodeItem getNextEpisodeToView() {
    return nextEpisodeToView;
  }

  public ArrayList<CatalogueSeason> getSeasons() {
    return seasons;
  }

  public String getSynopsis() {
    return synopsis;
  }

  public void setExtendedInformation(String extendedInformation) {
    this.extendedInformation = extendedInformation;
  }

  public void setLatestEpisodeViewed(CatalogueEpisodeItem latestEpisodeViewed) {
    this.latestEpisodeViewed = latestEpisodeViewed;
  }

  public void setNbSeasons(Integer nbSeasons) {
    this.nbSeasons = nbSeasons;
  }

  public void setNextEpisodeToView(CatalogueEpisodeItem nextEpisodeToView) {
    this.nextEpisodeToView = nextEpisodeToView;
  }

  public void setSeasons(ArrayList<CatalogueSeason> seasons) {
    this.seasons = seasons;
  }

  public void setSynopsis(String synopsis) {
    this.synopsis = synopsis;
  }


  /**
   * Returns 0: the parcelled content holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Seasons are written element by element without class names, so reading relies on
    // CatalogueSeason.CREATOR.
    dest.writeTypedList(seasons);
    dest.writeValue(nbSeasons);
    dest.writeString(synopsis);
    dest.writeString(extendedInformation);
    // Passing flags on gives the nested items the same write flags; a null item is written as null
    // and read back as null.
    dest.writeParcelable(latestEpisodeViewed, flags);
    dest.writeParcelable(nextEpisodeToView, flags);
  }
}
