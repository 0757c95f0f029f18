/*
 * Holds one catalogue episode as a mutable bean that Android can pass between components through a
 * Parcel. Plain fields are filled by the full constructor or by setters, while a few getters
 * derive their result on every call from the current clock, the tag list or the image path.
 * writeToParcel and the Parcel constructor must handle exactly the same fields in exactly the same
 * order, with null dates stored as -1 and booleans stored as single bytes. Several fields
 * (tagsList, trueImageUrl, the two day counts and the four have flags) travel through the Parcel,
 * but only the Parcel constructor assigns them, plus getTagsList for tagsList.
 */
package com.wellelia.wakanimapp.common.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.view.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implementing Parcelable lets instances be put into an Intent or Bundle and rebuilt on the other
 * side from the same field sequence.
 */
public class CatalogueEpisodeItem implements Parcelable {

    /**
     * Parcelable requires this public static CREATOR. Framework calls such as createTypedArrayList
     * and readParcelable use it, and it simply delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<CatalogueEpisodeItem> CREATOR = new Parcelable.Creator<CatalogueEpisodeItem>() {
        @Override
        public CatalogueEpisodeItem createFromParcel(Parcel source) {
            return new CatalogueEpisodeItem(source);
        }

        @Override
        public CatalogueEpisodeItem[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework then fills
            // element by element.
            return new CatalogueEpisodeItem[size];
        }
    };
    private String title;
    /**
     * Boxed so that "no number" can be null. It is parcelled with writeValue and readValue, which
     * carry a null through intact.
     */
    private Integer numero;
    /**
     * Every Date field is parcelled as epoch milliseconds, with -1 meaning null.
     */
    private Date plannedBroadcastingUTC;
    /**
     * The start and end pairs below are the windows that isHaveFree, isHaveNoAds, isHavePremium
     * and isHaveSVOD test against the current moment.
     */
    private Date availableFreeStartUTC;
    private Date availableFreeEndUTC;
    private Date availablePassNoAdStartUTC;
    private Date availablePassNoAdEndUTC;
    private Date availablePremiumStartUTC;
    private Date availablePremiumEndUTC;
    private Date availableSVODStartUTC;
    private Date availableSVODEndUTC;
    private String availableLanguages;
    /**
     * The source list that getTagsList filters and joins on each call.
     */
    private ArrayList<Tags> tags;
    private Integer id;
    private String url;
    private String imageUrl;
    /**
     * A primitive, so it defaults to 0.0 when never set and is parcelled with writeDouble.
     */
    private double rating;
    private boolean active;
    private boolean alreadyViewed;
    private Integer playTime;
    private Integer duration;
    private String metaDescription;
    private String shortTitle;
    private String metaTitle;
    private Integer premiumPrice;
    private boolean enableStreaming;
    private boolean enableDownloadNoDRM;
    private String episodePremiumDLMobile;
    private String episodePremiumDL720p;
    private String episodePremiumDL1080p;
    private String episodePremiumStreaming;
    private String episodeSVODStreaming;
    private Integer nbActivationStreaming;
    private Integer nbActivationDownload;
    private String episodeFreeStreaming;
    private String episodeNoAdStreaming;
    private String episodeDLFreeSD;
    private String episodeDLFreeHD;
    private Date endDateBought;
    private String midRollTime;
    private Date alreadyViewedDate;
    private boolean alreadyBought;

    /**
     * A cache that every getTagsList call overwrites; apart from that, only the Parcel constructor
     * assigns it.
     */
    private String tagsList;
    /**
     * Only the Parcel constructor assigns this field. getTrueImageUrl rebuilds its URL from
     * imageUrl and never reads it.
     */
    private String trueImageUrl;

    /**
     * Only the Parcel constructor assigns this field. The isVisibleForEndUser method computes its
     * answer from the four have flags and does not read it.
     */
    private boolean isVisibleForEndUser;

    /**
     * Only the Parcel constructor assigns this field. getNbDaysAvailableFree computes from
     * availableFreeEndUTC instead of returning it.
     */
    private Integer nbDaysAvailableFree;

