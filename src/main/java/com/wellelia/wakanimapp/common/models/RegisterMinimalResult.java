/*
 * Maps a registration response from JSON through Gson: the status code becomes a RegisterResult,
 * and any messages become a string array.
 */
package com.wellelia.wakanimapp.common.models;

import com.google.gson.annotations.SerializedName;

public class RegisterMinimalResult {

    /**
     * Gson fills these from the lowercase JSON keys status and messages; the capitalised field
     * names play no part in matching.
     */
    @SerializedName("status")
    private RegisterResult Status;

    @SerializedName("messages")
    private String[] Messages;

    public String[] getMessages() {
        return Messages;
    }

    public RegisterResult getStatus() {
        return Status;
    }

    public void setMessages(String[] messages) {
        Messages = messages;
    }

    public void setStatus(RegisterResult status) {
        Status = status;
    }

}
