/*
 * Holds a forum group's name, slug, label colour, icon and user title as public strings, with
 * getters and setters over the same fields. It crosses a Parcel as five strings in one fixed
 * order, written by writeToParcel and read back by the Parcel constructor through CREATOR.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ForumGroup implements Parcelable {
    /**
     * Fields are public, so callers can bypass the setters; both paths change the same state.
     */
    public String name;
    public String slug;
    public String labelColor;
    public String icon;
    public String userTitle;

    public ForumGroup(String name, String slug, String labelColor, String icon, String userTitle) {
        this.name = name;
        this.slug = slug;
        this.labelColor = labelColor;
        this.icon = icon;
        this.userTitle = userTitle;
    }

    public ForumGroup() {
    }

    /**
     * Reads the strings in the same order writeToParcel writes them; a null string written by
     * writeString reads back as null.
     */
    protected ForumGroup(Parcel in) {
        name = in.readString();
        slug = in.readString();
        labelColor = in.readString();
        icon = in.readString();
        userTitle = in.readString();
    }

    /**
     * Android calls this to rebuild ForumGroup objects; newArray returns an array of nulls.
     */
    public static final Creator<ForumGroup> CREATOR = new Creator<ForumGroup>() {
        @Override
        public ForumGroup createFromParcel(Parcel in) {
            return new ForumGroup(in);
        }

        @Override
        public ForumGroup[] newArray(int size) {
            return new ForumGroup[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(name);
        dest.writeString(slug);
        dest.writeString(labelColor);
        dest.writeString(icon);
        dest.writeString(userTitle);
    }
}
