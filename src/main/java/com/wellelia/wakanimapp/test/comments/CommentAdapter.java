/*
 * Backs a ListView of discussion posts and routes each user action back to the hosting fragment.
 * That fragment is a CommentsFragment or else is cast to CommentRepliesFragment. Rows show the
 * author, relative age, text (hidden behind a tappable spoiler label when flagged) and like count.
 * Menu actions first call select, which tells the fragment which position and post id the next
 * form, deletion or report concerns, and then call the fragment's form or delete method. Likes and
 * dislikes go through the activity's web client, and the returned post replaces the old one in
 * place.
 */
package com.wellelia.wakanimapp.test.comments;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wellelia.wakanimapp.common.models.PublicDiscussionPost;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.common.models.V2CommentAction;
import com.wellelia.wakanimapp.test.CommentRepliesFragment;
import com.wellelia.wakanimapp.test.CommentReportDialog;
import com.wellelia.wakanimapp.test.CommentsFragment;
import com.wellelia.wakanimapp.test.WelleliaActivity;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;

import app.view.Tools;
import wakanimapp.presetool.R;

/**
 * The comments of an episode or a news item, or the replies to a comment: each with its author, age and text (a
 * spoiler shows once tapped), likes, and the actions on it (reply, quote, edit or delete one's own, report).
 */
public class CommentAdapter extends BaseAdapter {
    /**
     * Must be a WelleliaActivity, because act takes its webClient from it. It also anchors the
     * popup menus.
     */
    private final Activity activity;
    private final Context context;
    /**
     * Either a CommentsFragment or a CommentRepliesFragment; each branch below casts to one or the
     * other.
     */
    private final Fragment fragment;
    private final ArrayList<PublicDiscussionPost> items;
    /**
     * The signed-in user, or null. With null, no post counts as the user's own, so the menu offers
     * report rather than edit and delete.
     */
    private final User user;
    private boolean readOnly;

    public CommentAdapter(Activity activity, Context context, Fragment fragment, ArrayList<PublicDiscussionPost> items, User user) {
        this.activity = activity;
        this.context = context;
        this.fragment = fragment;
        this.items = items;
        this.user = user;
    }

    public ArrayList<PublicDiscussionPost> getItems() {
        return items;
    }

