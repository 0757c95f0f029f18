/*
 * Describes a TV channel entry by a name id, a display name, an optional channel id, an optional
 * record id and a published flag, and is Parcelable. The four name constants give fixed channel
 * names as shared strings. The shorter constructors set the ids they are not given to null and
 * published to false. The no-argument constructor leaves every field at its Java default. Parcel
 * writing and reading follow the same five-field order.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TvChannel implements Parcelable {
	
	/**
	 * Fixed channel names kept as constants; their exact text matters wherever they are compared
	 * with channelName.
	 */
	public static final String CHANNEL_NAME_LAST_EP = "Last episodes";
	public static final String CHANNEL_NAME_LAST_FREE_EP = "Last Free episodes";
	public static final String CHANNEL_NAME_COLLECTION = "Collection";
	public static final String CHANNEL_NAME_WATCHLIST = "Watchlist";
	private String channelNameId;
	private String channelName;
	/**
	 * Both ids are boxed so either can be absent; they are parcelled with writeValue and readValue
	 * to keep null intact.
	 */
	private Integer channelId;
	private Integer id;
	private boolean isPublished;
	
	public TvChannel(String channelNameId, String channelName, Integer channelId, Integer id, boolean isPublished) {
		this.channelNameId = channelNameId;
		this.channelName = channelName;
		this.channelId = channelId;
		this.id = id;
		this.isPublished = isPublished;
	}
	
	/**
	 * Example: new TvChannel("w", CHANNEL_NAME_WATCHLIST) gives channelId null, id null and
	 * isPublished false.
	 */
	public TvChannel(String channelNameId, String channelName) {
		this.channelNameId = channelNameId;
		this.channelName = channelName;
		this.channelId = null;
		this.id = null;
		isPublished = false;
	}
	
	public TvChannel(String channelNameId, String channelName, Integer channelId) {
		this.channelNameId = channelNameId;
		this.channelName = channelName;
		this.channelId = channelId;
		this.id = null;
		isPublished = false;
	}
	
	public TvChannel(String channelNameId, String channelName, Integer channelId, Integer id) {
		this.channelNameId = channelNameId;
		this.channelName = channelName;
		this.channelId = channelId;
		this.id = id;
		isPublished = false;
	}
	
	public TvChannel() {
	}
	
	public String getChannelNameId() {
		return channelNameId;
	}
	
	public void setChannelNameId(String channelNameId) {
		this.channelNameId = channelNameId;
	}
	
	public String getChannelName() {
		return channelName;
	}
	
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}
	
	public Integer getChannelId() {
		return channelId;
	}
	
	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public boolean isPublished() {
		return isPublished;
	}
	
	public void setPublished(boolean published) {
		isPublished = published;
	}
	
	//region Parcelable
	protected TvChannel(Parcel in) {
		channelNameId = in.readString();
		channelName = in.readString();
		channelId = (Integer) in.readValue(Integer.class.getClassLoader());
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		// The published flag is the last slot read, so it must also stay the last value written in
		// writeToParcel.
		isPublished = in.readByte() != 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(channelNameId);
		dest.writeString(channelName);
		dest.writeValue(channelId);
		dest.writeValue(id);
		dest.writeByte((byte) (isPublished ? 1 : 0));
	}
	
	public static final Creator<TvChannel> CREATOR = new Creator<TvChannel>() {
		@Override
		public TvChannel createFromParcel(Parcel in) {
			return new TvChannel(in);
		}
		
		@Override
		public TvChannel[] newArray(int size) {
			return new TvChannel[size];
		}
	};
	//endregion
}
