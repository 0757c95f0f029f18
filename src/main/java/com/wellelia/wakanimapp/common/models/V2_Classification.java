/*
 * Parcelable model of a classification: a name plus a flag telling whether it applies to everyone,
 * written to and rebuilt from a Parcel in the same field order.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class V2_Classification implements Parcelable {

    private boolean everyone;
    private String name;

    public V2_Classification() {

    }

    public V2_Classification(boolean everyone,String name) {
        this.everyone=everyone;
        this.name=name;
    }

    public String getName() {
        return name;
    }

    public boolean isEveryone() {
        return everyone;
    }

    public void setEveryone(boolean everyone) {
        this.everyone = everyone;
    }

    public void setName(String name) {
        this.name = name;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as a single byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.everyone ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
    }

    /**
     * Reads the byte and then the string, matching writeToParcel; swapping the order would misread
     * both fields.
     */
    protected V2_Classification(Parcel in) {
        this.everyone = in.readByte() != 0;
        this.name = in.readString();
    }

    public static final Creator<V2_Classification> CREATOR = new Creator<V2_Classification>() {
        @Override
        public V2_Classification createFromParcel(Parcel source) {
            return new V2_Classification(source);
        }

        @Override
        public V2_Classification[] newArray(int size) {
            return new V2_Classification[size];
        }
    };
}