    /** A muted user reads the comments but can't act on them. */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PublicDiscussionPost getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so each text, visibility and listener is set on every bind, blanks
        // included, to overwrite what the previous post left.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false);
        PublicDiscussionPost post = items.get(position);
        ((TextView) row.findViewById(R.id.tv_comment_author)).setText(post.getAuthor() != null ? post.getAuthor().getDisplayName() : "");
        // A null creation date gives an empty age instead of calling timeAgo.
        String age = post.getCreatedDate() == null ? null : new Tools(context).timeAgo(post.getCreatedDate());
        ((TextView) row.findViewById(R.id.tv_comment_date)).setText(age == null ? "" : age);
        TextView text = row.findViewById(R.id.tv_comment_text);
        TextView spoiler = row.findViewById(R.id.tv_comment_spoiler);
        text.setText(post.getRaw());
        // Only an explicit TRUE hides the text; null and FALSE both show it.
        boolean hidden = Boolean.TRUE.equals(post.getContainSpoiler());
        text.setVisibility(hidden ? View.GONE : View.VISIBLE);
        spoiler.setVisibility(hidden ? View.VISIBLE : View.GONE);
        // The label names the post's spoiler level. Tapping it swaps the label for the text only
        // until the row is bound again, which resets both visibilities.
        if (hidden) {
            spoiler.setText(post.getSpoilerStr(context, post.getSpoilerlevel()));
            spoiler.setOnClickListener(v -> {
                spoiler.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
            });
        }
        ((TextView) row.findViewById(R.id.tv_like_count)).setText(String.valueOf(post.getLikeCount() == null ? 0 : post.getLikeCount()));
        View actions = row.findViewById(R.id.ll_comment_actions);
        // readOnly is read at bind time, so a change takes effect the next time the rows are
        // drawn.
        actions.setVisibility(readOnly ? View.GONE : View.VISIBLE);
        // The listeners capture the position, so they act on whatever post is at that index when
        // tapped.
        row.findViewById(R.id.ib_like).setOnClickListener(v -> act(position, V2CommentAction.PostActionType.Like));
        row.findViewById(R.id.ib_dislike).setOnClickListener(v -> act(position, V2CommentAction.PostActionType.Dislike));
        row.findViewById(R.id.iv_comment_menu).setOnClickListener(v -> showMenu(v, position));
        return row;
    }

    private boolean isMine(PublicDiscussionPost post) {
        // User ids compare without regard to case, and a post with no author is never the user's.
        return user != null && post.getAuthor() != null && user.getUserId().equalsIgnoreCase(post.getAuthor().getUserId());
    }

    private void showMenu(View anchor, int position) {
        PublicDiscussionPost post = items.get(position);
        PopupMenu menu = new PopupMenu(activity, anchor);
        menu.getMenuInflater().inflate(R.menu.comment_actions, menu.getMenu());
        // Edit and delete appear only on the user's own posts, and report only on everyone else's.
        menu.getMenu().findItem(R.id.action_edit).setVisible(isMine(post));
        menu.getMenu().findItem(R.id.action_delete).setVisible(isMine(post));
        menu.getMenu().findItem(R.id.action_report).setVisible(!isMine(post));
        menu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_reply) {
                // Reply opens an empty form with "@" and the author's name as the hint. This line
                // reads the author, so the post needs one.
                write(position, V2CommentAction.AddCommentType.Reply, "", "@" + post.getAuthor().getDisplayName());
            } else if (id == R.id.action_quote) {
                // Quote passes the post's raw text as the hint, not as the form's text.
                write(position, V2CommentAction.AddCommentType.Quote, "", post.getRaw());
            } else if (id == R.id.action_edit) {
                edit(position);
            } else if (id == R.id.action_delete) {
                delete(position);
            } else if (id == R.id.action_report) {
                // The dialog reports back to the fragment under request code 600. select runs
                // before the dialog shows, so the fragment already knows which post the report
                // concerns.
                CommentReportDialog dialog = CommentReportDialog.newInstance((int) post.getId());
                dialog.setTargetFragment(fragment, 600);
                select(position);
                dialog.show(fragment.getFragmentManager(), "report");
            }
            return true;
        });
        menu.show();
    }

    /** Which comment the form, a deletion or a report is about. */
    private void select(int position) {
        // The post id is narrowed to int for the fragments' setters. In the comments list it is
        // stored as the parent id; in the replies list it is stored as the comment id.
        int id = (int) items.get(position).getId();
        if (fragment instanceof CommentsFragment) {
            ((CommentsFragment) fragment).setCommentPosition(position);
            ((CommentsFragment) fragment).setParentId(id);
        } else {
            ((CommentRepliesFragment) fragment).setCommentPosition(position);
            ((CommentRepliesFragment) fragment).setCommentId(id);
        }
    }

    private void write(int position, V2CommentAction.AddCommentType type, String text, String hint) {
        select(position);
        // Each branch clears edit mode, so the form creates a new post of the given type, passed
        // as the enum's ordinal.
        if (fragment instanceof CommentsFragment) {
            CommentsFragment comments = (CommentsFragment) fragment;
            comments.setEditMode(false);
            comments.setAddCommentType(type.ordinal());
            comments.showCommentForm(text, hint);
        } else {
            CommentRepliesFragment replies = (CommentRepliesFragment) fragment;
            replies.setEditing(false);
            replies.setCommentType(type.ordinal());
            replies.showReplyForm(text, hint);
        }
    }

    private void edit(int position) {
        PublicDiscussionPost post = items.get(position);
        select(position);
        // A post without a spoiler level edits as level 0. The form is prefilled with the raw text
        // and shows no hint.
        int level = post.getSpoilerlevel() == null ? 0 : post.getSpoilerlevel();
        if (fragment instanceof CommentsFragment) {
            ((CommentsFragment) fragment).setEditMode(true);
            ((CommentsFragment) fragment).setSpoilerLevel(level);
            ((CommentsFragment) fragment).showCommentForm(post.getRaw(), "");
        } else {
            ((CommentRepliesFragment) fragment).setEditing(true);
            ((CommentRepliesFragment) fragment).setSpoilerLevel(level);
            ((CommentRepliesFragment) fragment).showReplyForm(post.getRaw(), "");
        }
    }

    private void delete(int position) {
        // The fragment's deleteComment acts on the position and id that select has just stored.
        select(position);
        if (fragment instanceof CommentsFragment) {
            ((CommentsFragment) fragment).deleteComment();
        } else {
            ((CommentRepliesFragment) fragment).deleteComment();
        }
    }

    /** Likes or dislikes a comment; the server answers with its new counts. */
    private void act(int position, V2CommentAction.PostActionType action) {
        WelleliaWebClient client = ((WelleliaActivity) activity).webClient;
        // The action is sent as the enum's ordinal, so reordering PostActionType changes what the
        // server receives.
        client.performCommentAction((int) items.get(position).getId(), action.ordinal(), (status, message, body) -> {
            // Responses that arrive once the activity is finishing are dropped. On OK, the body is
            // parsed as the updated post and put at the captured position, so the counts shown
            // come from the server. Any other status leaves the list as it was.
            if (status == WelleliaWebClient.NetworkStatus.OK && !activity.isFinishing()) {
                items.set(position, client.gson.fromJson(body, PublicDiscussionPost.class));
                notifyDataSetChanged();
            }
        });
    }
}
