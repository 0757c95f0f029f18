/*
 * Holds one post of a public discussion as a mutable model whose fields can be set directly,
 * through the full constructor, or through getter and setter pairs, and which links into a reply
 * tree through parent, replies and the level fields. It implements Android's Parcelable, so
 * writeToParcel can flatten a post into a Parcel and CREATOR can rebuild it through the Parcel
 * constructor. That includes its discussion, parent, replies, actions, users and groups. The
 * writer and the reader must handle the same fields in the same order. Beyond storage, two methods
 * derive a flag for the author and the replied user from account type and end date, and
 * getSpoilerStr maps a spoiler type to a string resource.
 */
package com.wellelia.wakanimapp.common.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import app.resources.ids.SpoilerStringIds;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Every field is public, so code elsewhere can change any of them without going through the
 * setters, and nothing here keeps related fields, such as replies and replyCount, in step.
 */
public class PublicDiscussionPost implements Parcelable {

    /**
     * Parcelable needs this static CREATOR, and the Parcel constructor also passes it to
     * createTypedArrayList to rebuild each nested reply.
     */
    public static final Creator<PublicDiscussionPost> CREATOR = new Creator<PublicDiscussionPost>() {
        @Override
        public PublicDiscussionPost createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which must read fields in exactly the
            // order writeToParcel wrote them.
            return new PublicDiscussionPost(source);
        }

