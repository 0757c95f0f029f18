/*
 * Carries a review of one show item: a title, a message, an overall note and four category
 * ratings, and can be passed between Android components as a Parcelable. Every number is
 * primitive, so nothing here is null except the two strings, which writeString and readString
 * carry as null when unset. The Parcel constructor reads the fields in the same sequence
 * writeToParcel writes them.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PublicReviews implements Parcelable {

    private int idShowItem;
    private String title;
    private String message;
    /**
     * Primitive floats: with the no-argument constructor they all start at 0, which cannot be told
     * apart from a real rating of 0.
     */
    private float noteOverall, ratingStory, ratingCharacter, ratingMusic, ratingAnimation;


    public static final Parcelable.Creator<PublicReviews> CREATOR = new Parcelable.Creator<PublicReviews>() {
        @Override
        public PublicReviews createFromParcel(Parcel in) {
            return new PublicReviews(in);
        }

        @Override
        public PublicReviews[] newArray(int size) {
            return new PublicReviews[size];
        }
    };

    public PublicReviews() {

    }

    public PublicReviews(int idShowItem, String title, String message, float noteOverall, float ratingStory, float ratingCharacter, float ratingMusic, float ratingAnimation) {
        this.idShowItem = idShowItem;
        this.title = title;
        this.message = message;
        this.noteOverall = noteOverall;
        this.ratingStory = ratingStory;
        this.ratingCharacter = ratingCharacter;
        this.ratingMusic = ratingMusic;
        this.ratingAnimation = ratingAnimation;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: the int id, then the two
     * strings, then the five floats in declaration order. Reordering either side misassigns the
     * ratings without any error.
     */
    protected PublicReviews(Parcel in) {
        idShowItem = in.readInt();
        title = in.readString();
        message = in.readString();
        noteOverall = in.readFloat();
        ratingStory = in.readFloat();
        ratingCharacter = in.readFloat();
        ratingMusic = in.readFloat();
        ratingAnimation = in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each rating is written as a raw float, so values pass through unchanged and no range is
     * checked here.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(idShowItem);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeFloat(noteOverall);
        dest.writeFloat(ratingStory);
        dest.writeFloat(ratingCharacter);
        dest.writeFloat(ratingMusic);
        dest.writeFloat(ratingAnimation);
    }

    public int getIdShowItem() {
        return idShowItem;
    }

    public String getMessage() {
        return message;
    }

    public float getNoteOverall() {
        return noteOverall;
    }

    public float getRatingAnimation() {
        return ratingAnimation;
    }

    public float getRatingCharacter() {
        return ratingCharacter;
    }

    public float getRatingMusic() {
        return ratingMusic;
    }

    public float getRatingStory() {
        return ratingStory;
    }

    public String getTitle() {
        return title;
    }

    public void setIdShowItem(int idShowItem) {
        this.idShowItem = idShowItem;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoteOverall(float noteOverall) {
        this.noteOverall = noteOverall;
    }

    public void setRatingAnimation(float ratingAnimation) {
        this.ratingAnimation = ratingAnimation;
    }

    public void setRatingCharacter(float ratingCharacter) {
        this.ratingCharacter = ratingCharacter;
    }

    public void setRatingMusic(float ratingMusic) {
        this.ratingMusic = ratingMusic;
    }

    public void setRatingStory(float ratingStory) {
        this.ratingStory = ratingStory;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
