/*
 * Describes a genre entry with a name, ids, an active flag and a quantity, and can be passed
 * between Android components as a Parcelable. The boolean is written as one byte, and the nullable
 * Integers go through writeValue so that nulls survive; the read order mirrors the write order.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PublicGenre implements Parcelable {

    private String name;
    private Integer id;
    private Integer websiteId;
    private boolean active;
    private Integer quantity;

    public static final Parcelable.Creator<PublicGenre> CREATOR = new Parcelable.Creator<PublicGenre>() {
        @Override
        public PublicGenre createFromParcel(Parcel in) {
            return new PublicGenre(in);
        }

        @Override
        public PublicGenre[] newArray(int size) {
            return new PublicGenre[size];
        }
    };

    public PublicGenre(){}

    /**
     * Must read name, id, websiteId, active and quantity in the same order writeToParcel writes
     * them.
     */
    protected PublicGenre(Parcel in) {
        name = in.readString();
        id = (Integer)in.readValue(Integer.class.getClassLoader());
        websiteId = (Integer)in.readValue(Integer.class.getClassLoader());
        // The flag is read back from a byte: any non-zero value becomes true.
        active = in.readByte() != 0;
        quantity = (Integer)in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Sets quantity to 1 when none is given, whereas the no-argument constructor leaves it null.
     */
    public PublicGenre(String name, Integer id, Integer websiteId, boolean active) {
        this.name = name;
        this.id = id;
        this.websiteId = websiteId;
        this.active = active;
        this.quantity=1;
    }

    public PublicGenre(String name, Integer id, Integer websiteId , boolean active, Integer quantity) {
        this.name = name;
        this.id = id;
        this.websiteId = websiteId;
        this.active = active;
        this.quantity=quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeValue(id);
        dest.writeValue(websiteId);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeValue(quantity);
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public Integer getWebsiteId() {
        return websiteId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public void setWebsiteId(Integer websiteId) {
        this.websiteId = websiteId;
    }
}
