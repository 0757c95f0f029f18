package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Season with its episode list. The counts, percentages and prices below are recomputed from the
 * episodes on every call, and the matching stored fields are only carried through parcels.
 */
public class CatalogueSeason extends Season implements Parcelable {

    /** @type Array of object */
    private ArrayList<CatalogueEpisodeItem> episodes;


    public static final Creator<CatalogueSeason> CREATOR = new Creator<CatalogueSeason>() {
        @Override
        public CatalogueSeason createFromParcel(Parcel in) {
            return new CatalogueSeason(in);
        }

        @Override
        public CatalogueSeason[] newArray(int size) {
            return new CatalogueSeason[size];
        }
    };

    public CatalogueSeason(ArrayList<CatalogueEpisodeItem> episodes) {
        this.episodes = episodes;
    }

    /** @type integer. Corresponds to the number of active episodes  */
    private Integer nbTotalEpisodes;

    /** @type integer. Corresponds to the number of episode that have been bought  */
    private Integer nbTotalEpisodesBought;

    /** @type integer. Corresponds to the number of episode to be bought  */
    private Integer nbTotalToBoughtEpisodes;

    /** @type integer. Corresponds to the percentage of purchases made  */
    private Integer percentageComplete;

    /** @type integer. Real percentage of purchases made on the season  */
    private Integer truePercentageComplete;

    /** @type integer. Corresponds to the price for authenticated users  */
    private Integer priceForAuthenticatedUsers;

    /** @type integer. Corresponds to the number of episode to be received  */
    private Integer nbTotalEpisodesToReceive;

    /** @type integer. Corresponds to the Discount applied  */
    private Integer discountAppliedSeason;

    /** @type boolean. Determine if the dtr is available for this season  */
    private boolean isDtrAvailable;

    /** @type Integer */
    private Integer adaptationType;

    /**
     * The read order must match writeToParcel field for field. readValue and writeValue keep null
     * Integers as null.
     */
    protected CatalogueSeason(Parcel in) {
        // A list written as null reads back as null.
        episodes = in.createTypedArrayList(CatalogueEpisodeItem.CREATOR);
        nbTotalEpisodes = (Integer) in.readValue(Integer.class.getClassLoader());
        nbTotalEpisodesBought = (Integer) in.readValue(Integer.class.getClassLoader());
        nbTotalToBoughtEpisodes = (Integer) in.readValue(Integer.class.getClassLoader());
        percentageComplete = (Integer) in.readValue(Integer.class.getClassLoader());
        truePercentageComplete = (Integer) in.readValue(Integer.class.getClassLoader());
        priceForAuthenticatedUsers = (Integer) in.readValue(Integer.class.getClassLoader());
        nbTotalEpisodesToReceive = (Integer) in.readValue(Integer.class.getClassLoader());
        discountAppliedSeason = (Integer) in.readValue(Integer.class.getClassLoader());
        isDtrAvailable = in.readByte() != 0;
        adaptationType = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public CatalogueSeason() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(episodes);
        dest.writeValue(nbTotalEpisodes);
        dest.writeValue(nbTotalEpisodesBought);
        dest.writeValue(nbTotalToBoughtEpisodes);
        dest.writeValue(percentageComplete);
        dest.writeValue(truePercentageComplete);
        dest.writeValue(priceForAuthenticatedUsers);
        dest.writeValue(nbTotalEpisodesToReceive);
        dest.writeValue(discountAppliedSeason);
        dest.writeByte((byte) (isDtrAvailable ? 1 : 0));
        dest.writeValue(adaptationType);
    }

    public Integer getAdaptationType() {
        return adaptationType;
    }

    // Number of total bought episodes

    public Integer getNbTotalEpisodesBought() {
        // Every getter that loops over episodes needs a non-null list and throws
        // NullPointerException otherwise, for example after the no-argument constructor.
        Integer nbTotalEpisodesBought = 0;

        for (CatalogueEpisodeItem episodeItem : episodes) {

            // Only active episodes are counted
            if(episodeItem.isActive()) {

                // Number of bought episodes
                if (episodeItem.isAlreadyBought()) {
                    nbTotalEpisodesBought += 1;
                }

            }
        }

        return nbTotalEpisodesBought;
    }

    // Number of total to be bought episodes

