/*
 * Holds one episode's entry in the agenda. It keeps the show and episode identifiers and names,
 * the image URLs, a start and end time for each of the free, premium and SVOD availability windows
 * with a flag per offer, and a list of tags. Instances come from the full constructor, from the
 * setters, or from CREATOR, which calls the Parcel constructor. writeToParcel lets Agenda2Event
 * write its fields first and then appends this class's fields. The Parcel constructor reads them
 * back in the same order after super(in), so both sides must change together.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

/**
 * Episode Event used for Agenda 2.0
 */
public class EpisodeEvent extends Agenda2Event implements Parcelable {
    /**
     * Identifiers of the episode and its show, parcelled as plain ints, so they are never null.
     */
    private int episodeId;
    private int showId;
    private String showName;
    private String originalShowName;
    private int episodeNumber;
    private String episodeTitle;
    private String episodeImageUrl;
    private String showImageUrl;

    /**
     * Each offer has a start and end date, and any of them may be null; a null date is written to
     * the Parcel as -1.
     */
    private Date availableFreeStartUTC;
    private Date availableFreeEndUTC;
    private Date availablePremiumStartUTC;
    private Date availablePremiumEndUTC;
    private Date availableSVODStartUTC;
    private Date availableSVODEndUTC;

    /**
     * Flags per offer, stored separately from the window dates and not derived from them.
     */
    private boolean hasFree;
    private boolean hasSVOD;
    private boolean hasPremium;

    /**
     * May be null; writeTypedList and createTypedArrayList carry a null list across a Parcel as
     * null.
     */
    private ArrayList<Tags> tagList;

    /**
     * Leaves every field at its default: ints 0, flags false, references null.
     */
    public EpisodeEvent() {
    }

