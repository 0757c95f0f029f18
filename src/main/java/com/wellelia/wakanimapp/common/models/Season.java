/*
 * Base model for a season or arc of a show: its names, its dates, its purchase and pricing details
 * and its status flags. It declares Parcelable but writes nothing itself, so each concrete
 * subclass must supply writeToParcel, describeContents and its own CREATOR. All fields are
 * private, so a subclass can reach them only through the getters and setters here. Nullable data
 * uses Integer and Date, while flags use primitive booleans.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcelable;

import java.util.Date;

/**
 * Being abstract, this class is never parcelled or created directly; only its subclasses are.
 */
public abstract class Season implements Parcelable {
    private String name;
    private String shortName;
    private boolean isARealSeason;
    private Date startDate;
    private Date endDate;
    private boolean active;
    /**
     * Integer rather than int, so an id, a price or an episode count that was never set reads back
     * as null; callers must check for null before unboxing.
     */
    private Integer idSeason;
    private boolean allowToBuySeason;
    private String packInformation;
    private boolean isArc;
    private Integer totalPrice;
    private Integer strikedPrice;
    private Integer numberEpisodes;
    private boolean alreadyBought;
    private boolean isSimulcast;

    /**
     * Leaves every object field null and every boolean false until the setters run.
     */
    public Season() {
    }

    /**
     * Stores the arguments as given, with no checks: null dates, null prices or an endDate before
     * startDate are all accepted.
     */
    public Season(String name, String shortName, boolean isARealSeason, Date startDate, Date endDate, boolean active, Integer idSeason, boolean allowToBuySeason, String packInformation, boolean isArc, Integer totalPrice, Integer strikedPrice, Integer numberEpisodes, boolean alreadyBought, boolean isSimulcast) {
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
        this.numberEpisodes = numberEpisodes;
        this.alreadyBought = alreadyBought;
        this.isSimulcast = isSimulcast;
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

    public Integer getNumberEpisodes() {
        return numberEpisodes;
    }

    public String getPackInformation() {
        return packInformation;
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

    public boolean isSimulcast() {
        return isSimulcast;
    }

    /**
     * The setter names drop the is prefix of their fields (isARealSeason, isArc, isSimulcast), so
     * a bean-style mapper sees these as plain boolean properties.
     */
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

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setIdSeason(Integer idSeason) {
        this.idSeason = idSeason;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberEpisodes(Integer numberEpisodes) {
        this.numberEpisodes = numberEpisodes;
    }

    public void setPackInformation(String packInformation) {
        this.packInformation = packInformation;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSimulcast(boolean simulcast) {
        isSimulcast = simulcast;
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

}
