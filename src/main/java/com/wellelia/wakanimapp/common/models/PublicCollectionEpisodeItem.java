/*
 * Holds one episode entry of a public collection and carries it between Android components as a
 * Parcelable. Values come in through the all-fields constructor or the setters. writeToParcel
 * flattens them in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence. Two getters derive their results instead of returning a field.
 * getTagsList joins the text of selected tags and leaves the result in a parcelled field, and
 * getTrueImageUrl turns the stored image path into a percent-encoded address.
 */
package com.wellelia.wakanimapp.common.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Ids, counts, times and the price are boxed Integers, so an absent value stays null instead of
 * defaulting to 0; writeValue and readValue carry that null through a parcel.
 */
public class PublicCollectionEpisodeItem implements Parcelable {

    private Integer episodeId;

    private Integer nextEpisodeId;

    private Integer episodeNumber;

    private Integer playTime;

    private String title;

    private String imageUrl;

    private Integer duration;

    private boolean havePremiumDownload;

    private boolean alreadyBought;

    private boolean bought;

    private boolean active;

    private boolean isDtrAvailable;

    /**
     * Set only by getTagsList and by the Parcel constructor; no setter or public constructor
     * assigns it, so it stays null on a new object until getTagsList runs.
     */
    private String tagsList;

    private ArrayList<Tags> tags;

    private Integer premiumPrice;

    private Date availableFreeStartUTC;

    private boolean haveFree;

    private Date availablePremiumStartUTC;

    private Date availableSVODStartUTC;

    private boolean haveSVOD;

    public PublicCollectionEpisodeItem() {
    }