    /**
     * Stores each argument as given, including the caller's tag list and Date objects. Inherited
     * Agenda2Event state comes only from its no-arg constructor, since this constructor calls
     * super() implicitly.
     */
    public EpisodeEvent(int episodeId, int showId, String showName, String originalShowName, int episodeNumber, String episodeTitle, String episodeImageUrl, String showImageUrl, Date availableFreeStartUTC, Date availableFreeEndUTC, Date availablePremiumStartUTC, Date availablePremiumEndUTC, Date availableSVODStartUTC, Date availableSVODEndUTC, boolean hasFree, boolean hasSVOD, boolean hasPremium, ArrayList<Tags> tagList) {
        this.episodeId = episodeId;
        this.showId = showId;
        this.showName = showName;
        this.originalShowName = originalShowName;
        this.episodeNumber = episodeNumber;
        this.episodeTitle = episodeTitle;
        this.episodeImageUrl = episodeImageUrl;
        this.showImageUrl = showImageUrl;
        this.availableFreeStartUTC = availableFreeStartUTC;
        this.availableFreeEndUTC = availableFreeEndUTC;
        this.availablePremiumStartUTC = availablePremiumStartUTC;
        this.availablePremiumEndUTC = availablePremiumEndUTC;
        this.availableSVODStartUTC = availableSVODStartUTC;
        this.availableSVODEndUTC = availableSVODEndUTC;
        this.hasFree = hasFree;
        this.hasSVOD = hasSVOD;
        this.hasPremium = hasPremium;
        this.tagList = tagList;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them. super(in) comes first so
     * the inherited fields are consumed before this class's fields.
     */
    protected EpisodeEvent(Parcel in) {
        super(in);
        episodeId = in.readInt();
        showId = in.readInt();
        showName = in.readString();
        originalShowName = in.readString();
        episodeNumber = in.readInt();
        episodeTitle = in.readString();
        episodeImageUrl = in.readString();
        showImageUrl = in.readString();
        // -1 marks a null date; a stored 5000 becomes new Date(5000), and -1 becomes null, so a
        // date one millisecond before the epoch would also read back as null.
        long tmpAvailableFreeStartUTC = in.readLong();
        availableFreeStartUTC = tmpAvailableFreeStartUTC != -1 ? new Date(tmpAvailableFreeStartUTC) : null;
        long tmpAvailableFreeEndUTC = in.readLong();
        availableFreeEndUTC = tmpAvailableFreeEndUTC != -1 ? new Date(tmpAvailableFreeEndUTC) : null;
        long tmpAvailablePremiumStartUTC = in.readLong();
        availablePremiumStartUTC = tmpAvailablePremiumStartUTC != -1 ? new Date(tmpAvailablePremiumStartUTC) : null;
        long tmpAvailablePremiumEndUTC = in.readLong();
        availablePremiumEndUTC = tmpAvailablePremiumEndUTC != -1 ? new Date(tmpAvailablePremiumEndUTC) : null;
        long tmpAvailableSVODStartUTC = in.readLong();
        availableSVODStartUTC = tmpAvailableSVODStartUTC != -1 ? new Date(tmpAvailableSVODStartUTC) : null;
        long tmpAvailableSVODEndUTC = in.readLong();
        availableSVODEndUTC = tmpAvailableSVODEndUTC != -1 ? new Date(tmpAvailableSVODEndUTC) : null;
        // Booleans travel as single bytes, 1 for true and 0 for false; any non-zero byte reads as
        // true.
        hasFree = in.readByte() != 0;
        hasSVOD = in.readByte() != 0;
        hasPremium = in.readByte() != 0;
        // Tags.CREATOR rebuilds each element, because writeTypedList stores no class names.
        tagList = in.createTypedArrayList(Tags.CREATOR);
    }

    /**
     * Android uses this to rebuild EpisodeEvent objects from a Parcel; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<EpisodeEvent> CREATOR = new Creator<EpisodeEvent>() {
        @Override
        public EpisodeEvent createFromParcel(Parcel in) {
            return new EpisodeEvent(in);
        }

        @Override
        public EpisodeEvent[] newArray(int size) {
            return new EpisodeEvent[size];
        }
    };

    public Date getAvailableFreeEndUTC() {
        return availableFreeEndUTC;
    }

    public Date getAvailableFreeStartUTC() {
        return availableFreeStartUTC;
    }

    public Date getAvailablePremiumEndUTC() {
        return availablePremiumEndUTC;
    }

    public Date getAvailablePremiumStartUTC() {
        return availablePremiumStartUTC;
    }

    public Date getAvailableSVODEndUTC() {
        return availableSVODEndUTC;
    }

    public Date getAvailableSVODStartUTC() {
        return availableSVODStartUTC;
    }

    public int getEpisodeId() {
        return episodeId;
    }

    public String getEpisodeImageUrl() {
        return episodeImageUrl;
    }

    public int getEpisodeNumber() {
        return episodeNumber;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getOriginalShowName() {
        return originalShowName;
    }

    public int getShowId() {
        return showId;
    }

    public String getShowImageUrl() {
        return showImageUrl;
    }

    public String getShowName() {
        return showName;
    }

    public ArrayList<Tags> getTagList() {
        return tagList;
    }

    /**
     * Reports the stored flag only; it does not look at the free window dates.
     */
    public boolean isHasFree() {
        return hasFree;
    }

    public boolean isHasPremium() {
        return hasPremium;
    }

    public boolean isHasSVOD() {
        return hasSVOD;
    }

    /**
     * Keeps the caller's Date itself, so later changes to that object show up here.
     */
    public void setAvailableFreeEndUTC(Date availableFreeEndUTC) {
        this.availableFreeEndUTC = availableFreeEndUTC;
    }

    public void setAvailableFreeStartUTC(Date availableFreeStartUTC) {
        this.availableFreeStartUTC = availableFreeStartUTC;
    }

    public void setAvailablePremiumEndUTC(Date availablePremiumEndUTC) {
        this.availablePremiumEndUTC = availablePremiumEndUTC;
    }

    public void setAvailablePremiumStartUTC(Date availablePremiumStartUTC) {
        this.availablePremiumStartUTC = availablePremiumStartUTC;
    }

    public void setAvailableSVODEndUTC(Date availableSVODEndUTC) {
        this.availableSVODEndUTC = availableSVODEndUTC;
    }

    public void setAvailableSVODStartUTC(Date availableSVODStartUTC) {
        this.availableSVODStartUTC = availableSVODStartUTC;
    }

    public void setEpisodeId(int episodeId) {
        this.episodeId = episodeId;
    }

    public void setEpisodeImageUrl(String episodeImageUrl) {
        this.episodeImageUrl = episodeImageUrl;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setHasFree(boolean hasFree) {
        this.hasFree = hasFree;
    }

    public void setHasPremium(boolean hasPremium) {
        this.hasPremium = hasPremium;
    }

    public void setHasSVOD(boolean hasSVOD) {
        this.hasSVOD = hasSVOD;
    }

    public void setOriginalShowName(String originalShowName) {
        this.originalShowName = originalShowName;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public void setShowImageUrl(String showImageUrl) {
        this.showImageUrl = showImageUrl;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here.
     */
    public void setTagList(ArrayList<Tags> tagList) {
        this.tagList = tagList;
    }


    /**
     * 0 means the parcelled content carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Parent fields go first; the Parcel constructor relies on this to call super(in) before
        // reading the rest.
        super.writeToParcel(dest, i);
        dest.writeInt(episodeId);
        dest.writeInt(showId);
        dest.writeString(showName);
        dest.writeString(originalShowName);
        dest.writeInt(episodeNumber);
        dest.writeString(episodeTitle);
        dest.writeString(episodeImageUrl);
        dest.writeString(showImageUrl);
        // Each date becomes its milliseconds since the epoch, or -1 when null, written start then
        // end for free, premium and SVOD, matching the reads in the Parcel constructor.
        dest.writeLong(this.availableFreeStartUTC != null ? this.availableFreeStartUTC.getTime() : -1);
        dest.writeLong(this.availableFreeEndUTC != null ? this.availableFreeEndUTC.getTime() : -1);
        dest.writeLong(this.availablePremiumStartUTC != null ? this.availablePremiumStartUTC.getTime() : -1);
        dest.writeLong(this.availablePremiumEndUTC != null ? this.availablePremiumEndUTC.getTime() : -1);
        dest.writeLong(this.availableSVODStartUTC != null ? this.availableSVODStartUTC.getTime() : -1);
        dest.writeLong(this.availableSVODEndUTC != null ? this.availableSVODEndUTC.getTime() : -1);
        // Written in the order free, SVOD, premium, which differs from the field declaration order
        // but matches the reads.
        dest.writeByte((byte) (hasFree ? 1 : 0));
        dest.writeByte((byte) (hasSVOD ? 1 : 0));
        dest.writeByte((byte) (hasPremium ? 1 : 0));
        // Each tag is written by its own writeToParcel without a class name, so reading needs
        // Tags.CREATOR.
        dest.writeTypedList(tagList);
    }

}
