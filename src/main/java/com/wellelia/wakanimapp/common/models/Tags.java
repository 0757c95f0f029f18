/*
 * Models a tag: a name, a website id, an active flag, a creator, and display data made of an icon
 * flag, an icon string, a tooltip and a text. It implements Parcelable so it can move between
 * Android components. writeToParcel and the Parcel constructor walk the eight fields in one fixed
 * order. A field added or moved must change in both places identically, or every later field is
 * read from the wrong slot.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Tags implements Parcelable {
	
	private String name;
	/**
	 * Boxed so a missing website id can stay null; it is parcelled with writeValue and readValue,
	 * which both handle null.
	 */
	private Integer websiteId;
	private boolean active;
	private String createdBy;
	private boolean isIcon;
	private String icon;
	private String tooltip;
	private String text;
	
	public Tags(String name, Integer websiteId, boolean active, String createdBy, boolean isIcon, String icon, String tooltip, String text) {
		this.name = name;
		this.websiteId = websiteId;
		this.active = active;
		this.createdBy = createdBy;
		this.isIcon = isIcon;
		this.icon = icon;
		this.tooltip = tooltip;
		this.text = text;
	}
	
	public Tags() {
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getWebsiteId() {
		return websiteId;
	}
	
	public void setWebsiteId(Integer websiteId) {
		this.websiteId = websiteId;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public String getCreatedBy() {
		return createdBy;
	}
	
	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	
	public boolean isIcon() {
		return isIcon;
	}
	
	/**
	 * This overload takes a boolean and sets the isIcon flag, while setIcon(String) below sets the
	 * icon string. The argument type alone decides which field changes, so setIcon(true) and
	 * setIcon("x") touch different fields.
	 */
	public void setIcon(boolean icon) {
		isIcon = icon;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}
	
	public String getTooltip() {
		return tooltip;
	}
	
	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	
	//region Parcelable
	protected Tags(Parcel in) {
		name = in.readString();
		// readValue returns the boxed Integer, or null if writeValue stored null, so an absent
		// website id survives the round trip.
		websiteId = (Integer) in.readValue(Integer.class.getClassLoader());
		active = in.readByte() != 0;
		createdBy = in.readString();
		isIcon = in.readByte() != 0;
		icon = in.readString();
		tooltip = in.readString();
		text = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeValue(websiteId);
		dest.writeByte((byte) (active ? 1 : 0));
		dest.writeString(createdBy);
		dest.writeByte((byte) (isIcon ? 1 : 0));
		dest.writeString(icon);
		dest.writeString(tooltip);
		dest.writeString(text);
	}
	
	public static final Creator<Tags> CREATOR = new Creator<Tags>() {
		@Override
		public Tags createFromParcel(Parcel in) {
			return new Tags(in);
		}
		
		@Override
		public Tags[] newArray(int size) {
			return new Tags[size];
		}
	};
	//endregion
}
