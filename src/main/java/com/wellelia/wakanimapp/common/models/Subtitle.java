/*
 * Describes one subtitle track by its URL, language, format and default flag, and can be sent
 * between Android components through a Parcel. writeToParcel writes the four fields, and the
 * Parcel constructor reads them back in the same order. CREATOR is the hook the platform uses to
 * rebuild instances and arrays from a Parcel.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Subtitle implements Parcelable {
	
	private String url;
	private String lang;
	private String format;
	private boolean isDefault;
	
	public Subtitle() {
	}
	
	public Subtitle(String url, String lang, String format, boolean isDefault) {
		this.url = url;
		this.lang = lang;
		this.format = format;
		this.isDefault = isDefault;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getLang() {
		return lang;
	}
	
	public void setLang(String lang) {
		this.lang = lang;
	}
	
	public String getFormat() {
		return format;
	}
	
	public void setFormat(String format) {
		this.format = format;
	}
	
	public boolean isDefault() {
		return isDefault;
	}
	
	public void setDefault(boolean aDefault) {
		isDefault = aDefault;
	}
	
	
	
	
	//region Parcelable
	protected Subtitle(Parcel in) {
		url = in.readString();
		lang = in.readString();
		format = in.readString();
		// The boolean travels as one byte: writeToParcel writes 1 or 0, and any non-zero byte
		// reads back as true.
		isDefault = in.readByte() != 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(lang);
		dest.writeString(format);
		dest.writeByte((byte) (isDefault ? 1 : 0));
	}
	
	/**
	 * The Parcelable contract needs a public static field with exactly this name; the platform
	 * looks it up by reflection.
	 */
	public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
		@Override
		public Subtitle createFromParcel(Parcel in) {
			return new Subtitle(in);
		}
		
		@Override
		public Subtitle[] newArray(int size) {
			return new Subtitle[size];
		}
	};
	//endregion
}
