/*
 * Holds one user account's state: id, display name, avatar key, access and refresh tokens, account
 * type, SVOD availability and end date, and moderator, purchase, lock and trial flags. It can be
 * parcelled between Android components. getUserId returns the id in lower case. The avatar helpers
 * build sized image URLs from the avatar key. isAccountValidSVOD combines the availability flag
 * with the end date, checked against the current time in UTC. The Parcel constructor and
 * writeToParcel share one field order, with the end date carried as epoch milliseconds.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class User implements Parcelable {
	
	private String userId;
	private Integer accountType;
	private boolean isSVODAvailable;
	/**
	 * Read by isAccountValidSVOD together with isSVODAvailable; it can be null when no end date
	 * was given.
	 */
	private Date SVODEndDateUtc;
	private String displayName;
	private String avatar;
	private String accessToken;
	private String refreshToken;
	private String createdDate;
	private boolean isModerator;
	private boolean userHasBought;
	private boolean isLocked;
	private String secret;
	/**
	 * Reached through isTrialAvailable and setTrialAvailable despite the capitalised field name.
	 */
	private boolean IsTrialAvailable;
	
	public User(String userId, String avatar, Integer accountType, boolean isSVODAvailable, Date SVODEndDateUtc,
				String displayName, String accessToken, String refreshToken, String createdDate,
				boolean isModerator, boolean userHasBought, boolean isLocked, String secret, boolean isTrialAvailable) {
		this.userId = userId;
		this.avatar = avatar;
		this.accountType = accountType;
		this.isSVODAvailable = isSVODAvailable;
		this.SVODEndDateUtc = SVODEndDateUtc;
		this.displayName = displayName;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.createdDate = createdDate;
		this.isModerator = isModerator;
		this.userHasBought = userHasBought;
		this.isLocked = isLocked;
		this.secret = secret;
		IsTrialAvailable = isTrialAvailable;
	}
	
	/**
	 * Same as the full constructor but without a secret argument; secret becomes an empty string
	 * rather than staying null.
	 */
	public User(String userId, String avatar, Integer accountType, boolean isSVODAvailable, Date SVODEndDateUtc,
				String displayName, String accessToken, String refreshToken, String createdDate,
				boolean isModerator, boolean userHasBought, boolean isLocked, boolean isTrialAvailable) {
		this.userId = userId;
		this.avatar = avatar;
		this.accountType = accountType;
		this.isSVODAvailable = isSVODAvailable;
		this.SVODEndDateUtc = SVODEndDateUtc;
		this.displayName = displayName;
		this.accessToken = accessToken;
		this.refreshToken = refreshToken;
		this.createdDate = createdDate;
		this.isModerator = isModerator;
		this.userHasBought = userHasBought;
		this.isLocked = isLocked;
		this.secret = "";
		IsTrialAvailable = isTrialAvailable;
	}
	
	public User() {
	}
	
	public String getUserId() {
		// Lower-cases on each read and leaves the stored value unchanged; for example "AbC-1"
		// returns "abc-1". A null id yields an empty string, not null.
		if (userId != null) {
			return userId.toLowerCase();
		}
		return "";
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public boolean isSVODAvailable() {
		return isSVODAvailable;
	}
	
	public void setSVODAvailable(boolean SVODAvailable) {
		isSVODAvailable = SVODAvailable;
	}
	
	public Date getSVODEndDateUtc() {
		return SVODEndDateUtc;
	}
	
	public void setSVODEndDateUtc(Date SVODEndDateUtc) {
		this.SVODEndDateUtc = SVODEndDateUtc;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}
	
	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
	
	public String getCreatedDate() {
		return createdDate;
	}
	
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	
	public boolean isModerator() {
		return isModerator;
	}
	
	public void setModerator(boolean moderator) {
		isModerator = moderator;
	}
	
	public boolean userHasBought() {
		return userHasBought;
	}
	
	public void setUserHasBought(boolean userHasBought) {
		this.userHasBought = userHasBought;
	}
	
	public String getSecret() {
		return secret;
	}
	
	public void setSecret(String secret) {
		this.secret = secret;
	}
	
	public boolean isLocked() {
		return isLocked;
	}
	
	public void setLocked(boolean locked) {
		isLocked = locked;
	}
	
	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
	public boolean isTrialAvailable() {
		return IsTrialAvailable;
	}
	
	public void setTrialAvailable(boolean trialAvailable) {
		IsTrialAvailable = trialAvailable;
	}
	
	public Integer getAccountType() {
		return accountType;
	}
	
	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}
	
	// get url avatar format 300
	public String getAvatar300() {
		int size = 300;
		// Both branches end with the size suffix; for example avatar "abc" gives a path ending in
		// avatars/abc-300x300.png, and an empty avatar gives not-found-300x300.png.
		if (this.avatar == null || this.avatar.isEmpty()) {
			return "https://cdn.example/image/upload/f_webp,q_auto/cdn1/avatars/not-found" + this.avatar + "-" + size + "x" + size + ".png";
		} else {
			return "https://cdn.example/image/upload/f_webp,q_auto/cdn1/avatars/" + this.avatar + "-" + size + "x" + size + ".png";
		}
	}
	
	// get url avatar format 100
	public String getAvatar100() {
		int size = 100;
		// Same URL scheme as getAvatar300 with size 100; for example "abc" becomes
		// abc-100x100.png.
		if (this.avatar == null || this.avatar.isEmpty()) {
			return "https://cdn.example/image/upload/f_webp,q_auto/cdn1/avatars/not-found" + this.avatar + "-" + size + "x" + size + ".png";
		} else {
			return "https://cdn.example/image/upload/f_webp,q_auto/cdn1/avatars/" + this.avatar + "-" + size + "x" + size + ".png";
		}
	}
	
	/**
	 * Returns true only when isSVODAvailable is set and the current moment is not after
	 * SVODEndDateUtc.
	 */
	public boolean isAccountValidSVOD() {
		Date date = getSVODEndDateUtc();
		
		// Formatting the current time and parsing it back with the same UTC pattern truncates it
		// to whole seconds. For example, a current time of 12:00:00.750 becomes 12:00:00.000;
		// against an end date of 12:00:00.000, after() is false, so the account still counts as
		// valid.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		Date currDate = new Date();
		String currDateStr = sdf.format(currDate);
		try {
			currDate = sdf.parse(currDateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		boolean currentDateIsBig = currDate.after(date);
		
		return isSVODAvailable() && !currentDateIsBig;
	}
	
	//region Parcelable
	protected User(Parcel in) {
		// Reads must follow writeToParcel's order exactly; inserting a field in only one of the
		// two places shifts every later read.
		userId = in.readString();
		accountType = (Integer) in.readValue(Integer.class.getClassLoader());
		isSVODAvailable = in.readByte() != 0;
		long tmpSVODEndDateUtc = in.readLong();
		// -1 is the marker written for a null end date, so it maps back to null here; any other
		// value is epoch milliseconds.
		SVODEndDateUtc = tmpSVODEndDateUtc != -1 ? new Date(tmpSVODEndDateUtc) : null;
		displayName = in.readString();
		avatar = in.readString();
		accessToken = in.readString();
		refreshToken = in.readString();
		createdDate = in.readString();
		isModerator = in.readByte() != 0;
		userHasBought = in.readByte() != 0;
		isLocked = in.readByte() != 0;
		secret = in.readString();
		IsTrialAvailable = in.readByte() != 0;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeValue(accountType);
		dest.writeByte((byte) (isSVODAvailable ? 1 : 0));
		// Date has no direct Parcel writer, so its epoch milliseconds are written, with -1
		// standing for null.
		dest.writeLong(SVODEndDateUtc != null ? SVODEndDateUtc.getTime() : -1);
		dest.writeString(displayName);
		dest.writeString(avatar);
		dest.writeString(accessToken);
		dest.writeString(refreshToken);
		dest.writeString(createdDate);
		dest.writeByte((byte) (isModerator ? 1 : 0));
		dest.writeByte((byte) (userHasBought ? 1 : 0));
		dest.writeByte((byte) (isLocked ? 1 : 0));
		dest.writeString(secret);
		dest.writeByte((byte) (IsTrialAvailable ? 1 : 0));
	}
	
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel in) {
			return new User(in);
		}
		
		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
//endregion