        @Override
        public PublicDiscussionPost[] newArray(int size) {
            // Only allocates the array, and every slot stays null until the caller fills it.
            return new PublicDiscussionPost[size];
        }
    };

    public PublicDiscussion discussion;
    /**
     * These are boxed Integers, so unlike primitives they can be null, and writeValue and
     * readValue carry that null through a Parcel.
     */
    public Integer level, trueLevel;
    /**
     * parent and replies are both written out in full, so after a round trip through a Parcel they
     * are new objects rather than references to the original instances.
     */
    public PublicDiscussionPost parent;
    public ArrayList<PublicDiscussionPost> replies;
    public ArrayList<V2CommentAction> actions;
    public Integer rootPostId;
    public User author;
    /**
     * The full constructor fills both fields from the same authorLoweredDisplayNameInit argument,
     * and only the setter or a Parcel read gives authorLoweredDisplayName a value of its own.
     */
    public String authorLoweredDisplayNameInit, authorLoweredDisplayName;
    public Integer authorAccountType;
    /**
     * getAuthorHasSVOD reads this date whenever authorAccountType is 2, so it must be non-null in
     * that case.
     */
    public Date authorSVODEndDateUtc;
    public String authorEmail;
    public ArrayList<ForumGroup> authorGroups;
    public User repliedUser;
    /**
     * As with the author pair, the full constructor copies repliedUserLoweredDisplayNameInit into
     * both of these fields.
     */
    public String repliedUserLoweredDisplayNameInit, repliedUserLoweredDisplayName;
    public Integer repliedUserAccountType;
    /**
     * getRepliedUserHasSVOD reads this date whenever repliedUserAccountType is 2, so it must be
     * non-null in that case.
     */
    public Date repliedUserSVODEndDateUtc;
    public String repliedUserEmail;
    public Boolean repliedUserIsAdmin;
    public ArrayList<ForumGroup> repliedUserGroups;
    /**
     * id and relatedId are primitive long, so they default to 0 rather than null and travel
     * through the Parcel with writeLong and readLong.
     */
    public long id;
    public Integer postNumber;
    public Integer replyToPostNumber;
    public String raw;
    public String cooked;
    public Date createdDate;
    public Date updatedDate;
    public Integer replyCount;
    public Integer quoteCount;
    public Integer likeCount;
    public Integer incomingLinkCount;
    public Integer bookmarkCount;
    public Double score;
    public Integer type;
    public long relatedId;
    public Integer voteCount;
    public Integer sortOrder;
    /**
     * This field goes through writeSerializable and readSerializable, because UUID is Serializable
     * and not Parcelable.
     */
    public UUID lastEditorId;
    public Boolean hidden;
    public Integer hiddenReasonId;
    public Integer notifyModeratorsCount;
    public Integer spamCount, illegalCount, inappropriateCount;
    public Date lastVersionDate;
    public Double percentRank;
    public Integer notifyUserCount;
    public Integer likeScore;
    public String editReason;
    public Integer version;
    public Date hiddenDate;
    public Integer selfEdits;
    public Boolean replyQuoted;
    public Boolean containSpoiler;
    public Integer spoilerLevel;
    public Integer publicVersion;
    public Integer spoilerCount;

    /**
     * Assigns each argument directly, with no copying or checks, so the lists passed in stay
     * shared with the caller. There is no separate argument for authorLoweredDisplayName or
     * repliedUserLoweredDisplayName, and each takes the value of its Init counterpart.
     */
    public PublicDiscussionPost(PublicDiscussion discussion, Integer level, Integer trueLevel, PublicDiscussionPost parent, ArrayList<PublicDiscussionPost> replies, ArrayList<V2CommentAction> actions, Integer rootPostId, User author, String authorLoweredDisplayNameInit, Integer authorAccountType, Date authorSVODEndDateUtc, String authorEmail, ArrayList<ForumGroup> authorGroups, User repliedUser, String repliedUserLoweredDisplayNameInit, Integer repliedUserAccountType, Date repliedUserSVODEndDateUtc, String repliedUserEmail, Boolean repliedUserIsAdmin, ArrayList<ForumGroup> repliedUserGroups, long id, Integer postNumber, Integer replyToPostNumber, String raw, String cooked, Date createdDate, Date updatedDate, Integer replyCount, Integer quoteCount, Integer likeCount, Integer incomingLinkCount, Integer bookmarkCount, Double score, Integer type, long relatedId, Integer voteCount, Integer sortOrder, UUID lastEditorId, Boolean hidden, Integer hiddenReasonId, Integer notifyModeratorsCount, Integer spamCount, Integer illegalCount, Integer inappropriateCount, Date lastVersionDate, Double percentRank, Integer notifyUserCount, Integer likeScore, String editReason, Integer version, Date hiddenDate, Integer selfEdits, Boolean replyQuoted, Boolean containSpoiler, Integer spoilerLevel, Integer publicVersion, Integer spoilerCount) {
        this.discussion = discussion;
        this.level = level;
        this.trueLevel = trueLevel;
        this.parent = parent;
        this.replies = replies;
        this.actions = actions;
        this.rootPostId = rootPostId;
        this.author = author;
        this.authorLoweredDisplayNameInit = authorLoweredDisplayNameInit;
        this.authorLoweredDisplayName = authorLoweredDisplayNameInit;
        this.authorAccountType = authorAccountType;
        this.authorSVODEndDateUtc = authorSVODEndDateUtc;
        this.authorEmail = authorEmail;
        this.authorGroups = authorGroups;
        this.repliedUser = repliedUser;
        this.repliedUserLoweredDisplayNameInit = repliedUserLoweredDisplayNameInit;
        this.repliedUserLoweredDisplayName = repliedUserLoweredDisplayNameInit;
        this.repliedUserAccountType = repliedUserAccountType;
        this.repliedUserSVODEndDateUtc = repliedUserSVODEndDateUtc;
        this.repliedUserEmail = repliedUserEmail;
        this.repliedUserIsAdmin = repliedUserIsAdmin;
        this.repliedUserGroups = repliedUserGroups;
        this.id = id;
        this.postNumber = postNumber;
        this.replyToPostNumber = replyToPostNumber;
        this.raw = raw;
        this.cooked = cooked;
        this.createdDate = createdDate;
        this.updatedDate = updatedDate;
        this.replyCount = replyCount;
        this.quoteCount = quoteCount;
        this.likeCount = likeCount;
        this.incomingLinkCount = incomingLinkCount;
        this.bookmarkCount = bookmarkCount;
        this.score = score;
        this.type = type;
        this.relatedId = relatedId;
        this.voteCount = voteCount;
        this.sortOrder = sortOrder;
        this.lastEditorId = lastEditorId;
        this.hidden = hidden;
        this.hiddenReasonId = hiddenReasonId;
        this.notifyModeratorsCount = notifyModeratorsCount;
        this.spamCount = spamCount;
        this.illegalCount = illegalCount;
        this.inappropriateCount = inappropriateCount;
        this.lastVersionDate = lastVersionDate;
        this.percentRank = percentRank;
        this.notifyUserCount = notifyUserCount;
        this.likeScore = likeScore;
        this.editReason = editReason;
        this.version = version;
        this.hiddenDate = hiddenDate;
        this.selfEdits = selfEdits;
        this.replyQuoted = replyQuoted;
        this.containSpoiler = containSpoiler;
        this.spoilerLevel = spoilerLevel;
        this.publicVersion = publicVersion;
        this.spoilerCount = spoilerCount;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on only one side shifts every later read onto the wrong data. Nested posts in parent
     * and replies are rebuilt recursively through this same constructor.
     */
    protected PublicDiscussionPost(Parcel in) {
        // readParcelable returns null where writeParcelable was given null, so discussion, parent,
        // author and repliedUser can all be null after reading.
        discussion = in.readParcelable(PublicDiscussion.class.getClassLoader());
        level = (Integer) in.readValue(Integer.class.getClassLoader());
        trueLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        parent = in.readParcelable(PublicDiscussionPost.class.getClassLoader());
        // createTypedArrayList gives null for a list written as null and an empty list for an
        // empty one, so the two cases stay distinct.
        replies = in.createTypedArrayList(PublicDiscussionPost.CREATOR);
        actions = in.createTypedArrayList(V2CommentAction.CREATOR);
        rootPostId = (Integer) in.readValue(Integer.class.getClassLoader());
        author = in.readParcelable(User.class.getClassLoader());
        authorLoweredDisplayNameInit = in.readString();
        authorLoweredDisplayName = in.readString();
        authorAccountType = (Integer) in.readValue(Integer.class.getClassLoader());
        {
            // -1 is the marker writeToParcel uses for a null Date: a stored 1500 becomes new
            // Date(1500), while -1 becomes null. A real Date whose time is exactly -1 ms therefore
            // also reads back as null.
            long tmpAuthorSVODEndDateUtc = in.readLong();
            authorSVODEndDateUtc = tmpAuthorSVODEndDateUtc == -1 ? null : new Date(tmpAuthorSVODEndDateUtc);
        }
        authorEmail = in.readString();
        authorGroups = in.createTypedArrayList(ForumGroup.CREATOR);
        repliedUser = in.readParcelable(User.class.getClassLoader());
        repliedUserLoweredDisplayNameInit = in.readString();
        repliedUserLoweredDisplayName = in.readString();
        repliedUserAccountType = (Integer) in.readValue(Integer.class.getClassLoader());
        {
            // Uses the same -1 marker for null, and the surrounding braces only limit the scope of
            // the temporary.
            long tmpRepliedUserSVODEndDateUtc = in.readLong();
            repliedUserSVODEndDateUtc = tmpRepliedUserSVODEndDateUtc == -1 ? null : new Date(tmpRepliedUserSVODEndDateUtc);
        }
        repliedUserEmail = in.readString();
        repliedUserIsAdmin = (Boolean) in.readValue(Boolean.class.getClassLoader());
        repliedUserGroups = in.createTypedArrayList(ForumGroup.CREATOR);
        // id has no null marker and is read back with readLong to match writeLong.
        id = in.readLong();
        postNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        replyToPostNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        raw = in.readString();
        cooked = in.readString();
        {
            // createdDate and updatedDate are decoded one after the other in their own blocks, in
            // the same order writeToParcel wrote them.
            long tmpCreatedDate = in.readLong();
            createdDate = tmpCreatedDate == -1 ? null : new Date(tmpCreatedDate);
        }
        {
            long tmpUpdatedDate = in.readLong();
            updatedDate = tmpUpdatedDate == -1 ? null : new Date(tmpUpdatedDate);
        }
        replyCount = (Integer) in.readValue(Integer.class.getClassLoader());
        quoteCount = (Integer) in.readValue(Integer.class.getClassLoader());
        likeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        incomingLinkCount = (Integer) in.readValue(Integer.class.getClassLoader());
        bookmarkCount = (Integer) in.readValue(Integer.class.getClassLoader());
        score = (Double) in.readValue(Double.class.getClassLoader());
        type = (Integer) in.readValue(Integer.class.getClassLoader());
        relatedId = in.readLong();
        voteCount = (Integer) in.readValue(Integer.class.getClassLoader());
        sortOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        // A null UUID written by writeSerializable comes back as null here, and the cast is
        // unchecked until it runs.
        lastEditorId = (UUID) in.readSerializable();
        hidden = (Boolean) in.readValue(Boolean.class.getClassLoader());
        hiddenReasonId = (Integer) in.readValue(Integer.class.getClassLoader());
        notifyModeratorsCount = (Integer) in.readValue(Integer.class.getClassLoader());
        spamCount = (Integer) in.readValue(Integer.class.getClassLoader());
        illegalCount = (Integer) in.readValue(Integer.class.getClassLoader());
        inappropriateCount = (Integer) in.readValue(Integer.class.getClassLoader());
        {
            // Uses the same -1 marker for null, and the same scoping, as the other dates.
            long tmpLastVersionDate = in.readLong();
            lastVersionDate = tmpLastVersionDate == -1 ? null : new Date(tmpLastVersionDate);
        }
        percentRank = (Double) in.readValue(Double.class.getClassLoader());
        notifyUserCount = (Integer) in.readValue(Integer.class.getClassLoader());
        likeScore = (Integer) in.readValue(Integer.class.getClassLoader());
        editReason = in.readString();
        version = (Integer) in.readValue(Integer.class.getClassLoader());
        {
            // Uses the same -1 marker for null, and the same scoping, as the other dates.
            long tmpHiddenDate = in.readLong();
            hiddenDate = tmpHiddenDate == -1 ? null : new Date(tmpHiddenDate);
        }
        selfEdits = (Integer) in.readValue(Integer.class.getClassLoader());
        replyQuoted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        containSpoiler = (Boolean) in.readValue(Boolean.class.getClassLoader());
        spoilerLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        publicVersion = (Integer) in.readValue(Integer.class.getClassLoader());
        // This is the last read, paired with the last write in writeToParcel, and any new field
        // must take the same position on both sides.
        spoilerCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Returns 0, so the object reports no special contents, such as file descriptors, for itself.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves every reference field null and id and relatedId at 0 for the caller to fill in later.
     * On such an instance getAuthorHasSVOD and getRepliedUserHasSVOD throw NullPointerException,
     * because they unbox a null account type.
     */
    public PublicDiscussionPost() {
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this post and
     * what writeToParcel writes.
     */
    public ArrayList<V2CommentAction> getActions() {
        return actions;
    }

    public User getAuthor() {
        return author;
    }

    public Integer getAuthorAccountType() {
        return authorAccountType;
    }

    public String getAuthorEmail() {
        return authorEmail;
    }

    public ArrayList<ForumGroup> getAuthorGroups() {
        return authorGroups;
    }

    /**
     * Returns true only when authorAccountType equals 2 and authorSVODEndDateUtc is strictly
     * before the current time. With type 2, an end date one second ago gives true and an end date
     * tomorrow gives false. The comparison unboxes the Integer, so a null type throws
     * NullPointerException, and a null end date throws once the type is 2.
     */
    public Boolean getAuthorHasSVOD() {
        if (authorAccountType ==	2 &&authorSVODEndDateUtc.compareTo(new Date())<0)
                return true;
        return false;
    }

    /**
     * This value equals the Init value after the full constructor, but the setter or a Parcel read
     * can make the two differ.
     */
    public String getAuthorLoweredDisplayName() {
        return authorLoweredDisplayName;
    }

    public String getAuthorLoweredDisplayNameInit() {
        return authorLoweredDisplayNameInit;
    }

    public Date getAuthorSVODEndDateUtc() {
        return authorSVODEndDateUtc;
    }

    public Integer getBookmarkCount() {
        return bookmarkCount;
    }

    public Boolean getContainSpoiler() {
        return containSpoiler;
    }

    public String getCooked() {
        return cooked;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public PublicDiscussion getDiscussion() {
        return discussion;
    }

    public String getEditReason() {
        return editReason;
    }

    public Boolean getHidden() {
        return hidden;
    }

    public Date getHiddenDate() {
        return hiddenDate;
    }

    public Integer getHiddenReasonid() {
        return hiddenReasonId;
    }

    public long getId() {
        return id;
    }

    public Integer getIllegalCount() {
        return illegalCount;
    }

    public Integer getInappropriateCount() {
        return inappropriateCount;
    }

    public Integer getIncomingLinkCount() {
        return incomingLinkCount;
    }

    public UUID getLastEditorId() {
        return lastEditorId;
    }

    public Date getLastVersionDate() {
        return lastVersionDate;
    }

    public Integer getLevel() {
        return level;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Integer getLikeScore() {
        return likeScore;
    }

    public Integer getNotifyModeratorsCount() {
        return notifyModeratorsCount;
    }

    public Integer getNotifyUserCount() {
        return notifyUserCount;
    }

    public PublicDiscussionPost getParent() {
        return parent;
    }

    public Double getPercentRank() {
        return percentRank;
    }

    public Integer getPostNumber() {
        return postNumber;
    }

    public Integer getPublicVersion() {
        return publicVersion;
    }

    public Integer getQuoteCount() {
        return quoteCount;
    }

    public String getRaw() {
        return raw;
    }

    public long getRelatedId() {
        return relatedId;
    }

    public User getRepliedUser() {
        return repliedUser;
    }

    public Integer getRepliedUserAccountType() {
        return repliedUserAccountType;
    }

    public String getRepliedUserEmail() {
        return repliedUserEmail;
    }

    public ArrayList<ForumGroup> getRepliedUserGroups() {
        return repliedUserGroups;
    }

    /**
     * Follows the same rule as getAuthorHasSVOD, for the replied user. intValue() throws on a null
     * repliedUserAccountType, and a null end date throws once the type is 2. With any other type
     * the date is never read, and the method returns false.
     */
    public Boolean getRepliedUserHasSVOD() {
        if(repliedUserAccountType.intValue()==2 && repliedUserSVODEndDateUtc.compareTo(new Date())<0)
                return true;
        return false;
    }

    public Boolean getRepliedUserIsAdmin() {
        return repliedUserIsAdmin;
    }

    public String getRepliedUserLoweredDisplayName() {
        return repliedUserLoweredDisplayName;
    }

    public String getRepliedUserLoweredDisplayNameInit() {
        return repliedUserLoweredDisplayNameInit;
    }

    public Date getRepliedUserSVODEndDateUtc() {
        return repliedUserSVODEndDateUtc;
    }

    /**
     * Returns the stored list of child posts, which writeToParcel writes element by element; it
     * can be null.
     */
    public ArrayList<PublicDiscussionPost> getReplies() {
        return replies;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public Boolean getReplyQuoted() {
        return replyQuoted;
    }

    public Integer getReplyToPostNumber() {
        return replyToPostNumber;
    }

    public Integer getRootPostid() {
        return rootPostId;
    }

    public Double getScore() {
        return score;
    }

    public Integer getSelfEdits() {
        return selfEdits;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public Integer getSpamCount() {
        return spamCount;
    }

    public Integer getSpoilerCount() {
        return spoilerCount;
    }

    /**
     * Picks the resource from the spoilerType argument, not from this post's spoilerLevel field,
     * so callers pass the level in themselves. The switch unboxes spoilerType, so null throws
     * NullPointerException. For example, 9000 selects spoilerLevel9000 and 3 selects
     * spoilerLevel3.
     */
    public String getSpoilerStr(Context context, Integer spoilerType) {
        // Unknown levels and level 2 fall back to the default label
        int resId = SpoilerStringIds.spoilerDefault;
        switch (spoilerType) {
            case 0:
                resId = SpoilerStringIds.spoilerLevel0;
                break;
            case 1:
                resId = SpoilerStringIds.spoilerLevel1;
                break;
            case 2:
                resId = SpoilerStringIds.spoilerDefault;
                break;
            case 3:
                resId = SpoilerStringIds.spoilerLevel3;
                break;
            case 4:
                resId = SpoilerStringIds.spoilerLevel4;
                break;
            case 9000:
                resId = SpoilerStringIds.spoilerLevel9000;
                break;
        }
        // The id is resolved through the given Context's resources, and getString throws
        // Resources.NotFoundException if no string exists for it.
        return context.getResources().getString(resId);
    }

    public Integer getSpoilerlevel() {
        return spoilerLevel;
    }

    public Integer getTruelevel() {
        return trueLevel;
    }

    public Integer getType() {
        return type;
    }

    public Date getUpdatedDate() {
        return updatedDate;
    }

    public Integer getVersion() {
        return version;
    }

    public Integer getVoteCount() {
        return voteCount;
    }

    /**
     * Stores the list reference itself, so later edits by the caller show through getActions and
     * in what writeToParcel writes.
     */
    public void setActions(ArrayList<V2CommentAction> actions) {
        this.actions = actions;
    }

    public void setAuthor(User author) {
        this.author = author;
    }

    /**
     * The value set here drives getAuthorHasSVOD: setting 2 makes that method read
     * authorSVODEndDateUtc, and setting null makes it throw.
     */
    public void setAuthorAccountType(Integer authorAccountType) {
        this.authorAccountType = authorAccountType;
    }

    public void setAuthorEmail(String authorEmail) {
        this.authorEmail = authorEmail;
    }

    public void setAuthorGroups(ArrayList<ForumGroup> authorGroups) {
        this.authorGroups = authorGroups;
    }

    /**
     * Sets the lowered display name separately from its Init counterpart, which the full
     * constructor copies into this field.
     */
    public void setAuthorLoweredDisplayName(String authorLoweredDisplayName) {
        this.authorLoweredDisplayName = authorLoweredDisplayName;
    }

    public void setAuthorLoweredDisplayNameInit(String authorLoweredDisplayNameInit) {
        this.authorLoweredDisplayNameInit = authorLoweredDisplayNameInit;
    }

    /**
     * A null set here while authorAccountType is 2 makes getAuthorHasSVOD throw
     * NullPointerException.
     */
    public void setAuthorSVODEndDateUtc(Date authorSVODEndDateUtc) {
        this.authorSVODEndDateUtc = authorSVODEndDateUtc;
    }

    public void setBookmarkCount(Integer bookmarkCount) {
        this.bookmarkCount = bookmarkCount;
    }

    public void setContainSpoiler(Boolean containSpoiler) {
        this.containSpoiler = containSpoiler;
    }

    public void setCooked(String cooked) {
        this.cooked = cooked;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setDiscussion(PublicDiscussion discussion) {
        this.discussion = discussion;
    }

    public void setEditReason(String editReason) {
        this.editReason = editReason;
    }

    public void setHidden(Boolean hidden) {
        this.hidden = hidden;
    }

    public void setHiddenDate(Date hiddenDate) {
        this.hiddenDate = hiddenDate;
    }

    public void setHiddenReasonid(Integer hiddenReasonId) {
        this.hiddenReasonId = hiddenReasonId;
    }

    /**
     * id is primitive, so it cannot be cleared to null; 0 is the value the no-arg constructor
     * leaves.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIllegalCount(Integer illegalCount) {
        this.illegalCount = illegalCount;
    }

    public void setInappropriateCount(Integer inappropriateCount) {
        this.inappropriateCount = inappropriateCount;
    }

    public void setIncomingLinkCount(Integer incomingLinkCount) {
        this.incomingLinkCount = incomingLinkCount;
    }

    public void setLastEditorId(UUID lastEditorId) {
        this.lastEditorId = lastEditorId;
    }

    public void setLastVersionDate(Date lastVersionDate) {
        this.lastVersionDate = lastVersionDate;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setLikeScore(Integer likeScore) {
        this.likeScore = likeScore;
    }

    public void setNotifyModeratorsCount(Integer notifyModeratorsCount) {
        this.notifyModeratorsCount = notifyModeratorsCount;
    }

    public void setNotifyUserCount(Integer notifyUserCount) {
        this.notifyUserCount = notifyUserCount;
    }

    /**
     * Only stores the link, without adding this post to the parent's replies, so callers keep both
     * directions in step themselves.
     */
    public void setParent(PublicDiscussionPost parent) {
        this.parent = parent;
    }

    public void setPercentRank(Double percentRank) {
        this.percentRank = percentRank;
    }

    public void setPostNumber(Integer postNumber) {
        this.postNumber = postNumber;
    }

    public void setPublicVersion(Integer publicVersion) {
        this.publicVersion = publicVersion;
    }

    public void setQuoteCount(Integer quoteCount) {
        this.quoteCount = quoteCount;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public void setRelatedId(long relatedId) {
        this.relatedId = relatedId;
    }

    public void setRepliedUser(User repliedUser) {
        this.repliedUser = repliedUser;
    }

    /**
     * The value set here drives getRepliedUserHasSVOD in the same way authorAccountType drives the
     * author check.
     */
    public void setRepliedUserAccountType(Integer repliedUserAccountType) {
        this.repliedUserAccountType = repliedUserAccountType;
    }

    public void setRepliedUserEmail(String repliedUserEmail) {
        this.repliedUserEmail = repliedUserEmail;
    }

    public void setRepliedUserGroups(ArrayList<ForumGroup> repliedUserGroups) {
        this.repliedUserGroups = repliedUserGroups;
    }

    public void setRepliedUserIsAdmin(Boolean repliedUserIsAdmin) {
        this.repliedUserIsAdmin = repliedUserIsAdmin;
    }

    public void setRepliedUserLoweredDisplayName(String repliedUserLoweredDisplayName) {
        this.repliedUserLoweredDisplayName = repliedUserLoweredDisplayName;
    }

    public void setRepliedUserLoweredDisplayNameInit(String repliedUserLoweredDisplayNameInit) {
        this.repliedUserLoweredDisplayNameInit = repliedUserLoweredDisplayNameInit;
    }

    /**
     * A null set here while repliedUserAccountType is 2 makes getRepliedUserHasSVOD throw
     * NullPointerException.
     */
    public void setRepliedUserSVODEndDateUtc(Date repliedUserSVODEndDateUtc) {
        this.repliedUserSVODEndDateUtc = repliedUserSVODEndDateUtc;
    }

    /**
     * Sets neither parent on the given posts nor replyCount, so those fields keep their old
     * values.
     */
    public void setReplies(ArrayList<PublicDiscussionPost> replies) {
        this.replies = replies;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyQuoted(Boolean replyQuoted) {
        this.replyQuoted = replyQuoted;
    }

    public void setReplyToPostNumber(Integer replyToPostNumber) {
        this.replyToPostNumber = replyToPostNumber;
    }

    public void setRootPostid(Integer rootPostId) {
        this.rootPostId = rootPostId;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setSelfEdits(Integer selfEdits) {
        this.selfEdits = selfEdits;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSpamCount(Integer spamCount) {
        this.spamCount = spamCount;
    }

    public void setSpoilerCount(Integer spoilerCount) {
        this.spoilerCount = spoilerCount;
    }

    /**
     * Stores spoilerLevel only, and getSpoilerStr never reads this field.
     */
    public void setSpoilerlevel(Integer spoilerLevel) {
        this.spoilerLevel = spoilerLevel;
    }

    public void setTruelevel(Integer trueLevel) {
        this.trueLevel = trueLevel;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setVoteCount(Integer voteCount) {
        this.voteCount = voteCount;
    }

    /**
     * Writes every field in a fixed order that the Parcel constructor reads back one for one.
     * Boxed numbers and Booleans go through writeValue, which records a type tag and so keeps
     * null. Dates become epoch milliseconds, or -1 for null, and writeString also keeps null
     * strings. The flags are passed on to nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(discussion, flags);
        dest.writeValue(level);
        dest.writeValue(trueLevel);
        // Calls the parent's own writeToParcel, which in turn writes its parent and replies, so
        // the parcel grows with the posts reachable through these links.
        dest.writeParcelable(parent, flags);
        // writeTypedList writes the size, or -1 for a null list, and then each element without its
        // class name, which is why the reader must pass the matching CREATOR.
        dest.writeTypedList(replies);
        dest.writeTypedList(actions);
        dest.writeValue(rootPostId);
        dest.writeParcelable(author, flags);
        dest.writeString(authorLoweredDisplayNameInit);
        dest.writeString(authorLoweredDisplayName);
        dest.writeValue(authorAccountType);
        // getTime() gives epoch milliseconds, and the reader turns any value other than -1 back
        // into a Date.
        dest.writeLong(authorSVODEndDateUtc != null ? authorSVODEndDateUtc.getTime() : -1);
        dest.writeString(authorEmail);
        dest.writeTypedList(authorGroups);
        dest.writeParcelable(repliedUser, flags);
        dest.writeString(repliedUserLoweredDisplayNameInit);
        dest.writeString(repliedUserLoweredDisplayName);
        dest.writeValue(repliedUserAccountType);
        dest.writeLong(repliedUserSVODEndDateUtc != null ? repliedUserSVODEndDateUtc.getTime() : -1);
        dest.writeString(repliedUserEmail);
        dest.writeValue(repliedUserIsAdmin);
        dest.writeTypedList(repliedUserGroups);
        // This plain writeLong has no null marker, matching the readLong in the constructor.
        dest.writeLong(id);
        dest.writeValue(postNumber);
        dest.writeValue(replyToPostNumber);
        dest.writeString(raw);
        dest.writeString(cooked);
        dest.writeLong(createdDate != null ? createdDate.getTime() : -1);
        dest.writeLong(updatedDate != null ? updatedDate.getTime() : -1);
        dest.writeValue(replyCount);
        dest.writeValue(quoteCount);
        dest.writeValue(likeCount);
        dest.writeValue(incomingLinkCount);
        dest.writeValue(bookmarkCount);
        dest.writeValue(score);
        dest.writeValue(type);
        dest.writeLong(relatedId);
        dest.writeValue(voteCount);
        dest.writeValue(sortOrder);
        // This write must pair with readSerializable in the constructor, since the UUID goes
        // through Java serialization rather than a Parcelable.
        dest.writeSerializable(lastEditorId);
        dest.writeValue(hidden);
        dest.writeValue(hiddenReasonId);
        dest.writeValue(notifyModeratorsCount);
        dest.writeValue(spamCount);
        dest.writeValue(illegalCount);
        dest.writeValue(inappropriateCount);
        dest.writeLong(lastVersionDate != null ? lastVersionDate.getTime() : -1);
        dest.writeValue(percentRank);
        dest.writeValue(notifyUserCount);
        dest.writeValue(likeScore);
        dest.writeString(editReason);
        dest.writeValue(version);
        // hiddenDate is the last Date field, encoded with the same -1 marker for null as the
        // others.
        dest.writeLong(hiddenDate != null ? hiddenDate.getTime() : -1);
        dest.writeValue(selfEdits);
        dest.writeValue(replyQuoted);
        dest.writeValue(containSpoiler);
        dest.writeValue(spoilerLevel);
        dest.writeValue(publicVersion);
        dest.writeValue(spoilerCount);
    }
}
