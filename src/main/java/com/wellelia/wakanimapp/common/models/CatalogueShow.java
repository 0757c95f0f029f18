/*
 * Holds the data of one catalogue show and flattens it into an Android Parcel so it can be passed
 * between components. CREATOR and the Parcel constructor rebuild it, and that constructor must
 * read fields in exactly the order writeToParcel writes them. Besides plain accessors, it derives
 * two values. One is a comma-joined genre string built from the PublicGenre list. The other is a
 * pair of image URLs rebuilt from imageUrl onto an image host path with webp and automatic-quality
 * options, which use the first two letters of the name as a folder when imageUrl holds no cdn1
 * host. CuratedPlaylist nests lists of these objects in its own parcel.
 */
package com.wellelia.wakanimapp.common.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;

public class CatalogueShow implements Parcelable{

    private String name;
    private String imageUrl;
    private String thumbnail;
    private String smallSummary;
    private String copyright;
    private Integer yearBroadcasting;
    private boolean isPopularTitle;
    private String originalName;
    private String author;
    private Integer websiteId;
    private String youtube;
    private String producer;
    private Integer redirectToShowItem;
    private V2_Classification classification;
    private Date startProduction;
    private Integer followedByUsers;
    private Integer idShowItem;
    private String trueImageUrl;
    private Float rating;
    private boolean followedByMe;
    private ArrayList<PublicGenre> genres;
    private String spotLight;
    private Date spotLightEnd;
    private boolean active;
    private Date availableInSVODSince;
    private Date availableInSVODUntil;
    private boolean availableWithSVOD;


    /**
     * Holds the result of the last getGenresList call. The parcel writes and reads this field as
     * it stands, so its parcelled value depends on whether getGenresList ran before writing.
     */
    private String genresList;

    /**
     * Leaves every reference null and every boolean false, so callers must fill the object through
     * the setters.
     */
    public CatalogueShow() {
    }

    /**
     * Stores each argument as given, so the genres list stays shared with the caller. trueImageUrl
     * and genresList are not set here and stay null.
     */
    public CatalogueShow(String name, String imageUrl, String thumbnail, String smallSummary, String copyright, Integer yearBroadcasting, boolean isPopularTitle,
                         String originalName, String author, Integer websiteId, String youtube, String producer, Integer redirectToShowItem,
                         V2_Classification classification, Date startProduction, Integer followedByUsers, Integer idShowItem, Float rating,
                         boolean followedByMe, ArrayList<PublicGenre> genres, String spotLight, Date spotLightEnd, boolean active, Date availableInSVODSince,
                         Date availableInSVODUntil, boolean availableWithSVOD) {
        this.name = name;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.smallSummary = smallSummary;
        this.copyright = copyright;
        this.yearBroadcasting = yearBroadcasting;
        this.isPopularTitle = isPopularTitle;
        this.originalName = originalName;
        this.author = author;
        this.websiteId = websiteId;
        this.youtube = youtube;
        this.producer = producer;
        this.redirectToShowItem = redirectToShowItem;
        this.classification = classification;
        this.startProduction = startProduction;
        this.followedByUsers = followedByUsers;
        this.idShowItem = idShowItem;
        this.rating = rating;
        this.followedByMe = followedByMe;
        this.genres = genres;
        this.spotLight = spotLight;
        this.spotLightEnd = spotLightEnd;
        this.active = active;
        this.availableInSVODSince = availableInSVODSince;
        this.availableInSVODUntil = availableInSVODUntil;
        this.availableWithSVOD = availableWithSVOD;
    }