    public Integer getNbTotalToBoughtEpisodes() {
        Integer nbTotalEpisodesToBought = 0;

        for (CatalogueEpisodeItem episodeItem : episodes) {

            // Only active episodes are counted
            if(episodeItem.isActive()) {

                // Number of episodes with a premium price
                if (episodeItem.getPremiumPrice() > 0) {
                    nbTotalEpisodesToBought += 1;
                }

            }
        }

        return nbTotalEpisodesToBought;
    }

    // Percentage of purchases made (Episode purchased by the user have a 100% base)

    public Integer getPercentageComplete() {
        int percentageComplete;

        // Integer division truncates, so 2 bought out of 3 priced gives 66. The cap is needed
        // because bought episodes need not be priced: 5 bought out of 4 priced would give 125 and
        // is capped to 100.
        if (this.getNbTotalToBoughtEpisodes() > 0) {
            percentageComplete = this.getNbTotalEpisodesBought() * 100 / this.getNbTotalToBoughtEpisodes();
            percentageComplete = Math.min(100, percentageComplete);
        } else {
            percentageComplete = 0;
        }

        return percentageComplete;
    }

    // Real percentage of purchases made

    public Integer getTruePercentageComplete() {
        int percentageComplete;

        // The divisor is getNumberEpisodes, not the active-only count from getNbTotalEpisodes. For
        // example, 2 bought out of 8 gives 25.
        if (this.getNumberEpisodes() > 0) {
            percentageComplete = this.getNbTotalEpisodesBought() * 100 / this.getNumberEpisodes();
            percentageComplete = Math.min(100, percentageComplete);
        } else {
            percentageComplete = 0;
        }

        return percentageComplete;
    }

    // Price for authenticated users

    public Integer getPriceForAuthenticatedUsers() {
        int priceForAuthenticatedUsers;

        // A zero percentage returns the full total price. Because the percentage truncates, 1
        // bought out of 101 priced also gives 0 and so the full price. Otherwise the bought prices
        // are taken off the total, floored at 0: 20 - 6 = 14.
        if (this.getPercentageComplete() == 0) {
            priceForAuthenticatedUsers = this.getTotalPrice();
        } else {
            int totalPrice = 0;

            // bought episodes
            for (CatalogueEpisodeItem episodeItem : this.episodes) {

                // Only active episodes are counted
                if(episodeItem.isActive()) {

                    // Sum of prices of bought episodes
                    if (episodeItem.isAlreadyBought()) {
                        totalPrice += episodeItem.getPremiumPrice();
                    }

                }
            }

            if (this.getTotalPrice() - totalPrice > 0) {
                priceForAuthenticatedUsers = this.getTotalPrice() - totalPrice;
            } else {
                priceForAuthenticatedUsers = 0;
            }
        }

        return priceForAuthenticatedUsers;
    }

    public Integer getDiscountAppliedSeason() {
        int totalPrice;
        // This is the sum of bought active episode prices minus getPriceForAuthenticatedUsers, and
        // it can be negative, e.g. 6 - 14 = -8.
        int priceAuthenticatedUser = this.getPriceForAuthenticatedUsers();

        totalPrice = 0;

        // Calcul of total price without discount

        // Bought episodes
        for (CatalogueEpisodeItem episodeItem : this.episodes) {

            // Only active episodes are counted
            if(episodeItem.isActive()) {

                // Sum of prices of bought episodes
                if (episodeItem.isAlreadyBought()) {
                    totalPrice += episodeItem.getPremiumPrice();
                }

            }
        }

        return totalPrice - priceAuthenticatedUser;
    }

    // Number of total episodes

    public Integer getNbTotalEpisodes() {
        // Only active episodes are counted, unlike getNumberEpisodes used for the true percentage.
        Integer nbTotalEpisodes = 0;

        for (CatalogueEpisodeItem episodeItem : this.episodes) {

            // Only active episodes are counted
            if(episodeItem.isActive()) {

                nbTotalEpisodes += 1;

            }
        }

        return nbTotalEpisodes;
    }

    // Number of total episodes to be received

    public Integer getNbTotalEpisodesToReceive() {
        // This can be negative when more episodes are bought than have a premium price, e.g. 3
        // priced and 4 bought gives -1.
        return this.getNbTotalToBoughtEpisodes() - this.getNbTotalEpisodesBought();
    }

    public ArrayList<CatalogueEpisodeItem> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(ArrayList<CatalogueEpisodeItem> episodes) {
        this.episodes = episodes;
    }
}
