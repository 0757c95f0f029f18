/*
 * Holds one user notification: text parts, link, image, counters, seen and undo flags, featured
 * user ids and the latest user. getNotificationsItemType maps the type string, or else the
 * presence of a verb, to one of the four int codes in NotificationsItemType. getRealUrl turns
 * site-relative links into absolute https ones, and getRealUrlImage does the same for
 * scheme-relative image links. The class is Parcelable, and writeToParcel and the parcel
 * constructor share one field order.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class Notifications implements Parcelable {

    /**
     * Int codes returned by getNotificationsItemType. TYPE_STD_MESSAGE (0) is also the fallback
     * when nothing more specific matches.
     */
    public class NotificationsItemType {
        public static final int TYPE_STD_MESSAGE = 0;
        public static final int TYPE_STD_VERB = 1;
        public static final int TYPE_STD_SHOW = 2;
        public static final int TYPE_STD_NEW_EPISODE = 3;
    }

    private String id;

    private Date lastupdatedat;

    private String verb;

    private boolean IsUndo;

    private ArrayList<UUID> FeaturedUsers;

    private String relatedid;

    private String cssclasses;

    private String url;

    private String data;

    private int nbactions;

    private boolean unSeen;

    private UUID LatestUserId;

    private UserNotification LatestUser;

    private String idn;

    private String formattedText;

    private String heading;

    private String content;

    private boolean isNew;

    private String type;

    private String Name;

    private String Image;


    public Notifications() { }

    /**
     * The parameter formatedtext fills the formattedText field. Every other argument goes to the
     * field of the same name.
     */
    public Notifications(String id, Date lastupdatedat, String verb, boolean isUndo, ArrayList<UUID> featuredUsers, String relatedid, String cssclasses, String url, String data, int nbactions, boolean unSeen, UUID latestUserId, UserNotification latestUser, String idn, String formatedtext, String heading, String content, boolean isNew, String type, String name, String image) {
        this.id = id;
        this.lastupdatedat = lastupdatedat;
        this.verb = verb;
        IsUndo = isUndo;
        FeaturedUsers = featuredUsers;
        this.relatedid = relatedid;
        this.cssclasses = cssclasses;
        this.url = url;
        this.data = data;
        this.nbactions = nbactions;
        this.unSeen = unSeen;
        LatestUserId = latestUserId;
        LatestUser = latestUser;
        this.idn = idn;
        this.formattedText = formatedtext;
        this.heading = heading;
        this.content = content;
        this.isNew = isNew;
        this.type = type;
        this.Name = name;
        this.Image = image;
    }

    public String getContent() {
        return content;
    }
    public String getCssclasses() {
        return cssclasses;
    }
    public String getData() {
        return data;
    }
    public ArrayList<UUID> getFeaturedUsers() {
        return FeaturedUsers;
    }
    public String getFormattedText() {
        return formattedText;
    }
    public String getHeading() {
        return heading;
    }
    public String getId() {
        return id;
    }
    public String getIdn() {
        return idn;
    }
    public String getImage() {
        return Image;
    }
    public Date getLastupdatedat() {
        return lastupdatedat;
    }
    public UserNotification getLatestUser() {
        return LatestUser;
    }
    public UUID getLatestUserId() {
        return LatestUserId;
    }
    public String getName() {
        return Name;
    }
    public int getNbactions() {
        return nbactions;
    }

    /**
     * Uses type whenever it is set: "stdVerb" gives 1, "stdShow" gives 2 and "stdNewEpisode" gives
     * 3. "stdMessage" or any other string gives 0. Only when type is null does verb count: a
     * non-null verb gives 1, otherwise the result is 0. For example, type "other" with a verb set
     * still gives 0.
     */
    public int getNotificationsItemType() {
        // This check is needed because a switch on a null String throws NullPointerException.
        if(type != null){
            switch (type) {
                case "stdVerb":
                    return NotificationsItemType.TYPE_STD_VERB;
                case "stdShow":
                    return NotificationsItemType.TYPE_STD_SHOW;
                case "stdNewEpisode":
                    return NotificationsItemType.TYPE_STD_NEW_EPISODE;
                case "stdMessage":
                default:
                    return NotificationsItemType.TYPE_STD_MESSAGE;
            }
        }else if(verb != null){
            return NotificationsItemType.TYPE_STD_VERB;
        }else
            return NotificationsItemType.TYPE_STD_MESSAGE;
    }
    /**
     * A site-relative path starting with "/" gets a fixed https site root in place of that first
     * slash, so "/a/b" becomes the root followed by "a/b". Anything else, such as an absolute
     * link, is returned unchanged. url must be non-null because startsWith is called on it.
     */
    public String getRealUrl() {
        if(url.startsWith("/")){
            return url.replaceFirst("/", "https://www.streaming.example/");
        }
        return  url;
    }
    public String getRealUrlImage() {
        if(Image.startsWith("//")){
            return Image.replace("//", "https://");
        }
        return  Image;
    }
    public String getRelatedid() {
        return relatedid;
    }
    public String getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }
    public String getVerb() {
        return verb;
    }
    public boolean isNew() {
        return isNew;
    }
    public boolean isUnSeen() {
        return unSeen;
    }
    public boolean isUndo() {
        return IsUndo;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setCssclasses(String cssclasses) {
        this.cssclasses = cssclasses;
    }
    public void setData(String data) {
        this.data = data;
    }
    public void setFeaturedUsers(ArrayList<UUID> featuredUsers) {
        FeaturedUsers = featuredUsers;
    }
    /**
     * The setter name is spelled formatedtext, but it writes the formattedText field that
     * getFormattedText reads.
     */
    public void setFormatedtext(String formatedtext) {
        this.formattedText = formatedtext;
    }
    public void setHeading(String heading) {
        this.heading = heading;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIdn(String idn) {
        this.idn = idn;
    }
    public void setImage(String image) {
        Image = image;
    }
    public void setLastupdatedat(Date lastupdatedat) {
        this.lastupdatedat = lastupdatedat;
    }
    public void setLatestUser(UserNotification latestUser) {
        LatestUser = latestUser;
    }
    public void setLatestUserId(UUID latestUserId) {
        LatestUserId = latestUserId;
    }
    public void setName(String name) {
        Name = name;
    }
    public void setNbactions(int nbactions) {
        this.nbactions = nbactions;
    }
    public void setNew(boolean aNew) {
        isNew = aNew;
    }
    public void setRelatedid(String relatedid) {
        this.relatedid = relatedid;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setUnSeen(boolean unSeen) {
        this.unSeen = unSeen;
    }
    public void setUndo(boolean undo) {
        IsUndo = undo;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public void setVerb(String verb) {
        this.verb = verb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // A null date is written as -1 and read back as null. Any other date is sent as epoch
        // milliseconds.
        dest.writeLong(this.lastupdatedat != null ? this.lastupdatedat.getTime() : -1);
        dest.writeString(this.verb);
        dest.writeByte(this.IsUndo ? (byte) 1 : (byte) 0);
        // writeList carries the UUIDs. The reader fills a list it has just created, so
        // FeaturedUsers is non-null after unparceling.
        dest.writeList(this.FeaturedUsers);
        dest.writeString(this.relatedid);
        dest.writeString(this.cssclasses);
        dest.writeString(this.url);
        dest.writeString(this.data);
        dest.writeInt(this.nbactions);
        dest.writeByte(this.unSeen ? (byte) 1 : (byte) 0);
        // UUID is Serializable, so it travels with writeSerializable and is cast back on reading.
        dest.writeSerializable(this.LatestUserId);
        dest.writeParcelable(this.LatestUser, flags);
        dest.writeString(this.idn);
        dest.writeString(this.formattedText);
        dest.writeString(this.heading);
        dest.writeString(this.content);
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        dest.writeString(this.type);
        dest.writeString(this.Name);
        dest.writeString(this.Image);
    }

    /**
     * Reads fields in the same order writeToParcel writes them. Any change to one side must be
     * made to the other, or every later field is misread.
     */
    protected Notifications(Parcel in) {
        this.id = in.readString();
        long tmpLastupdatedat = in.readLong();
        this.lastupdatedat = tmpLastupdatedat == -1 ? null : new Date(tmpLastupdatedat);
        this.verb = in.readString();
        this.IsUndo = in.readByte() != 0;
        // Created here because readList adds into the list it is given rather than returning a new
        // one.
        this.FeaturedUsers = new ArrayList<>();
        in.readList(this.FeaturedUsers, UUID.class.getClassLoader());
        this.relatedid = in.readString();
        this.cssclasses = in.readString();
        this.url = in.readString();
        this.data = in.readString();
        this.nbactions = in.readInt();
        this.unSeen = in.readByte() != 0;
        this.LatestUserId = (UUID) in.readSerializable();
        this.LatestUser = in.readParcelable(UserNotification.class.getClassLoader());
        this.idn = in.readString();
        this.formattedText = in.readString();
        this.heading = in.readString();
        this.content = in.readString();
        this.isNew = in.readByte() != 0;
        this.type = in.readString();
        this.Name = in.readString();
        this.Image = in.readString();
    }

    /**
     * Rebuilds a Notifications from a parcel through the protected constructor, and newArray
     * returns an array of nulls.
     */
    public static final Parcelable.Creator<Notifications> CREATOR = new Parcelable.Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel source) {
            return new Notifications(source);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };
}
