/*
 * Parcelable model of one action on a comment post: its numeric type, creation time, whether the
 * user can act, whether it is their own, the post id and the user id. Two nested enums name the
 * kinds of post action and the ways to add a comment. writeToParcel flattens an object and CREATOR
 * rebuilds it through the Parcel constructor, which must read fields in the same order they were
 * written.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.UUID;

public class V2CommentAction implements Parcelable {
    public enum PostActionType {
        Bookmark,
        Like,
        OffTopic,
        Inappropriate,
        Vote,
        NotifyUser,
        NotifyModerators,
        Spam,
        Illegal,
        Spoiler,
        Dislike,
    }

    public enum AddCommentType {
        None,
        Reply,
        Quote,
    }

    /**
     * Boxed so it can be null; writeValue and readValue carry that null through the Parcel
     * unchanged.
     */
    public Integer type;
    public Date created_at;
    public Boolean canAct;
    public Boolean mine;
    public long idPost;
    public UUID userId;

    public V2CommentAction() {
    }

    public V2CommentAction(Integer type, Date created_at, Boolean canAct, Boolean mine, long idPost, UUID userId) {
        this.type = type;
        this.created_at = created_at;
        this.canAct = canAct;
        this.mine = mine;
        this.idPost = idPost;
        this.userId = userId;
    }

    public Boolean getCanAct() {
        return canAct;
    }

    public Date getCreated_at() {
        return created_at;
    }

    public long getIdPost() {
        return idPost;
    }

    public Boolean getMine() {
        return mine;
    }

    public Integer getType() {
        return type;
    }

    public UUID getUserId() {
        return userId;
    }

    public void setCanAct(Boolean canAct) {
        this.canAct = canAct;
    }

    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    public void setIdPost(long idPost) {
        this.idPost = idPost;
    }

    public void setMine(Boolean mine) {
        this.mine = mine;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.type);
        // writeLong cannot hold null, so a missing date is stored as the sentinel -1 and turned
        // back into null on read; for example a date at 5000 ms is written as 5000 and rebuilt as
        // new Date(5000).
        dest.writeLong(this.created_at != null ? this.created_at.getTime() : -1);
        dest.writeValue(this.canAct);
        dest.writeValue(this.mine);
        dest.writeLong(this.idPost);
        // UUID is Serializable, so it travels through Java serialization rather than a dedicated
        // Parcel method.
        dest.writeSerializable(this.userId);
    }

    protected V2CommentAction(Parcel in) {
        // Reads must follow the exact write order of type, date, canAct, mine, idPost and userId;
        // reordering either side shifts every later value.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        long tmpCreated_at = in.readLong();
        this.created_at = tmpCreated_at == -1 ? null : new Date(tmpCreated_at);
        this.canAct = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.mine = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.idPost = in.readLong();
        this.userId = (UUID) in.readSerializable();
    }

    public static final Parcelable.Creator<V2CommentAction> CREATOR = new Parcelable.Creator<V2CommentAction>() {
        @Override
        public V2CommentAction createFromParcel(Parcel source) {
            return new V2CommentAction(source);
        }

        @Override
        public V2CommentAction[] newArray(int size) {
            return new V2CommentAction[size];
        }
    };
}
