/*
 * Describes a calendar event with an id, title, colour, start and end dates, URL, and category
 * name and colour, and lets it cross a Parcel. writeToParcel and the Parcel constructor handle the
 * eight fields in the same order. The id goes through writeValue so a null Integer is kept, and
 * null dates travel as -1.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Event implements Parcelable {
    /**
     * Boxed Integer, so an event may have no id; the Parcel code keeps that null.
     */
    private Integer id;
    private String title;
    private String color;
    private Date start;
    private Date end;
    private String url;
    private String categoryName;
    private String categoryColor;

    public Event() {

    }

    protected Event(Parcel in) {
        // readValue returns the boxed value or null, matching the type-tagged writeValue call in
        // writeToParcel.
        id = (Integer)in.readValue(Integer.class.getClassLoader());
        title = in.readString();
        color = in.readString();
        // A stored -1 means no date, so a date set to one millisecond before the epoch would also
        // read back as null.
        long tmpStart = in.readLong();
        start = tmpStart != -1 ? new Date(tmpStart) : null;
        long tmpEnd = in.readLong();
        end = tmpEnd != -1 ? new Date(tmpEnd) : null;
        url = in.readString();
        categoryName = in.readString();
        categoryColor = in.readString();
    }

    /**
     * Takes every field at once, in the same order as the Parcel layout.
     */
    public Event(Integer id, String title, String color, Date start, Date end, String url, String categoryName, String categoryColor) {
        this.id = id;
        this.title = title;
        this.color = color;
        this.start = start;
        this.end = end;
        this.url = url;
        this.categoryName = categoryName;
        this.categoryColor = categoryColor;
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getColor() {
        return color;
    }

    public Date getEndDate() {
        return end;
    }

    public Integer getId() {
        return id;
    }

    public Date getStartDate() {
        return start;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEndDate(Date end) {
        this.end = end;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Stores the caller's Date itself, so later changes to it show up here.
     */
    public void setStartDate(Date start) {
        this.start = start;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeValue(id);
        dest.writeString(title);
        dest.writeString(color);
        // Dates become epoch milliseconds, start before end, with -1 standing for null.
        dest.writeLong(this.start != null ? this.start.getTime() : -1);
        dest.writeLong(this.end != null ? this.end.getTime() : -1);
        dest.writeString(url);
        dest.writeString(categoryName);
        dest.writeString(categoryColor);
    }
}
