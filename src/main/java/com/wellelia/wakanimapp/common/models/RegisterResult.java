/*
 * Lists the registration outcome codes. Gson matches the JSON value 0 to 8 to a constant through
 * @SerializedName, and getValue returns the same number as an int.
 */
package com.wellelia.wakanimapp.common.models;

import com.google.gson.annotations.SerializedName;

public enum RegisterResult {

    @SerializedName("0")
    Fail(0),

    @SerializedName("1")
    OK (1),

    @SerializedName("2")
    Unauthorized(2),

    @SerializedName("3")
    InvalidPassword(3),

    @SerializedName("4")
    InvalidConfirmPassword(4),

    @SerializedName("5")
    PasswordMatchesUsername(5),

    @SerializedName("6")
    CreationFailed(6),

    @SerializedName("7")
    InvalidModel(7),

    @SerializedName("8")
    AvatarFailed(8);


    /**
     * Equals the number in each constant's serialized name, so both stay in step if a code is
     * added.
     */
    private final int value;

    RegisterResult(int value) {
        this.value = value;
    }

    public int getValue() { return value; }
}
