/*
 * Describes a TV program by name, program id, record id and owning channel id, all nullable, and
 * is Parcelable. The constructors set more of these fields as they take more arguments; any field
 * not passed stays null. writeToParcel and the Parcel constructor handle the four fields in the
 * same order, with each Integer stored as a nullable value.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TvProgram implements Parcelable {
	
	private String programName;
	private Integer programId;
	
	private Integer id;
	/**
	 * Link to a channel; only the four-argument constructor or setChannelId sets it, so the other
	 * constructors leave it null.
	 */
	private Integer channelId;
	public TvProgram(String programName, Integer programId, Integer id) {
		this.programName = programName;
		this.programId = programId;
		this.id = id;
	}
	
	/**
	 * Leaves id and channelId null; a parcel round trip carries them back as null, not zero.
	 */
	public TvProgram(String programName, Integer programId) {
		this.programName = programName;
		this.programId = programId;
	}
	
	public TvProgram(String programName, Integer programId, Integer id, Integer channelId) {
		this.programName = programName;
		this.programId = programId;
		this.id = id;
		this.channelId = channelId;
	}
	
	public TvProgram() {
	}
	
	public String getProgramName() {
		return programName;
	}
	
	public void setProgramName(String programName) {
		this.programName = programName;
	}
	
	public Integer getProgramId() {
		return programId;
	}
	
	public void setProgramId(Integer programId) {
		this.programId = programId;
	}
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getChannelId() {
		return channelId;
	}
	
	public void setChannelId(Integer channelId) {
		this.channelId = channelId;
	}
	
	//region Parcelable
	protected TvProgram(Parcel in) {
		programName = in.readString();
		// Each Integer goes through readValue, so a null written by writeValue comes back as null
		// and is not unboxed.
		programId = (Integer) in.readValue(Integer.class.getClassLoader());
		id = (Integer) in.readValue(Integer.class.getClassLoader());
		channelId = (Integer) in.readValue(Integer.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(programName);
		dest.writeValue(programId);
		dest.writeValue(id);
		dest.writeValue(channelId);
	}
	
	public static final Creator<TvProgram> CREATOR = new Creator<TvProgram>() {
		@Override
		public TvProgram createFromParcel(Parcel in) {
			return new TvProgram(in);
		}
		
		@Override
		public TvProgram[] newArray(int size) {
			return new TvProgram[size];
		}
	};
	//endregion
}