    /**
     * Reads fields in the same sequence writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later read onto the wrong data.
     */
    protected CatalogueShow(Parcel in) {
        name = in.readString();
        imageUrl = in.readString();
        thumbnail = in.readString();
        smallSummary = in.readString();
        copyright = in.readString();
        // readValue pairs with writeValue and brings back null when null was written, so nullable
        // Integer fields keep their null instead of becoming 0.
        yearBroadcasting = (Integer) in.readValue(Integer.class.getClassLoader());
        // A boolean travels as one byte, and any nonzero byte reads as true.
        isPopularTitle = in.readByte() != 0;
        originalName = in.readString();
        author = in.readString();
        websiteId = (Integer) in.readValue(Integer.class.getClassLoader());
        youtube = in.readString();
        producer = in.readString();
        redirectToShowItem = (Integer) in.readValue(Integer.class.getClassLoader());
        // classification is a nested Parcelable, read with its own class loader so its CREATOR can
        // be found.
        classification = in.readParcelable(V2_Classification.class.getClassLoader());
        // -1 is the marker writeToParcel uses for a null Date, so it maps back to null; any other
        // value is epoch milliseconds.
        long tmpStartProduction = in.readLong();
        startProduction = tmpStartProduction != -1 ? new Date(tmpStartProduction) : null;
        followedByUsers = (Integer) in.readValue(Integer.class.getClassLoader());
        idShowItem = (Integer) in.readValue(Integer.class.getClassLoader());
        trueImageUrl = in.readString();
        rating = (Float) in.readValue(Float.class.getClassLoader());
        followedByMe = in.readByte() != 0;
        // Rebuilds the list through PublicGenre.CREATOR to match writeTypedList. A null list
        // written there comes back as null, not as an empty list.
        genres = in.createTypedArrayList(PublicGenre.CREATOR);
        genresList = in.readString();
        spotLight = in.readString();
        long tmpSpotLightEnd = in.readLong();
        spotLightEnd = tmpSpotLightEnd != -1 ? new Date(tmpSpotLightEnd) : null;
        active = in.readByte() != 0;
        long tmpAvailableInSVODSince = in.readLong();
        availableInSVODSince = tmpAvailableInSVODSince != -1 ? new Date(tmpAvailableInSVODSince) : null;
        long tmpAvailableInSVODUntil = in.readLong();
        availableInSVODUntil = tmpAvailableInSVODUntil != -1 ? new Date(tmpAvailableInSVODUntil) : null;
        availableWithSVOD = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(thumbnail);
        dest.writeString(smallSummary);
        dest.writeString(copyright);
        dest.writeValue(yearBroadcasting);
        dest.writeByte((byte) (isPopularTitle ? 1 : 0));
        dest.writeString(originalName);
        dest.writeString(author);
        dest.writeValue(websiteId);
        dest.writeString(youtube);
        dest.writeString(producer);
        dest.writeValue(redirectToShowItem);
        dest.writeParcelable(classification, flags);
        // A Parcel cannot hold a null long, so a null Date is written as -1L and any other Date as
        // its epoch milliseconds.
        dest.writeLong(startProduction != null ? startProduction.getTime() : -1L);
        dest.writeValue(followedByUsers);
        dest.writeValue(idShowItem);
        dest.writeString(trueImageUrl);
        dest.writeValue(rating);
        dest.writeByte((byte) (followedByMe ? 1 : 0));
        // Writes each PublicGenre through its own writeToParcel, along with a length header that
        // createTypedArrayList uses on the read side.
        dest.writeTypedList(genres);
        dest.writeString(genresList);
        dest.writeString(spotLight);
        dest.writeLong(spotLightEnd != null ? spotLightEnd.getTime() : -1L);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeLong(availableInSVODSince != null ? availableInSVODSince.getTime() : -1L);
        dest.writeLong(availableInSVODUntil != null ? availableInSVODUntil.getTime() : -1L);
        dest.writeByte((byte) (availableWithSVOD ? 1 : 0));
    }

    /**
     * Android uses this to rebuild objects and arrays from a parcel, including the typed lists in
     * CuratedPlaylist.
     */
    public static final Creator<CatalogueShow> CREATOR = new Creator<CatalogueShow>() {
        @Override
        public CatalogueShow createFromParcel(Parcel in) {
            return new CatalogueShow(in);
        }

        @Override
        public CatalogueShow[] newArray(int size) {
            return new CatalogueShow[size];
        }
    };

    public boolean getActive() {
        return active;
    }

    public String getAuthor() {
        return author;
    }

    public Date getAvailableInSVODSince() {
        return availableInSVODSince;
    }

    public Date getAvailableInSVODUntil() {
        return availableInSVODUntil;
    }

    public boolean getAvailableWithSVOD() {
        return availableWithSVOD;
    }

    public V2_Classification getClassification() {
        return classification;
    }

    public String getCopyright() {
        return copyright;
    }

    public Integer getFollowedByUsers() {
        return followedByUsers;
    }

    public ArrayList<PublicGenre> getGenres() {
        return genres;
    }

    /**
     * Joins the genre names with ", " and caches the result in genresList. For example, genres
     * named Action and Drama give "Action, Drama", and an empty list gives null. genres must be
     * non-null, because the loop dereferences it.
     */
    public String getGenresList() {
        // Cleared first so an empty genre list yields null rather than the string from an earlier
        // call.
        genresList = null;
        ArrayList<String> genreToString = new ArrayList<>();
        for (PublicGenre p : genres)
            genreToString.add(p.getName());
        if (!genreToString.isEmpty())
            genresList = TextUtils.join(", ", genreToString);
        return genresList;
    }

