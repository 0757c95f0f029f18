/*
 * Describes one span of an episode, such as an opening or an ending, by a start position, an end
 * position and an int type. The type holds the ordinal of LeapType. getParsedLeapsTypeStrByType
 * turns that ordinal into a localized label through the Context's string resources. Instances can
 * be sent through a Parcel, with start, end and type written and read in that order.
 */
package com.wellelia.wakanimapp.common.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.resources.ids.StringIds;

/**
 * Classe qui décrit un type de "saut" dans l'épisode (générique, opening, ect)
 */
public class ParsedLeaps implements Parcelable {
    /**
     * The ordinals are 0 Other, 1 Opening, 2 Ending and 3 Preview, and these are what the type
     * field stores. Reordering or inserting constants changes the meaning of stored values.
     */
    public enum LeapType {
        Other, Opening, Ending, Preview
    }

    private double start;
    private double end;
    /**
     * Boxed and parcelled with writeValue, so a null type survives a parcel round trip.
     */
    private Integer type;

    public ParsedLeaps() {
    }

    public ParsedLeaps(double start, double end, Integer type) {
        this.start = start;
        this.end = end;
        this.type = type;
    }

    /**
     * Starts from the Other label and replaces it when type equals an ordinal. For example, 2
     * gives the Ending label, while 9 matches nothing and keeps the Other label. Each comparison
     * unboxes type, so type must not be null here.
     */
    public static String getParsedLeapsTypeStrByType(Context context, Integer type) {
        String other = context.getString(StringIds.leapTypeOther);
        if (type == LeapType.Other.ordinal())
            other = context.getString(StringIds.leapTypeOther);
        if (type == LeapType.Opening.ordinal())
            other = context.getString(StringIds.leapTypeOpening);
        if (type == LeapType.Ending.ordinal())
            other = context.getString(StringIds.leapTypeEnding);
        if (type == LeapType.Preview.ordinal())
            other = context.getString(StringIds.leapTypePreview);
        return other;
    }

    public double getEnd() {
        return end;
    }

    public double getStart() {
        return start;
    }

    public Integer getType() {
        return type;
    }

    public void setEnd(double end) {
        this.end = end;
    }

    public void setStart(double start) {
        this.start = start;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.start);
        dest.writeDouble(this.end);
        // writeValue is used instead of writeInt so that a null type can be written.
        dest.writeValue(this.type);
    }

    /**
     * Reads start, end and type in the order writeToParcel writes them.
     */
    protected ParsedLeaps(Parcel in) {
        this.start = in.readDouble();
        this.end = in.readDouble();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<ParsedLeaps> CREATOR = new Parcelable.Creator<ParsedLeaps>() {
        @Override
        public ParsedLeaps createFromParcel(Parcel source) {
            return new ParsedLeaps(source);
        }

        @Override
        public ParsedLeaps[] newArray(int size) {
            return new ParsedLeaps[size];
        }
    };
}
