/*
 * Holds one news article: ids, author UUID, creation and change dates, title, HTML body, source
 * and image links, language, three status flags, the article type and the user. Apart from
 * getSummary, the accessors only read or replace fields. getSummary builds a short plain-text
 * preview from the HTML body each time it is called, and picks the Html.fromHtml overload by
 * Android API level. The object can be passed through a Parcel. writeToParcel and the parcel
 * constructor list the same fields in the same order, with dates turned into millisecond longs.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import java.util.Date;
import java.util.UUID;

public class NewsModel implements Parcelable {

    private Integer idArticle;
    private Integer idTypeActu;
    private UUID createdBy;
    private Date utcDateCreated;
    private Date utcDateModified;
    private String title;
    private String article;
    private String summary;
    private String source;
    private String sourceURL;
    private String imageUrl;
    private String language;
    private boolean isPopular;
    private boolean isFeatured;
    private boolean active;
    private String  imageExtraUrl;
    private TypeActuModel typeactu;
    private User user;

    public NewsModel() {
    }

    public NewsModel(Integer idArticle, Integer idTypeActu, UUID createdBy, Date utcDateCreated, Date utcDateModified, String title, String article, String source, String sourceURL, String imageUrl, String language, boolean isPopular, boolean isFeatured, boolean active, String imageExtraUrl, TypeActuModel typeactu, User user) {
        this.idArticle = idArticle;
        this.idTypeActu = idTypeActu;
        this.createdBy = createdBy;
        this.utcDateCreated = utcDateCreated;
        this.utcDateModified = utcDateModified;
        this.title = title;
        this.article = article;
        this.source = source;
        this.sourceURL = sourceURL;
        this.imageUrl = imageUrl;
        this.language = language;
        this.isPopular = isPopular;
        this.isFeatured = isFeatured;
        this.active = active;
        this.imageExtraUrl = imageExtraUrl;
        this.typeactu = typeactu;
        this.user = user;
    }

    public String getArticle() {
        return article;
    }

    public UUID getCreatedBy() {
        return createdBy;
    }

    public Integer getIdArticle() { return idArticle; }

    public Integer getIdTypeActu() { return idTypeActu; }

    public String getImageExtraUrl() {
        return imageExtraUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLanguage() {
        return language;
    }

    public String getSource() {
        return source;
    }

    public String getSourceUrl() {
        return sourceURL;
    }

    /**
     * Strips HTML from the article and cuts it down to a preview. Text of 50 characters or more
     * becomes its first 50 characters plus "...", and shorter text is returned whole. For example,
     * a 120-character body yields 53 characters. A body of exactly 50 also gets the ellipsis
     * because the test is >=. The HTML is converted again for the length check and again for the
     * result.
     */
    public String getSummary() {
        // The overload that takes a mode flag exists only from API level 24, so older devices use
        // the one-argument form in the else branch.
        if (Build.VERSION.SDK_INT >= 24) {
            if(Html.fromHtml(getArticle(),Html.FROM_HTML_MODE_LEGACY).toString().length()>=50){
                return Html.fromHtml(getArticle(),Html.FROM_HTML_MODE_LEGACY).toString().substring(0, 50) + "...";
            }else{
                return Html.fromHtml(getArticle(),Html.FROM_HTML_MODE_LEGACY).toString();
            }
        }else{
            // Same rule as above; for example "<b>Hi</b>" becomes "Hi", which is 2 characters, so
            // it is returned without an ellipsis.
            if(Html.fromHtml(getArticle()).toString().length()>=50){
                return Html.fromHtml(getArticle()).toString().substring(0, 50) + "...";
            }else
                return Html.fromHtml(getArticle()).toString();
        }
    }

    public String getTitle() {
        return title;
    }

    public TypeActuModel getTypeActu() { return typeactu; }

    public User getUser() { return user; }

    public Date getUtcDateCreated() {
        return utcDateCreated;
    }

    public Date getUtcDateModified() {
        return utcDateModified;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFeatured() {
        return isFeatured;
    }

    public boolean isPopular() {
        return isPopular;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public void setCreatedBy(UUID createdBy) {
        this.createdBy = createdBy;
    }

    public void setFeatured(boolean featured) {
        isFeatured = featured;
    }

    public void setIdArticle(Integer idArticle) { this.idArticle = idArticle; }

    public void setIdTypeActu(Integer idTypeActu) { this.idTypeActu = idTypeActu; }

    public void setImageExtraUrl(String imageExtraUrl) {
        this.imageExtraUrl = imageExtraUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPopular(boolean popular) {
        isPopular = popular;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceUrl(String sourceURL) {
        this.sourceURL = sourceURL;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeActu(TypeActuModel typeactu) { this.typeactu = typeactu; }

    public void setUser(User user) { this.user = user; }

    public void setUtcDateCreated(Date utcDateCreated) {
        this.utcDateCreated = utcDateCreated;
    }

    public void setUtcDateModified(Date utcDateModified) {
        this.utcDateModified = utcDateModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue lets null ids survive, and the parcel constructor casts readValue back to
        // Integer.
        dest.writeValue(this.idArticle);
        dest.writeValue(this.idTypeActu);
        // UUID is Serializable, so it goes through writeSerializable and is cast back after
        // readSerializable.
        dest.writeSerializable(this.createdBy);
        // A null date is written as -1 and the reader turns -1 back into null. Any other date
        // travels as milliseconds since the epoch.
        dest.writeLong(this.utcDateCreated != null ? this.utcDateCreated.getTime() : -1);
        dest.writeLong(this.utcDateModified != null ? this.utcDateModified.getTime() : -1);
        dest.writeString(this.title);
        dest.writeString(this.article);
        dest.writeString(this.source);
        dest.writeString(this.sourceURL);
        dest.writeString(this.imageUrl);
        dest.writeString(this.language);
        // Each flag is one byte, 1 for true and 0 for false.
        dest.writeByte(this.isPopular ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFeatured ? (byte) 1 : (byte) 0);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeString(this.imageExtraUrl);
        // The nested parcelables are rebuilt in the constructor with their own class loaders.
        dest.writeParcelable(this.typeactu, flags);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.summary);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or moving a
     * field on one side only would shift every later read.
     */
    protected NewsModel(Parcel in) {
        this.idArticle = (Integer) in.readValue(Integer.class.getClassLoader());
        this.idTypeActu = (Integer) in.readValue(Integer.class.getClassLoader());
        this.createdBy = (UUID) in.readSerializable();
        long tmpUtcDateCreated = in.readLong();
        this.utcDateCreated = tmpUtcDateCreated == -1 ? null : new Date(tmpUtcDateCreated);
        long tmpUtcDateModified = in.readLong();
        this.utcDateModified = tmpUtcDateModified == -1 ? null : new Date(tmpUtcDateModified);
        this.title = in.readString();
        this.article = in.readString();
        this.source = in.readString();
        this.sourceURL = in.readString();
        this.imageUrl = in.readString();
        this.language = in.readString();
        this.isPopular = in.readByte() != 0;
        this.isFeatured = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.imageExtraUrl = in.readString();
        this.typeactu = in.readParcelable(TypeActuModel.class.getClassLoader());
        this.user = in.readParcelable(User.class.getClassLoader());
        this.summary = in.readString();
    }

    /**
     * Rebuilds a NewsModel from a parcel through the protected constructor, and newArray returns
     * an array of nulls.
     */
    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel source) {
            return new NewsModel(source);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };
}