    public Integer getIdShowItem() {
        return idShowItem;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getOriginalName() {
        return originalName;
    }

    public String getProducer() {
        return producer;
    }

    public Float getRating() {
        return rating;
    }

    public Integer getRedirectToShowItem() {
        return redirectToShowItem;
    }

    public String getSmallSummary() {
        return smallSummary;
    }

    public String getSpotLight() {
        return spotLight;
    }

    public Date getSpotLightEnd() {
        return spotLightEnd;
    }

    public Date getStartProduction() {
        return startProduction;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTrueHQImageUrl() {
        return getTrueHQImageUrl(false);
    }

    /**
     * Adds "_hq" before the image extension, then builds the image host URL. With restrictSize it
     * also adds ",w_500" to the transform options. If the URL holds "cdn1", the cdn1 host is
     * swapped for the image host path plus that transform and http becomes https. Otherwise
     * imageUrl counts as a bare file name under library/ plus the name's first two letters,
     * lowercased. For example, name "Naruto" and file "show.png" end in
     * ".../cdn1/library/na/show_hq.png". The trimmed name must have at least two characters, or
     * substring throws.
     */
    public String getTrueHQImageUrl(boolean restrictSize) {
        // A null imageUrl yields an empty string, not null, so callers can pass the result
        // straight to a string consumer.
        if (imageUrl == null)
            return "";
        // String.replace changes every occurrence, so "a.jpg" becomes "a_hq.jpg". A URL whose
        // extension is neither .jpg nor .png passes through unchanged.
        String ext = imageUrl.replace(".jpg", "_hq.jpg").replace(".png", "_hq.png");
        String result = ext.contains("cdn1") ? ext.replace("cdn1.media.example", "images.media.example/image/upload/f_webp,q_auto" + (restrictSize ? ",w_500" : "") + "/cdn1")
                .replace("http://", "https://") :
                "https://images.media.example/image/upload/f_webp,q_auto" + (restrictSize ? ",w_500" : "") + "/cdn1/library/" + getName().trim().substring(0, 2).toLowerCase() + "/" + ext;
        // Uri.encode leaves letters, digits and the listed characters as they are and
        // percent-escapes the rest, such as spaces. Because '%' is on the list, escapes already
        // present are not encoded twice.
        return Uri.encode(result, "!*'();:@&=+$,/?%#[]");
    }

    /**
     * Computes the same URL as getTrueHQImageUrl but keeps the original file name, with no "_hq"
     * suffix and no width option. It does not read the trueImageUrl field, and it has the same
     * two-character name requirement in the non-cdn1 branch.
     */
    public String getTrueImageUrl() {
        if (imageUrl == null)
            return "";
        String result = imageUrl.contains("cdn1") ? imageUrl.replace("cdn1.media.example", "images.media.example/image/upload/f_webp,q_auto/cdn1").replace("http://", "https://") :
                "https://images.media.example/image/upload/f_webp,q_auto/cdn1/library/" + getName().trim().substring(0, 2).toLowerCase() + "/" + imageUrl;
        return Uri.encode(result, "!*'();:@&=+$,/?%#[]");
    }

    public Integer getWebsiteId() {
        return websiteId;
    }

    public Integer getYearBroadcasting() {
        return yearBroadcasting;
    }

    public String getYoutube() {
        return youtube;
    }

    public boolean isFollowedByMe() {
        return followedByMe;
    }

    public boolean isPopularTitle() {
        return isPopularTitle;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAvailableInSVODSince(Date availableInSVODSince) {
        this.availableInSVODSince = availableInSVODSince;
    }

    public void setAvailableInSVODUntil(Date availableInSVODUntil) {
        this.availableInSVODUntil = availableInSVODUntil;
    }

    public void setAvailableWithSVOD(boolean availableWithSVOD) {
        this.availableWithSVOD = availableWithSVOD;
    }

    public void setClassification(V2_Classification classification) {
        this.classification = classification;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setFollowedByMe(boolean followedByMe) {
        this.followedByMe = followedByMe;
    }

    public void setFollowedByUsers(Integer followedByUsers) {
        this.followedByUsers = followedByUsers;
    }

    public void setGenres(ArrayList<PublicGenre> genres) {
        this.genres = genres;
    }

    public void setIdShowItem(Integer idShowItem) {
        this.idShowItem = idShowItem;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
    }

    public void setPopularTitle(boolean popularTitle) {
        isPopularTitle = popularTitle;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public void setRating(Float rating) {
        this.rating = rating;
    }

    public void setRedirectToShowItem(Integer redirectToShowItem) {
        this.redirectToShowItem = redirectToShowItem;
    }

    public void setSmallSummary(String smallSummary) {
        this.smallSummary = smallSummary;
    }

    public void setSpotLight(String spotLight) {
        this.spotLight = spotLight;
    }

    public void setSpotLightEnd(Date spotLightEnd) {
        this.spotLightEnd = spotLightEnd;
    }

    public void setStartProduction(Date startProduction) {
        this.startProduction = startProduction;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setWebsiteId(Integer websiteId) {
        this.websiteId = websiteId;
    }

    public void setYearBroadcasting(Integer yearBroadcasting) {
        this.yearBroadcasting = yearBroadcasting;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }
}
