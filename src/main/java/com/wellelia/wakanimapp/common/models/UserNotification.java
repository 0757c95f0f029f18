/*
 * Holds a user's UUID, display name, URL and avatar path for notification data, and is Parcelable.
 * getRealUrlAvatar turns a relative avatar path into a full CDN address and leaves any other value
 * alone. The UUID is parcelled with writeSerializable and read back with readSerializable, and the
 * three strings follow it in a fixed order.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class UserNotification implements Parcelable {
	
	private UUID UserId;
	private String DisplayName;
	private String Url;
	private String Avatar;
	
	public UserNotification(UUID userId, String displayName, String url, String avatar) {
		UserId = userId;
		DisplayName = displayName;
		Url = url;
		Avatar = avatar;
	}
	
	public UserNotification() {
	}
	
	public UUID getUserId() {
		return UserId;
	}
	
	public void setUserId(UUID userId) {
		UserId = userId;
	}
	
	public String getDisplayName() {
		return DisplayName;
	}
	
	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}
	
	public String getUrl() {
		return Url;
	}
	
	public void setUrl(String url) {
		Url = url;
	}
	
	public String getAvatar() {
		return Avatar;
	}
	
	public void setAvatar(String avatar) {
		Avatar = avatar;
	}
	
	public String getRealUrlAvatar() {
		String avatar = getAvatar();
		String startCloudfront = "https://cdn.example/image/upload/f_webp,q_auto/cdn1/avatars/";
		// Only an avatar starting with this prefix is rewritten; for example "///avatars/abc.png"
		// becomes the CDN avatar folder followed by "abc.png". replace swaps every occurrence of
		// the prefix, not just the leading one. Any other value, null included, is returned
		// unchanged.
		String startGetAvatar = "///avatars/";
		if (avatar != null && avatar.startsWith(startGetAvatar)) {
			avatar = avatar.replace(startGetAvatar, startCloudfront);
		}
		return avatar;
	}
	
	//region Parcelable
	protected UserNotification(Parcel in) {
		// Must pair with the writeSerializable call in writeToParcel; a null UUID comes back as
		// null.
		UserId = (UUID) in.readSerializable();
		DisplayName = in.readString();
		Url = in.readString();
		Avatar = in.readString();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeSerializable(UserId);
		dest.writeString(DisplayName);
		dest.writeString(Url);
		dest.writeString(Avatar);
	}
	
	public static final Creator<UserNotification> CREATOR = new Creator<UserNotification>() {
		@Override
		public UserNotification createFromParcel(Parcel in) {
			return new UserNotification(in);
		}
		
		@Override
		public UserNotification[] newArray(int size) {
			return new UserNotification[size];
		}
	};
	//endregion
}
