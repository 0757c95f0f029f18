/*
 * Describes one season of a collection and carries it between Android components as a Parcelable.
 * It holds the season's names, dates, purchase and price values, completion counters and the
 * episode entries it contains. Fields are filled by the all-fields constructor, the setters or the
 * Parcel constructor. The Parcel constructor reads in exactly the sequence writeToParcel writes,
 * including the nested episode list that each PublicCollectionEpisodeItem writes itself. Dates
 * become longs with -1 standing for null, booleans become single bytes, and nullable Integers
 * become tagged values.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class PublicCollectionSeason implements Parcelable {


    private String name;

    private String shortName;

    /**
     * May be null; it is parcelled as -1 and read back as null.
     */
    private Date startDate;

    private Date endDate;

    private boolean active;

    private Integer idSeason;

    private boolean allowToBuySeason;

    private String packInformation;

    private boolean isArc;

    private boolean isARealSeason;

    /**
     * Price fields are boxed Integers, so null survives a parcel; no unit or currency is fixed by
     * this class.
     */
    private Integer totalPrice;

    private Integer strikedPrice;

    private boolean alreadyBought;

    private Integer discountAppliedSeason;

    private Integer priceForAuthenticatedUsers;

    private Integer percentageComplete;

    /**
     * The getter and setter hand over this same list instance, so edits made through either one
     * change this season's episodes.
     */
    private ArrayList<PublicCollectionEpisodeItem> collectionEpisodes;

    private Integer nbTotalEpisodes;

    private Integer nbTotalEpisodesBought;

    private Integer nbTotalToBoughtEpisodes;

    private Integer nBTotalEpisodesToReceive;

    public PublicCollectionSeason() {
    }

    /**
     * Stores each argument as given, including the episode list reference, without copying or null
     * checks.
     */
    public PublicCollectionSeason(String name, String shortName, boolean isARealSeason, Date startDate, Date endDate, boolean active, Integer idSeason, boolean allowToBuySeason, String packInformation, boolean isArc, Integer totalPrice, Integer strikedPrice, boolean alreadyBought, ArrayList<PublicCollectionEpisodeItem> collectionEpisodes, Integer nbTotalEpisodes, Integer nbTotalEpisodesBought, Integer nbTotalToBoughtEpisodes, Integer nBTotalEpisodesToReceive, Integer percentageComplete, Integer priceForAuthenticatedUsers, Integer discountAppliedSeason) {
        this.name = name;
        this.shortName = shortName;
        this.isARealSeason = isARealSeason;
        this.startDate = startDate;
        this.endDate = endDate;

        this.active = active;

        this.idSeason = idSeason;
        this.allowToBuySeason = allowToBuySeason;
        this.packInformation = packInformation;
        this.isArc = isArc;
        this.totalPrice = totalPrice;
        this.strikedPrice = strikedPrice;
        this.alreadyBought = alreadyBought;

        this.collectionEpisodes = collectionEpisodes;
        this.nbTotalEpisodes = nbTotalEpisodes;
        this.nbTotalEpisodesBought = nbTotalEpisodesBought;
        this.nbTotalToBoughtEpisodes = nbTotalToBoughtEpisodes;
        this.nBTotalEpisodesToReceive = nBTotalEpisodesToReceive;
        this.percentageComplete = percentageComplete;
        this.priceForAuthenticatedUsers = priceForAuthenticatedUsers;
        this.discountAppliedSeason = discountAppliedSeason;
    }

    /**
     * Mirrors writeToParcel field for field; isARealSeason is read third because it is written
     * third, not where it is declared.
     */
    protected PublicCollectionSeason(Parcel in) {
        this.name = in.readString();
        this.shortName = in.readString();
        this.isARealSeason = in.readByte() != 0;
        // -1 marks a null date. A written 1000 becomes new Date(1000) and a written -1 becomes
        // null, so a real date exactly one millisecond before the epoch also comes back as null.
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.active = in.readByte() != 0;
        // readValue gives back null when null was written, so the cast keeps an absent id as null.
        this.idSeason = (Integer) in.readValue(Integer.class.getClassLoader());
        this.allowToBuySeason = in.readByte() != 0;
        this.packInformation = in.readString();
        this.isArc = in.readByte() != 0;
        this.totalPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.strikedPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.alreadyBought = in.readByte() != 0;
        // readList appends into the list it is given, so an empty list is created first. The
        // episode class loader resolves the class name written with each item, so that item is
        // rebuilt through its own CREATOR.
        this.collectionEpisodes = new ArrayList<>();
        in.readList(this.collectionEpisodes, PublicCollectionEpisodeItem.class.getClassLoader());
        this.nbTotalEpisodes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nbTotalEpisodesBought = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nbTotalToBoughtEpisodes = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nBTotalEpisodesToReceive = (Integer) in.readValue(Integer.class.getClassLoader());
        this.percentageComplete = (Integer) in.readValue(Integer.class.getClassLoader());
        this.priceForAuthenticatedUsers = (Integer) in.readValue(Integer.class.getClassLoader());
        this.discountAppliedSeason = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * The framework looks this field up by name, so it must stay public, static and named CREATOR.
     */
    public static final Creator<PublicCollectionSeason> CREATOR = new Creator<PublicCollectionSeason>() {
        @Override
        public PublicCollectionSeason createFromParcel(Parcel in) {
            return new PublicCollectionSeason(in);
        }

        @Override
        public PublicCollectionSeason[] newArray(int size) {
            return new PublicCollectionSeason[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads; changing one without the other makes every
     * later field read from the wrong position. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.name);

        dest.writeString(this.shortName);

        // Each boolean is one byte, 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.isARealSeason ? 1 : 0));

        // getTime() gives milliseconds since the epoch; null is written as -1 so the reader can
        // restore it.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);

        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);

        dest.writeByte((byte) (this.active ? 1 : 0));

        // writeValue writes a type tag before the number, so a null Integer is kept as null
        // instead of becoming 0.
        dest.writeValue(this.idSeason);
        dest.writeByte((byte) (this.allowToBuySeason ? 1 : 0));
        dest.writeString(this.packInformation);
        dest.writeByte((byte) (this.isArc ? 1 : 0));
        dest.writeValue(this.totalPrice);
        dest.writeValue(this.strikedPrice);
        dest.writeByte((byte) (this.alreadyBought ? 1 : 0));

        // Each episode is written as a Parcelable value with its class name through
        // PublicCollectionEpisodeItem.writeToParcel, which in turn writes its own tags.
        dest.writeList(this.collectionEpisodes);
        dest.writeValue(this.nbTotalEpisodes);
        dest.writeValue(this.nbTotalEpisodesBought);
        dest.writeValue(this.nbTotalToBoughtEpisodes);
        dest.writeValue(this.nBTotalEpisodesToReceive);
        dest.writeValue(this.percentageComplete);
        dest.writeValue(this.priceForAuthenticatedUsers);
        dest.writeValue(this.discountAppliedSeason);
    }

    public ArrayList<PublicCollectionEpisodeItem> getCollectionEpisodes() {
        return collectionEpisodes;
    }

    public Integer getDiscountAppliedSeason() {
        return discountAppliedSeason;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Integer getIdSeason() {
        return idSeason;
    }

    public String getName() {
        return name;
    }

    public Integer getNbTotalEpisodes() {
        return nbTotalEpisodes;
    }

    public Integer getNbTotalEpisodesBought() {
        return nbTotalEpisodesBought;
    }

    public Integer getNbTotalToBoughtEpisodes() {
        return nbTotalToBoughtEpisodes;
    }

    public String getPackInformation() {
        return packInformation;
    }

    public Integer getPercentageComplete() {
        return percentageComplete;
    }

    public Integer getPriceForAuthenticatedUsers() {
        return priceForAuthenticatedUsers;
    }

    public String getShortName() {
        return shortName;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Integer getStrikedPrice() {
        return strikedPrice;
    }

    public Integer getTotalPrice() {
        return totalPrice;
    }

    public Integer getnBTotalEpisodesToReceive() {
        return nBTotalEpisodesToReceive;
    }

    public boolean isARealSeason() {
        return isARealSeason;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAllowToBuySeason() {
        return allowToBuySeason;
    }

    public boolean isAlreadyBought() {
        return alreadyBought;
    }

    public boolean isArc() {
        return isArc;
    }

    public void setARealSeason(boolean ARealSeason) {
        isARealSeason = ARealSeason;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAllowToBuySeason(boolean allowToBuySeason) {
        this.allowToBuySeason = allowToBuySeason;
    }

    public void setAlreadyBought(boolean alreadyBought) {
        this.alreadyBought = alreadyBought;
    }

    public void setArc(boolean arc) {
        isArc = arc;
    }

    public void setCollectionEpisodes(ArrayList<PublicCollectionEpisodeItem> collectionEpisodes) {
        this.collectionEpisodes = collectionEpisodes;
    }

    public void setDiscountAppliedSeason(Integer discountAppliedSeason) {
        this.discountAppliedSeason = discountAppliedSeason;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setIdSeason(Integer idSeason) {
        this.idSeason = idSeason;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNbTotalEpisodes(Integer nbTotalEpisodes) {
        this.nbTotalEpisodes = nbTotalEpisodes;
    }

    public void setNbTotalEpisodesBought(Integer nbTotalEpisodesBought) {
        this.nbTotalEpisodesBought = nbTotalEpisodesBought;
    }

    public void setNbTotalToBoughtEpisodes(Integer nbTotalToBoughtEpisodes) {
        this.nbTotalToBoughtEpisodes = nbTotalToBoughtEpisodes;
    }

    public void setPackInformation(String packInformation) {
        this.packInformation = packInformation;
    }

    public void setPercentageComplete(Integer percentageComplete) {
        this.percentageComplete = percentageComplete;
    }

    public void setPriceForAuthenticatedUsers(Integer priceForAuthenticatedUsers) {
        this.priceForAuthenticatedUsers = priceForAuthenticatedUsers;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setStrikedPrice(Integer strikedPrice) {
        this.strikedPrice = strikedPrice;
    }

    public void setTotalPrice(Integer totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setnBTotalEpisodesToReceive(Integer nBTotalEpisodesToReceive) {
        this.nBTotalEpisodesToReceive = nBTotalEpisodesToReceive;
    }
}