    /**
     * Assigns every field except tagsList, storing references such as the tags list and the dates
     * without copying them.
     */
    public PublicCollectionEpisodeItem(Integer episodeId, Integer nextEpisodeId, Integer episodeNumber, String title, String imageUrl, Integer playTime, Integer duration, ArrayList<Tags> tags, boolean bought, boolean havePremiumDownload, boolean alreadyBought, boolean active, Integer premiumPrice, boolean isDtrAvailable, Date availableSVODStartUTC, Date availablePremiumStartUTC, Date availableFreeStartUTC, boolean haveFree, boolean haveSVOD) {
        this.episodeId = episodeId;
        this.nextEpisodeId = nextEpisodeId;
        this.episodeNumber = episodeNumber;
        this.title = title;
        this.imageUrl = imageUrl;
        this.playTime = playTime;
        this.duration = duration;
        this.tags  = tags;
        this.bought = bought;
        this.havePremiumDownload = havePremiumDownload;
        this.alreadyBought = alreadyBought;
        this.active = active;
        this.premiumPrice = premiumPrice;
        this.isDtrAvailable = isDtrAvailable;
        this.availableSVODStartUTC = availableSVODStartUTC;
        this.availablePremiumStartUTC = availablePremiumStartUTC;
        this.availableFreeStartUTC = availableFreeStartUTC;
        this.haveFree = haveFree;
        this.haveSVOD = haveSVOD;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * on one side must change on the other too, or every later read takes bytes meant for another
     * field.
     */
    protected PublicCollectionEpisodeItem(Parcel in) {
        // readValue returns the boxed Integer, or null when null was written, so the cast keeps a
        // missing id as null.
        this.episodeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nextEpisodeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.episodeNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.playTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        // Builds a new list, recreating each element through Tags.CREATOR to match writeTypedList
        // on the write side.
        this.tags = in.createTypedArrayList(Tags.CREATOR);
        this.bought = in.readByte() != 0;
        this.havePremiumDownload = in.readByte() != 0;
        this.alreadyBought = in.readByte() != 0;
        // tagsList is read between the booleans because writeToParcel writes it at this position.
        this.tagsList = in.readString();
        this.active  = in.readByte() != 0;
        this.premiumPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isDtrAvailable = in.readByte() != 0;
        this.haveFree  = in.readByte() != 0;
        this.haveSVOD  = in.readByte() != 0;
    }

    /**
     * The framework finds this field by its name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<PublicCollectionEpisodeItem> CREATOR = new Creator<PublicCollectionEpisodeItem>() {
        @Override
        public PublicCollectionEpisodeItem createFromParcel(Parcel in) {
            return new PublicCollectionEpisodeItem(in);
        }

        @Override
        public PublicCollectionEpisodeItem[] newArray(int size) {
            return new PublicCollectionEpisodeItem[size];
        }
    };

    /**
     * Returns 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeValue(this.episodeId);
        dest.writeValue(this.nextEpisodeId);
        dest.writeValue(this.episodeNumber);
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeValue(this.playTime);
        dest.writeValue(this.duration);
        dest.writeTypedList(this.tags);
        dest.writeByte(this.bought ? (byte) 1 : (byte) 0);
        dest.writeByte(this.havePremiumDownload ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alreadyBought ? (byte) 1 : (byte) 0);
        // Writes whatever getTagsList last stored or the parcel last supplied, not a fresh join of
        // the current tags.
        dest.writeString(this.tagsList);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeValue(this.premiumPrice);
        dest.writeByte(this.isDtrAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.haveFree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.haveSVOD ? (byte) 1 : (byte) 0);
    }

    public Date getAvailableFreeStartUTC() {
        return availableFreeStartUTC;
    }

    public Date getAvailablePremiumStartUTC() {
        return availablePremiumStartUTC;
    }

    public Date getAvailableSVODStartUTC() {
        return availableSVODStartUTC;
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

    public Integer getNextEpisodeId() {
        return nextEpisodeId;
    }

    public Integer getPlayTime() {
        return playTime;
    }

    public Integer getPremiumPrice() {
        return premiumPrice;
    }

    public ArrayList<Tags> getTags() {
        return tags;
    }

    /**
     * Rebuilds the string on each call from tags that are active and not icons, keeping list order
     * and separating entries with " | ". With tags A (active), B (icon) and C (active), the result
     * is "A | C". When no tag qualifies, the result is null rather than an empty string.
     */
    public String getTagsList() {
        // Clearing first keeps an earlier result from surviving a call where nothing qualifies;
        // whatever is returned is also left in the field for writeToParcel.
        tagsList  = null;
        ArrayList<String> filterStrings = new ArrayList<>();
        for(Tags tag:tags){
            if(!tag.isIcon() && tag.isActive()){
                filterStrings.add(tag.getText());
            }
        }
        if(!filterStrings.isEmpty()){
            tagsList =  TextUtils.join(" | ",filterStrings);
        }

        return tagsList;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Prepends a fixed base address to imageUrl and percent-encodes the whole string with
     * Uri.encode. Characters in the allowed set, such as '/', ':', '?', '#' and '%', pass
     * unchanged, so the address structure and existing escapes survive. Others, like spaces, are
     * escaped: an imageUrl of "a b.webp" ends in "a%20b.webp".
     */
    public String getTrueImageUrl(){
        String baseUrl = "https://images.example/image/upload/f_webp,q_auto/cdn1/movies-pictures/";
        return Uri.encode(baseUrl + imageUrl, "!*'();:@&=+$,/?%#[]");
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAlreadyBought() {
        return alreadyBought;
    }

    public boolean isBought() {
        return bought;
    }

    public boolean isDtrAvailable() {
        return isDtrAvailable;
    }

    public boolean isHaveFree() {
        return haveFree;
    }

    public boolean isHavePremiumDownload() {
        return havePremiumDownload;
    }

    public boolean isHaveSVOD() {
        return haveSVOD;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAlreadyBought(boolean alreadyBought) {
        this.alreadyBought = alreadyBought;
    }

    public void setAvailableFreeStartUTC(Date availableFreeStartUTC) {
        this.availableFreeStartUTC = availableFreeStartUTC;
    }

    public void setAvailablePremiumStartUTC(Date availablePremiumStartUTC) {
        this.availablePremiumStartUTC = availablePremiumStartUTC;
    }

    public void setAvailableSVODStartUTC(Date availableSVODStartUTC) {
        this.availableSVODStartUTC = availableSVODStartUTC;
    }

    public void setBought(boolean bought) {
        this.bought = bought;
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

    public void setHavePremiumDownload(boolean havePremiumDownload) {
        this.havePremiumDownload = havePremiumDownload;
    }

    public void setHaveSVOD(boolean haveSVOD) {
        this.haveSVOD = haveSVOD;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNextEpisodeId(Integer nextEpisodeId) {
        this.nextEpisodeId = nextEpisodeId;
    }

    public void setPlayTime(Integer playTime) {
        this.playTime = playTime;
    }

    public void setPremiumPrice(Integer premiumPrice) {
        this.premiumPrice = premiumPrice;
    }

    public void setTags(ArrayList<Tags> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
