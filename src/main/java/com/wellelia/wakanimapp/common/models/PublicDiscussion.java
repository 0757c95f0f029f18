/*
 * Holds one discussion thread: its posts, its counters and its last-post details, and lets Android
 * pass it between components as a Parcelable. The Parcel constructor and writeToParcel must visit
 * the fields in the same order, because a Parcel is read by position with no field names. Nullable
 * dates are flattened to a long, with -1 marking null. Nullable Integer counters go through
 * writeValue so that a null survives the trip. getTotalDiscussionPostCount folds the two counters
 * into one number.
 */
package com.wellelia.wakanimapp.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class PublicDiscussion  implements Parcelable {

    public long id;
    public String title;
    public ArrayList<PublicDiscussionPost> discussionPosts;
    /**
     * Held apart from discussionPosts; both lists are parcelled the same way, as typed lists of
     * PublicDiscussionPost.
     */
    public ArrayList<PublicDiscussionPost> orphanDiscussionPosts;
    public Date createdDate;

    public long relatedId;
    public String slug;
    /**
     * These three are Integer rather than int so that an absent value stays null; writeValue and
     * readValue carry that null through the parcel.
     */
    public Integer type;
    public Integer postsCount;
    public Integer replyCount;

    public long lastPostId;
    public Date lastPostedDate;

    /**
     * Android calls this to rebuild instances from a Parcel; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<PublicDiscussion> CREATOR = new Parcelable.Creator<PublicDiscussion>() {
        @Override
        public PublicDiscussion createFromParcel(Parcel in) {
            return new PublicDiscussion(in);
        }

        @Override
        public PublicDiscussion[] newArray(int size) {
            return new PublicDiscussion[size];
        }
    };

    public PublicDiscussion() {}

    public PublicDiscussion(long id, String title, ArrayList<PublicDiscussionPost> discussionPosts, ArrayList<PublicDiscussionPost> orphanDiscussionPosts, Date createdDate, long relatedId, String slug, Integer type, Integer postsCount, Integer replyCount, long lastPostId, Date lastPostedDate) {
        this.id = id;
        this.title = title;
        this.discussionPosts = discussionPosts;
        this.orphanDiscussionPosts = orphanDiscussionPosts;
        this.createdDate = createdDate;
        this.relatedId = relatedId;
        this.slug = slug;
        this.type = type;
        this.postsCount = postsCount;
        this.replyCount = replyCount;
        this.lastPostId = lastPostId;
        this.lastPostedDate = lastPostedDate;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping or adding a field on
     * one side only shifts every later read and corrupts the object.
     */
    protected PublicDiscussion(Parcel in) {
        id = in.readLong();
        title = in.readString();
        // When the writer's list was null, createTypedArrayList returns null, so either list field
        // can come back null.
        discussionPosts = in.createTypedArrayList(PublicDiscussionPost.CREATOR);
        orphanDiscussionPosts = in.createTypedArrayList(PublicDiscussionPost.CREATOR);
        long tmpCreatedDate = in.readLong();
        // -1 is the marker writeToParcel writes for a null date; any other value is milliseconds
        // since the epoch.
        createdDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
        relatedId = in.readLong();
        slug = in.readString();
        type = (Integer)in.readValue(Integer.class.getClassLoader());
        postsCount = (Integer)in.readValue(Integer.class.getClassLoader());
        replyCount = (Integer)in.readValue(Integer.class.getClassLoader());
        lastPostId = in.readLong();
        long tmpLastPostedDate = in.readLong();
        lastPostedDate = tmpLastPostedDate == -1 ? null : new Date(tmpLastPostedDate);
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public ArrayList<PublicDiscussionPost> getDiscussionPosts() {
        return discussionPosts;
    }

    public long getId() {
        return id;
    }

    public long getLastPostId() {
        return lastPostId;
    }

    public Date getLastPostedDate() {
        return lastPostedDate;
    }

    public ArrayList<PublicDiscussionPost> getOrphanDiscussionPosts() {
        return orphanDiscussionPosts;
    }

    public Integer getPostsCount() {
        return postsCount;
    }

    public long getRelatedId() {
        return relatedId;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public String getSlug() {
        return slug;
    }

    public String getTitle() {
        return title;
    }

    public Integer getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeTypedList(discussionPosts);
        dest.writeTypedList(orphanDiscussionPosts);
        if (createdDate != null) {
            dest.writeLong(createdDate.getTime());
        } else {
            dest.writeLong(-1);
        }

        dest.writeLong(relatedId);
        dest.writeString(slug);
        dest.writeValue(type);
        dest.writeValue(postsCount);
        dest.writeValue(replyCount);

        dest.writeLong(lastPostId);
        if (lastPostedDate != null) {
            dest.writeLong(lastPostedDate.getTime());
        } else {
            dest.writeLong(-1);
        }
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setDiscussionPosts(ArrayList<PublicDiscussionPost> discussionPosts) {
        this.discussionPosts = discussionPosts;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastPostId(long lastPostId) {
        this.lastPostId = lastPostId;
    }

    public void setLastPostedDate(Date lastPostedDate) {
        this.lastPostedDate = lastPostedDate;
    }

    public void setOrphanDiscussionPosts(ArrayList<PublicDiscussionPost> orphanDiscussionPosts) {
        this.orphanDiscussionPosts = orphanDiscussionPosts;
    }

    public void setPostsCount(Integer postsCount) {
        this.postsCount = postsCount;
    }

    public void setRelatedId(long relatedId) {
        this.relatedId = relatedId;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Treats a null counter as 0 and never returns null. For example, postsCount 5 and replyCount
     * null give 5, and both null give 0.
     */
    public Integer getTotalDiscussionPostCount() {
        int result = 0;

        if (postsCount != null) {
            result += postsCount.intValue();
        }

        if (replyCount != null) {
            result += replyCount.intValue();
        }

        return result;
    }
}
