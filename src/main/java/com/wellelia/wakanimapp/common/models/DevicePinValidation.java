/*
 * Carries the state of a device PIN validation and passes it between components as a Parcelable.
 * It holds a token and code, a UTC expiry time, an Integer state and an auth token. The parcel
 * writes five fields and reads them back in the same order. A null expiry is carried as the -1
 * marker and a null state through writeValue. The nested PinValidationState enum lists the named
 * states but is not tied to the Integer field.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class DevicePinValidation implements Parcelable {
    private String token;
    private String code;
    private Date expireAtUtc;
    private Integer state;
    private String authToken;

    public DevicePinValidation() {
    }

    public DevicePinValidation(String token, String code, Date expireAtUtc, Integer state, String authToken) {
        this.token = token;
        this.code = code;
        this.expireAtUtc = expireAtUtc;
        this.state = state;
        this.authToken = authToken;
    }

    /**
     * The read order must match writeToParcel field for field, or later values land in the wrong
     * fields.
     */
    protected DevicePinValidation(Parcel in) {
        token = in.readString();
        code = in.readString();
        long tmpExpireAtUtc = in.readLong();
        // A -1 written for a missing expiry turns back into null; any other long is epoch
        // milliseconds.
        expireAtUtc = tmpExpireAtUtc != -1 ? new Date(tmpExpireAtUtc) : null;
        // readValue restores null when state was null, which a plain readInt could not do.
        state = (Integer) in.readValue(Integer.class.getClassLoader());
        authToken = in.readString();
    }

    public static final Creator<DevicePinValidation> CREATOR = new Creator<DevicePinValidation>() {
        @Override
        public DevicePinValidation createFromParcel(Parcel in) {
            return new DevicePinValidation(in);
        }

        @Override
        public DevicePinValidation[] newArray(int size) {
            return new DevicePinValidation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeString(code);
        dest.writeLong(expireAtUtc != null ? expireAtUtc.getTime() : -1L);
        dest.writeValue(state);
        dest.writeString(authToken);
    }


    public String getAuthToken() {
        return authToken;
    }

    public String getCode() {
        return code;
    }

    public Date getExpireAtUtc() {
        return expireAtUtc;
    }

    public Integer getState() {
        return state;
    }

    public String getToken() {
        return token;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExpireAtUtc(Date expireAtUtc) {
        this.expireAtUtc = expireAtUtc;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The Integer state field is not typed with this enum, and this class does no conversion
     * between the two.
     */
    public enum PinValidationState {
        WaitingForActivation,
        Activated,
        Expired,
        NotAuthorized,
        UnableToGeneratePin
    }
}