    /**
     * Only the Parcel constructor assigns this field. getNbDaysAvailableNoAd computes from
     * availablePassNoAdEndUTC instead of returning it.
     */
    private Integer nbDaysAvailableNoAd;

    /**
     * These four flags are assigned only when rebuilding from a Parcel. The isHave... methods
     * compute from dates and never write them, yet isVisibleForEndUser reads these flags.
     */
    private boolean haveFree;
    private boolean haveNoAds;
    private boolean haveSVOD;
    private boolean havePremium;

    private boolean isDtrAvailable;

    private Integer nextEpisodeId;
    private Integer previousEpisodeId;

    /**
     * Nullable. It is parcelled as a typed list through ParsedLeaps.CREATOR, as subtitles is
     * through Subtitle.CREATOR.
     */
    private ArrayList<ParsedLeaps> parsedLeaps;
    private ArrayList<Subtitle> subtitles;

    /**
     * Leaves every object field null and every primitive false or 0. The isHave... methods
     * therefore throw until their window dates are set.
     */
    public CatalogueEpisodeItem(){}

    /**
     * Stores the given references as they are, with no copies, so later changes to the passed
     * lists or dates show through. tagsList, trueImageUrl, isVisibleForEndUser, the day counts and
     * the four have flags are not parameters and keep their defaults.
     */
    public CatalogueEpisodeItem(String title, Integer numero, Date plannedBroadcastingUTC, Date availableFreeStartUTC, Date availableFreeEndUTC, Date availablePassNoAdStartUTC, Date availablePassNoAdEndUTC, Date availablePremiumStartUTC, Date availablePremiumEndUTC, Date availableSVODStartUTC, Date availableSVODEndUTC, String availableLanguages, ArrayList<Tags> tags, Integer id, String url, String imageUrl, double rating, boolean active, boolean alreadyViewed, Integer playTime, Integer duration, String metaDescription, String shortTitle, String metaTitle, Integer premiumPrice, boolean enableStreaming, boolean enableDownloadNoDRM, String episodePremiumDLMobile, String episodePremiumDL720p, String episodePremiumDL1080p, String episodePremiumStreaming, String episodeSVODStreaming, Integer nbActivationStreaming, Integer nbActivationDownload, String episodeFreeStreaming, String episodeNoAdStreaming, String episodeDLFreeSD, String episodeDLFreeHD, Date endDateBought, String midRollTime, Date alreadyViewedDate, boolean alreadyBought, boolean isDtrAvailable, Integer nextEpisodeId, Integer previousEpisodeId, ArrayList<ParsedLeaps> parsedLeaps, ArrayList<Subtitle> subtitles) {
        this.title = title;
        this.numero = numero;
        this.plannedBroadcastingUTC = plannedBroadcastingUTC;
        this.availableFreeStartUTC = availableFreeStartUTC;
        this.availableFreeEndUTC = availableFreeEndUTC;
        this.availablePassNoAdStartUTC = availablePassNoAdStartUTC;
        this.availablePassNoAdEndUTC = availablePassNoAdEndUTC;
        this.availablePremiumStartUTC = availablePremiumStartUTC;
        this.availablePremiumEndUTC = availablePremiumEndUTC;
        this.availableSVODStartUTC = availableSVODStartUTC;
        this.availableSVODEndUTC = availableSVODEndUTC;
        this.availableLanguages = availableLanguages;
        this.tags = tags;
        this.id = id;
        this.url = url;
        this.imageUrl = imageUrl;
        this.rating = rating;
        this.active = active;
        this.alreadyViewed = alreadyViewed;
        this.playTime = playTime;
        this.duration = duration;
        this.metaDescription = metaDescription;
        this.shortTitle = shortTitle;
        this.metaTitle = metaTitle;
        this.premiumPrice = premiumPrice;
        this.enableStreaming = enableStreaming;
        this.enableDownloadNoDRM = enableDownloadNoDRM;
        this.episodePremiumDLMobile = episodePremiumDLMobile;
        this.episodePremiumDL720p = episodePremiumDL720p;
        this.episodePremiumDL1080p = episodePremiumDL1080p;
        this.episodePremiumStreaming = episodePremiumStreaming;
        this.episodeSVODStreaming = episodeSVODStreaming;
        this.nbActivationStreaming = nbActivationStreaming;
        this.nbActivationDownload = nbActivationDownload;
        this.episodeFreeStreaming = episodeFreeStreaming;
        this.episodeNoAdStreaming = episodeNoAdStreaming;
        this.episodeDLFreeSD = episodeDLFreeSD;
        this.episodeDLFreeHD = episodeDLFreeHD;
        this.endDateBought = endDateBought;
        this.midRollTime = midRollTime;
        this.alreadyViewedDate = alreadyViewedDate;
        this.alreadyBought = alreadyBought;
        this.isDtrAvailable = isDtrAvailable;
        this.nextEpisodeId = nextEpisodeId;
        this.previousEpisodeId = previousEpisodeId;
        this.parsedLeaps = parsedLeaps;
        this.subtitles = subtitles;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch shifts every later
     * read and yields wrong values or an exception.
     */
    protected CatalogueEpisodeItem(Parcel in) {
        this.title = in.readString();
        // readValue with Integer's class loader pairs with writeValue, which tags the type, so a
        // null numero comes back as null.
        this.numero = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpPlannedBroadcastingUTC = in.readLong();
        // -1 is the null marker from writeToParcel. A Date whose time is exactly -1 ms would also
        // read back as null.
        this.plannedBroadcastingUTC = tmpPlannedBroadcastingUTC == -1 ? null : new Date(tmpPlannedBroadcastingUTC);
        long tmpAvailableFreeStartUTC = in.readLong();
        this.availableFreeStartUTC = tmpAvailableFreeStartUTC == -1 ? null : new Date(tmpAvailableFreeStartUTC);
        long tmpAvailableFreeEndUTC = in.readLong();
        this.availableFreeEndUTC = tmpAvailableFreeEndUTC == -1 ? null : new Date(tmpAvailableFreeEndUTC);
        long tmpAvailablePassNoAdStartUTC = in.readLong();
        this.availablePassNoAdStartUTC = tmpAvailablePassNoAdStartUTC == -1 ? null : new Date(tmpAvailablePassNoAdStartUTC);
        long tmpAvailablePassNoAdEndUTC = in.readLong();
        this.availablePassNoAdEndUTC = tmpAvailablePassNoAdEndUTC == -1 ? null : new Date(tmpAvailablePassNoAdEndUTC);
        long tmpAvailablePremiumStartUTC = in.readLong();
        this.availablePremiumStartUTC = tmpAvailablePremiumStartUTC == -1 ? null : new Date(tmpAvailablePremiumStartUTC);
        long tmpAvailablePremiumEndUTC = in.readLong();
        this.availablePremiumEndUTC = tmpAvailablePremiumEndUTC == -1 ? null : new Date(tmpAvailablePremiumEndUTC);
        long tmpAvailableSVODStartUTC = in.readLong();
        this.availableSVODStartUTC = tmpAvailableSVODStartUTC == -1 ? null : new Date(tmpAvailableSVODStartUTC);
        long tmpAvailableSVODEndUTC = in.readLong();
        this.availableSVODEndUTC = tmpAvailableSVODEndUTC == -1 ? null : new Date(tmpAvailableSVODEndUTC);
        this.availableLanguages = in.readString();
        // Returns null when writeTypedList was given null; otherwise it rebuilds each element
        // through Tags.CREATOR.
        this.tags = in.createTypedArrayList(Tags.CREATOR);
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.url = in.readString();
        this.imageUrl = in.readString();
        this.rating = in.readDouble();
        // Booleans arrive as one byte. writeToParcel writes 1 or 0, and any non-zero byte reads as
        // true.
        this.active = in.readByte() != 0;
        this.alreadyViewed = in.readByte() != 0;
        this.playTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.metaDescription = in.readString();
        this.shortTitle = in.readString();
        this.metaTitle = in.readString();
        this.premiumPrice = (Integer) in.readValue(Integer.class.getClassLoader());
        this.enableStreaming = in.readByte() != 0;
        this.enableDownloadNoDRM = in.readByte() != 0;
        this.episodePremiumDLMobile = in.readString();
        this.episodePremiumDL720p = in.readString();
        this.episodePremiumDL1080p = in.readString();
        this.episodePremiumStreaming = in.readString();
        this.episodeSVODStreaming = in.readString();
        this.nbActivationStreaming = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nbActivationDownload = (Integer) in.readValue(Integer.class.getClassLoader());
        this.episodeFreeStreaming = in.readString();
        this.episodeNoAdStreaming = in.readString();
        this.episodeDLFreeSD = in.readString();
        this.episodeDLFreeHD = in.readString();
        long tmpEndDateBought = in.readLong();
        this.endDateBought = tmpEndDateBought == -1 ? null : new Date(tmpEndDateBought);
        this.midRollTime = in.readString();
        long tmpAlreadyViewedDate = in.readLong();
        this.alreadyViewedDate = tmpAlreadyViewedDate == -1 ? null : new Date(tmpAlreadyViewedDate);
        this.alreadyBought = in.readByte() != 0;
        // The derived fields are restored here even though their getters recompute rather than
        // return them.
        this.tagsList = in.readString();
        this.trueImageUrl = in.readString();
        this.isVisibleForEndUser = in.readByte() != 0;
        this.nbDaysAvailableFree = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nbDaysAvailableNoAd = (Integer) in.readValue(Integer.class.getClassLoader());
        this.haveFree = in.readByte() != 0;
        this.haveNoAds = in.readByte() != 0;
        this.haveSVOD = in.readByte() != 0;
        this.havePremium = in.readByte() != 0;
        this.isDtrAvailable = in.readByte() != 0;

        // Both neighbour ids may be null and survive the round trip as null through readValue.
        this.nextEpisodeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.previousEpisodeId = (Integer) in.readValue(Integer.class.getClassLoader());

        // The two typed lists are read last, mirroring their position at the end of writeToParcel.
        this.parsedLeaps = in.createTypedArrayList(ParsedLeaps.CREATOR);
        this.subtitles = in.createTypedArrayList(Subtitle.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The sequence of writes here is the wire format that the Parcel constructor reads; a new
        // field must be added at the same position in both places.
        dest.writeString(this.title);
        dest.writeValue(this.numero);
        // For example, a Date at 1000 ms writes 1000 and a null Date writes -1, which the reader
        // turns back into null.
        dest.writeLong(this.plannedBroadcastingUTC != null ? this.plannedBroadcastingUTC.getTime() : -1);
        dest.writeLong(this.availableFreeStartUTC != null ? this.availableFreeStartUTC.getTime() : -1);
        dest.writeLong(this.availableFreeEndUTC != null ? this.availableFreeEndUTC.getTime() : -1);
        dest.writeLong(this.availablePassNoAdStartUTC != null ? this.availablePassNoAdStartUTC.getTime() : -1);
        dest.writeLong(this.availablePassNoAdEndUTC != null ? this.availablePassNoAdEndUTC.getTime() : -1);
        dest.writeLong(this.availablePremiumStartUTC != null ? this.availablePremiumStartUTC.getTime() : -1);
        dest.writeLong(this.availablePremiumEndUTC != null ? this.availablePremiumEndUTC.getTime() : -1);
        dest.writeLong(this.availableSVODStartUTC != null ? this.availableSVODStartUTC.getTime() : -1);
        dest.writeLong(this.availableSVODEndUTC != null ? this.availableSVODEndUTC.getTime() : -1);
        dest.writeString(this.availableLanguages);
        // writeTypedList accepts a null list and records it, so createTypedArrayList on the
        // reading side returns null.
        dest.writeTypedList(this.tags);
        dest.writeValue(this.id);
        dest.writeString(this.url);
        dest.writeString(this.imageUrl);
        dest.writeDouble(this.rating);
        // Each boolean becomes a single byte, 1 for true and 0 for false.
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.alreadyViewed ? (byte) 1 : (byte) 0);
        dest.writeValue(this.playTime);
        dest.writeValue(this.duration);
        dest.writeString(this.metaDescription);
        dest.writeString(this.shortTitle);
        dest.writeString(this.metaTitle);
        dest.writeValue(this.premiumPrice);
        dest.writeByte(this.enableStreaming ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableDownloadNoDRM ? (byte) 1 : (byte) 0);
        dest.writeString(this.episodePremiumDLMobile);
        dest.writeString(this.episodePremiumDL720p);
        dest.writeString(this.episodePremiumDL1080p);
        dest.writeString(this.episodePremiumStreaming);
        dest.writeString(this.episodeSVODStreaming);
        dest.writeValue(this.nbActivationStreaming);
        dest.writeValue(this.nbActivationDownload);
        dest.writeString(this.episodeFreeStreaming);
        dest.writeString(this.episodeNoAdStreaming);
        dest.writeString(this.episodeDLFreeSD);
        dest.writeString(this.episodeDLFreeHD);
        dest.writeLong(this.endDateBought != null ? this.endDateBought.getTime() : -1);
        dest.writeString(this.midRollTime);
        dest.writeLong(this.alreadyViewedDate != null ? this.alreadyViewedDate.getTime() : -1);
        dest.writeByte(this.alreadyBought ? (byte) 1 : (byte) 0);
        // Writes the stored field values, not getter results. tagsList is therefore whatever the
        // last getTagsList call or Parcel left, possibly null even when tags is non-empty.
        dest.writeString(this.tagsList);
        dest.writeString(this.trueImageUrl);
        dest.writeByte(this.isVisibleForEndUser ? (byte) 1 : (byte) 0);
        dest.writeValue(this.nbDaysAvailableFree);
        dest.writeValue(this.nbDaysAvailableNoAd);
        dest.writeByte(this.haveFree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.haveNoAds ? (byte) 1 : (byte) 0);
        dest.writeByte(this.haveSVOD ? (byte) 1 : (byte) 0);
        dest.writeByte(this.havePremium ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDtrAvailable ? (byte) 1 : (byte) 0);

        // Boxed ids go through writeValue so that null is preserved.
        dest.writeValue(this.nextEpisodeId);
        dest.writeValue(this.previousEpisodeId);

        // The lists are written last; moving them requires the same move in the Parcel
        // constructor.
        dest.writeTypedList(this.parsedLeaps);
        dest.writeTypedList(this.subtitles);
    }

    public Date getAlreadyViewedDate() {
        return alreadyViewedDate;
    }

    public Date getAvailableFreeEndUTC() {
        return availableFreeEndUTC;
    }

    public Date getAvailableFreeStartUTC() {
        return availableFreeStartUTC;
    }

    public String getAvailableLanguages() {
        return availableLanguages;
    }

    public Date getAvailablePassNoAdEndUTC() {
        return availablePassNoAdEndUTC;
    }

    public Date getAvailablePassNoAdStartUTC() {
        return availablePassNoAdStartUTC;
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

    public Integer getDuration() {
        return duration;
    }

    /**
     * Returns the stored reference itself, so a caller mutating the Date changes this object; the
     * same holds for every Date and list getter here.
     */
    public Date getEndDateBought() {
        return endDateBought;
    }

    public String getEpisodeDLFreeHD() {
        return episodeDLFreeHD;
    }

    public String getEpisodeDLFreeSD() {
        return episodeDLFreeSD;
    }

    public String getEpisodeFreeStreaming() {
        return episodeFreeStreaming;
    }

    public String getEpisodeNoAdStreaming() {
        return episodeNoAdStreaming;
    }

    public String getEpisodePremiumDL1080p() {
        return episodePremiumDL1080p;
    }

    public String getEpisodePremiumDL720p() {
        return episodePremiumDL720p;
    }

    public String getEpisodePremiumDLMobile() {
        return episodePremiumDLMobile;
    }

    public String getEpisodePremiumStreaming() {
        return episodePremiumStreaming;
    }

    public String getEpisodeSVODStreaming() {
        return episodeSVODStreaming;
    }

    public Integer getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMetaDescription() {
        return metaDescription;
    }

    public String getMetaTitle() {
        return metaTitle;
    }

    public String getMidRollTime() {
        return midRollTime;
    }

    public Integer getNbActivationDownload() {
        return nbActivationDownload;
    }

    public Integer getNbActivationStreaming() {
        return nbActivationStreaming;
    }

    /**
     * Ignores the nbDaysAvailableFree field. It passes the free window's end date and a fresh
     * current Date to Tools.daysBetween, so the value changes with the clock, and a null end date
     * is passed along as is.
     */
    public Integer getNbDaysAvailableFree() {
        return Tools.daysBetween(this.availableFreeEndUTC, new Date());
    }

    /**
     * Computes live, like getNbDaysAvailableFree, but from the pass no-ad window's end date; the
     * stored nbDaysAvailableNoAd is not read.
     */
    public Integer getNbDaysAvailableNoAd() {
        return Tools.daysBetween(this.availablePassNoAdEndUTC, new Date());
    }

    public Integer getNextEpisodeId() {
        return nextEpisodeId;
    }

    public Integer getNumero() {
        return numero;
    }

    /**
     * Returns the live list, so adding or removing entries through it alters this object and what
     * writeToParcel later writes.
     */
    public ArrayList<ParsedLeaps> getParsedLeaps() {
        return parsedLeaps;
    }

    public Date getPlannedBroadcastingUTC() {
        return plannedBroadcastingUTC;
    }

    public Integer getPlayTime() {
        return playTime;
    }

    public Integer getPremiumPrice() {
        return premiumPrice;
    }

    public Integer getPreviousEpisodeId() {
        return previousEpisodeId;
    }

    public double getRating() {
        return rating;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public ArrayList<Subtitle> getSubtitles() {
        return subtitles;
    }

    /**
     * Returns the live list that getTagsList filters, so changes made through it affect the next
     * joined string.
     */
    public ArrayList<Tags> getTags() {
        return tags;
    }

    /**
     * Rebuilds the joined tag text on each call and also stores it in tagsList, which
     * writeToParcel then writes.
     */
    public String getTagsList() {
        // Reset first so a value left by an earlier call or by a Parcel is not returned when tags
        // is now null or yields no text.
        tagsList = null;
        if (this.tags != null) {
            List<String> list = new ArrayList<>();
            for (Tags tag : this.tags) {
                // Skips icon tags and inactive tags. For example, icon A, active B, inactive C and
                // active D give "B | D".
                if (!tag.isIcon() && tag.isActive()) {
                    list.add(tag.getText());
                }
            }
            // An empty filtered list leaves the result null rather than an empty string.
            if (!list.isEmpty()) {
                tagsList = TextUtils.join(" | ", list);
            }
        }
        return tagsList;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Prefixes imageUrl with a fixed image path, then Uri.encode percent-encodes every character
     * that is neither unreserved nor in the second argument. Slashes, "?" and "%" stay as they
     * are, while a space in imageUrl becomes "%20". A null imageUrl is appended as the text "null"
     * by string concatenation.
     */
    public String getTrueImageUrl() {
        return Uri.encode("https://images.example/image/upload/f_webp,q_auto/cdn1/movies-pictures/" + imageUrl, "!*'();:@&=+$,/?%#[]");
    }

    public String getUrl() {
        return url;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isAlreadyBought() {
        return alreadyBought;
    }

    public boolean isAlreadyViewed() {
        return alreadyViewed;
    }

    public boolean isDtrAvailable() {
        return isDtrAvailable;
    }

    public boolean isEnableDownloadNoDRM() {
        return enableDownloadNoDRM;
    }

    public boolean isEnableStreaming() {
        return enableStreaming;
    }

    /**
     * True only when the current moment lies strictly inside the free window. With a start at
     * 10:00 and an end at 12:00, a time of 11:00 gives true, while exactly 10:00 or 12:00 gives
     * false. Both dates must be non-null, or before or after throws NullPointerException.
     */
    public boolean isHaveFree() {
        // Date holds an absolute instant, so comparing it with the UTC-named fields compares
        // instants regardless of the device time zone.
        Date date = Calendar.getInstance().getTime();
        return this.availableFreeStartUTC.before(date) && this.availableFreeEndUTC.after(date);
    }

    /**
     * Same strict-inside rule as isHaveFree, applied to the pass no-ad window; both of its dates
     * must be non-null.
     */
    public boolean isHaveNoAds() {
        Date date = Calendar.getInstance().getTime();
        return this.availablePassNoAdStartUTC.before(date) && this.availablePassNoAdEndUTC.after(date);
    }

    /**
     * Same strict-inside rule, applied to the premium window; a null start or end throws.
     */
    public boolean isHavePremium() {
        Date date = Calendar.getInstance().getTime();
        return this.availablePremiumStartUTC.before(date) && this.availablePremiumEndUTC.after(date);
    }

    /**
     * Same strict-inside rule, applied to the SVOD window; a null start or end throws.
     */
    public boolean isHaveSVOD() {
        Date date = Calendar.getInstance().getTime();
        return this.availableSVODStartUTC.before(date) && this.availableSVODEndUTC.after(date);
    }

    /**
     * Reads the four stored have flags, not the date-based isHave... methods. On an object never
     * rebuilt from a Parcel, all four flags are false and so is the result.
     */
    public boolean isVisibleForEndUser() {
        return haveFree || havePremium || haveNoAds || haveSVOD;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAlreadyBought(boolean alreadyBought) {
        this.alreadyBought = alreadyBought;
    }

    public void setAlreadyViewed(boolean alreadyViewed) {
        this.alreadyViewed = alreadyViewed;
    }

    /**
     * Independent of the alreadyViewed flag; neither setter updates the other.
     */
    public void setAlreadyViewedDate(Date alreadyViewedDate) {
        this.alreadyViewedDate = alreadyViewedDate;
    }

    /**
     * Takes effect on the next isHaveFree and getNbDaysAvailableFree calls, since both read this
     * field live.
     */
    public void setAvailableFreeEndUTC(Date availableFreeEndUTC) {
        this.availableFreeEndUTC = availableFreeEndUTC;
    }

    /**
     * Takes effect on the next isHaveFree call; setting it to null makes that call throw.
     */
    public void setAvailableFreeStartUTC(Date availableFreeStartUTC) {
        this.availableFreeStartUTC = availableFreeStartUTC;
    }

    public void setAvailableLanguages(String availableLanguages) {
        this.availableLanguages = availableLanguages;
    }

    /**
     * Affects isHaveNoAds and getNbDaysAvailableNoAd on their next call.
     */
    public void setAvailablePassNoAdEndUTC(Date availablePassNoAdEndUTC) {
        this.availablePassNoAdEndUTC = availablePassNoAdEndUTC;
    }

    public void setAvailablePassNoAdStartUTC(Date availablePassNoAdStartUTC) {
        this.availablePassNoAdStartUTC = availablePassNoAdStartUTC;
    }

    /**
     * Affects only isHavePremium, which reads it on each call.
     */
    public void setAvailablePremiumEndUTC(Date availablePremiumEndUTC) {
        this.availablePremiumEndUTC = availablePremiumEndUTC;
    }

    public void setAvailablePremiumStartUTC(Date availablePremiumStartUTC) {
        this.availablePremiumStartUTC = availablePremiumStartUTC;
    }

    /**
     * Affects only isHaveSVOD, which reads it on each call.
     */
    public void setAvailableSVODEndUTC(Date availableSVODEndUTC) {
        this.availableSVODEndUTC = availableSVODEndUTC;
    }

    public void setAvailableSVODStartUTC(Date availableSVODStartUTC) {
        this.availableSVODStartUTC = availableSVODStartUTC;
    }

    /**
     * Writes the isDtrAvailable field that isDtrAvailable returns and that writeToParcel writes.
     */
    public void setDtrAvailable(boolean dtrAvailable) {
        isDtrAvailable = dtrAvailable;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setEnableDownloadNoDRM(boolean enableDownloadNoDRM) {
        this.enableDownloadNoDRM = enableDownloadNoDRM;
    }

    public void setEnableStreaming(boolean enableStreaming) {
        this.enableStreaming = enableStreaming;
    }

    public void setEndDateBought(Date endDateBought) {
        this.endDateBought = endDateBought;
    }

    public void setEpisodeDLFreeHD(String episodeDLFreeHD) {
        this.episodeDLFreeHD = episodeDLFreeHD;
    }

    public void setEpisodeDLFreeSD(String episodeDLFreeSD) {
        this.episodeDLFreeSD = episodeDLFreeSD;
    }

    public void setEpisodeFreeStreaming(String episodeFreeStreaming) {
        this.episodeFreeStreaming = episodeFreeStreaming;
    }

    public void setEpisodeNoAdStreaming(String episodeNoAdStreaming) {
        this.episodeNoAdStreaming = episodeNoAdStreaming;
    }

    public void setEpisodePremiumDL1080p(String episodePremiumDL1080p) {
        this.episodePremiumDL1080p = episodePremiumDL1080p;
    }

    public void setEpisodePremiumDL720p(String episodePremiumDL720p) {
        this.episodePremiumDL720p = episodePremiumDL720p;
    }

    public void setEpisodePremiumDLMobile(String episodePremiumDLMobile) {
        this.episodePremiumDLMobile = episodePremiumDLMobile;
    }

    public void setEpisodePremiumStreaming(String episodePremiumStreaming) {
        this.episodePremiumStreaming = episodePremiumStreaming;
    }

    public void setEpisodeSVODStreaming(String episodeSVODStreaming) {
        this.episodeSVODStreaming = episodeSVODStreaming;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Changes what getTrueImageUrl builds, since that getter derives its URL from this field every
     * time.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMetaDescription(String metaDescription) {
        this.metaDescription = metaDescription;
    }

    public void setMetaTitle(String metaTitle) {
        this.metaTitle = metaTitle;
    }

    public void setMidRollTime(String midRollTime) {
        this.midRollTime = midRollTime;
    }

    public void setNbActivationDownload(Integer nbActivationDownload) {
        this.nbActivationDownload = nbActivationDownload;
    }

    public void setNbActivationStreaming(Integer nbActivationStreaming) {
        this.nbActivationStreaming = nbActivationStreaming;
    }

    public void setNextEpisodeId(Integer nextEpisodeId) {
        this.nextEpisodeId = nextEpisodeId;
    }

    public void setNumero(Integer numero) {
        this.numero = numero;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to it show through
     * here.
     */
    public void setParsedLeaps(ArrayList<ParsedLeaps> parsedLeaps) {
        this.parsedLeaps = parsedLeaps;
    }

    public void setPlannedBroadcastingUTC(Date plannedBroadcastingUTC) {
        this.plannedBroadcastingUTC = plannedBroadcastingUTC;
    }

    public void setPlayTime(Integer playTime) {
        this.playTime = playTime;
    }

    public void setPremiumPrice(Integer premiumPrice) {
        this.premiumPrice = premiumPrice;
    }

    public void setPreviousEpisodeId(Integer previousEpisodeId) {
        this.previousEpisodeId = previousEpisodeId;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    /**
     * Stores the caller's list reference; writeToParcel writes it with Subtitle elements as they
     * are at write time.
     */
    public void setSubtitles(ArrayList<Subtitle> subtitles) {
        this.subtitles = subtitles;
    }

    /**
     * Stores the reference; the next getTagsList call filters this list and overwrites tagsList.
     */
    public void setTags(ArrayList<Tags> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * url is separate from imageUrl; changing it does not affect getTrueImageUrl.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
