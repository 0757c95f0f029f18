/*
 * Shows the replies under one discussion post, with a form to add, edit or delete a reply and pick
 * its spoiler level. onCreateView reads the parent ids and the first page of replies from the
 * arguments. It then builds the list, the load-more footer and the spoiler selector, and fills the
 * adapter through populateReplies. The public setters and showReplyForm feed the shared fields
 * commentId, commentType, commentPosition, spoilerLevel and isEditing. submitComment and
 * deleteComment read those fields when a request goes out, and their callbacks update the adapter
 * list in place; resetInputForm clears that state and hides the form again.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.toast.Toaster;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.wellelia.wakanimapp.common.models.PublicDiscussionPost;
import com.wellelia.wakanimapp.common.models.SpoilerLevel;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.common.models.V2CommentAction;
import com.wellelia.wakanimapp.test.comments.CommentAdapter;
import com.wellelia.wakanimapp.test.override.ExtendedEditText;
import com.wellelia.wakanimapp.test.override.ImageView;
import com.wellelia.wakanimapp.test.override.LoadMoreFooterView;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.ArrayList;

import wakanimapp.presetool.R;

public class CommentRepliesFragment extends Fragment
{
    /**
     * Package-visible so DismissClickListener can base its load-more decision on its size.
     */
    ArrayList<PublicDiscussionPost> posts;
    private int itemId;
    /**
     * Parent post id from the arguments; loadReplies does nothing unless it and currentPostId are
     * positive, and the load-more handler passes it as the parent of each page.
     */
    private int discussionParentId;
    private int currentPostId;
    private int discussionId;
    /**
     * Index in the adapter list of the reply that an edit, delete or report result replaces or
     * removes; set back to 0 after those flows.
     */
    private int commentPosition;
    // form
    private boolean replyFormOpen;
    /**
     * Selected spoiler value, taken from the tag of the tapped spoiler row; 0 matches the first
     * option, which is highlighted by default.
     */
    private int spoilerLevel;
    private LinearLayout inputForm;
    private LinearLayout spoilerContainer;
    /**
     * Text views of the spoiler options in display order; resetInputForm relies on index 0 being
     * the default option.
     */
    private ArrayList<TextView> spoilerViews;
    private ExtendedEditText messageInput;
    private ImageButton sendButton;
    private View keyboardOverlay;
    private TextView titleView;
    private android.widget.ImageView closeButton;
    private int commentId;
    /**
     * Compared with the ordinal of AddCommentType.None in submitComment to decide whether a new
     * comment targets itemId or commentId.
     */
    private int commentType;
    /**
     * When true, submitComment edits commentId instead of posting, and showReplyForm highlights
     * the stored spoiler level.
     */
    private boolean isEditing;
    private Activity activity;
    private AppUtils dialogHelper;
    private WelleliaWebClient webClient;
    private ImageView avatarImage;
    private AppBarLayout appBar;
    RefreshHeaderView refreshHeader;
    PtrClassicFrameLayout pullToRefresh;
    LoadMoreListViewContainer loadMoreContainer;
    CommentAdapter adapter;
    /**
     * Replies passed in the arguments under repliesList; read only by populateReplies.
     */
    private ArrayList<PublicDiscussionPost> initialReplies;
    private ListView listView;
    /**
     * Page number handed to loadReplies by the load-more handler; set to 1 in onCreateView.
     */
    int page;

    /**
     * Replaces the adapter contents with initialReplies and ends the load-more and refresh
     * indicators. When initialReplies is null or empty, the adapter is left cleared and neither
     * indicator is finished.
     */
    private void populateReplies()
    {
        if(adapter != null)
        {
            adapter.getItems().clear();
            if(initialReplies != null && !initialReplies.isEmpty())
            {
                for(PublicDiscussionPost newPost : initialReplies)
                {
                    adapter.getItems().add(newPost);
                }

                adapter.notifyDataSetChanged();

                if(initialReplies != null)
                {
                    // The footer keeps offering more only when a full page arrived: 10 or more
                    // replies give hasMore true, 6 give false.
                    loadMoreContainer.loadMoreFinish(false, (initialReplies.size() >= 10));
                }
                else
                {
                    loadMoreContainer.loadMoreFinish(false, false);
                }

                pullToRefresh.refreshComplete();
            }
        }
    }

    /**
     * Requests one page of replies for currentPostId under parentId through the activity's web
     * client. The result goes to a RepliesCallback that also carries addAtStart, the page and the
     * parent. Nothing is requested until both ids from the arguments are positive, and the host
     * activity must be a WelleliaActivity or the cast fails.
     */
    private void loadReplies(Integer pageNum, Integer parentId, final boolean addAtStart)
    {
        if(currentPostId > 0 && discussionParentId > 0)
        {
            ((WelleliaActivity) getActivity()).webClient.getMoreComments(currentPostId, pageNum, discussionId, parentId,
                    new RepliesCallback(this, addAtStart, pageNum, parentId));
        }
    }


    public void hideKeyboard() {
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * Reloads a page with addAtStart false, the opposite of the load-more path.
     */
    final void reloadReplies(Integer pageNum, Integer parentId)
    {
        loadReplies(pageNum, parentId, false);
    }

    /**
     * Sends the form text with the current spoilerLevel, either as an edit or as a new comment.
     * Every form field is read at call time, so the fields must be set before the send button is
     * tapped. Each callback acts only while the activity exists and is not finishing, and a
     * BAD_REQUEST result leaves the form as it is.
     */
    private void submitComment()
    {
        // Edits send commentId with an empty string as the third argument. A new comment goes to
        // itemId when commentType equals the ordinal of AddCommentType.None, and to commentId for
        // any other type.
        if(isEditing)
        {
            // Edit comment
            webClient.editComment(commentId, messageInput.getText().toString(), "", spoilerLevel,
                    new WebCallback() {
                        @Override
                        public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String s, String s1) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                AlertDialog.Builder dialog = null;
                                if(networkStatus == WelleliaWebClient.NetworkStatus.OK)
                                {
                                    // On success the body in s1 is parsed with the client's Gson
                                    // into the updated post, which replaces the entry at
                                    // commentPosition.
                                    PublicDiscussionPost comment = webClient.gson.fromJson(s1.toString(),
                                            PublicDiscussionPost.class);

                                    if(comment != null)
                                    {
                                        if(adapter != null && adapter.getItems() != null)
                                        {
                                            adapter.getItems().set(commentPosition, comment);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    resetInputForm();
                                    updateTitle();
                                    Toaster.getInstance().show(getActivity(),
                                            getActivity().getResources().getString(R.string.comment_modified_ok),
                                            Toast.LENGTH_SHORT);
                                }
                                else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST)
                                {
                                    // Do nothing
                                }
                                else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED)
                                {
                                    // Geo-restriction ends the whole activity once the dialog is
                                    // dismissed.
                                    dialog = AppUtils.createGeoRestrictedDialog(getActivity(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                }
                                            });
                                }
                                else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_FORBIDDEN)
                                {
                                    // A forbidden answer marks the adapter read-only, closes the
                                    // form and tells the user they have been muted.
                                    if(adapter != null)
                                    {
                                        adapter.setReadOnly(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                    resetInputForm();
                                    Toaster.getInstance().show(getActivity(),
                                            getActivity().getResources().getString(R.string.have_been_muted),
                                            Toast.LENGTH_LONG);
                                }
                                else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_NOCONTENT)
                                {
                                    // No content is taken as the edited comment being gone, so its
                                    // row at commentPosition is removed.
                                    if(adapter != null && adapter.getItems() != null)
                                    {
                                        adapter.getItems().remove(commentPosition);
                                    }
                                    adapter.notifyDataSetChanged();
                                    resetInputForm();
                                    Toaster.getInstance().show(getActivity(),
                                            getActivity().getResources().getString(R.string.discussion_not_found_not_exist),
                                            Toast.LENGTH_LONG);
                                }
                                else
                                {
                                    // Retry calls submitComment again with the fields unchanged,
                                    // since the form has not been reset yet; cancel closes the
                                    // form.
                                    dialog = AppUtils.createRetryDialog(getActivity(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    submitComment();
                                                    dialog.dismiss();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    resetInputForm();
                                                }
                                            });
                                }

                                if(dialog != null)
                                {
                                    dialog.show();
                                }
                            }
                        }
                    });
        }
        else
        {
            // Post a comment
            webClient.addEpisodeComment(
                    (commentType == V2CommentAction.AddCommentType.None.ordinal()) ? itemId : commentId,
                    messageInput.getText().toString(), commentType, spoilerLevel, new WebCallback()
                    {
                        @Override
                        public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String s, String s1)
                        {
                            if(getActivity() != null && !getActivity().isFinishing())
                            {
                                AlertDialog.Builder dialog = null;
                                if(networkStatus == WelleliaWebClient.NetworkStatus.OK)
                                {
                                    PublicDiscussionPost comment = webClient.gson.fromJson(s1.toString(),
                                            PublicDiscussionPost.class);

                                    if(comment != null)
                                    {
                                        if(adapter != null && adapter.getItems() != null)
                                        {
                                            // A new reply is inserted at index 0, so it shows at
                                            // the top and the other rows move down by one.
                                            adapter.getItems().add(0, comment);
                                        }

                                    }
                                    adapter.notifyDataSetChanged();
                                    resetInputForm();
                                    // The title is refreshed because the count may move from one
                                    // reply to several.
                                    updateTitle();
                                }
                                else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST)
                                {
                                    // Do nothing
                                }
                                else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED)
                                {
                                    dialog = AppUtils.createGeoRestrictedDialog(getActivity(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                }
                                            });
                                }
                                else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_FORBIDDEN)
                                {
                                    if(adapter != null)
                                    {
                                        adapter.setReadOnly(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                    resetInputForm();
                                    Toaster.getInstance().show(getActivity(),
                                            getActivity().getResources().getString(
                                                    R.string.have_been_muted),
                                            Toast.LENGTH_LONG);
                                }
                                else
                                {
                                    // Same retry contract as the edit path: the resend uses the
                                    // form state that is still filled in.
                                    dialog = AppUtils.createRetryDialog(
                                            getActivity(),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog, int which) {
                                                    submitComment();
                                                    dialog.dismiss();
                                                }
                                            }, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                    resetInputForm();
                                                }
                                            });
                                }

                                if(dialog != null)
                                {
                                    dialog.show();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Chooses the plural title when the adapter holds more than one item. For example, 2 replies
     * show the replies string, while 1 or 0 show the singular one.
     */
    private void updateTitle()
    {
        if(adapter != null && adapter.getItems() != null)
        {
            titleView.setText(getResources().getString(adapter.getItems().size() > 1 ? R.string.comments_title_replies : R.string.comments_title_reply));
        }
    }

    /**
     * Removes this fragment with the stay/push_down animations from whichever manager holds it:
     * the parent fragment's child manager when nested, otherwise the activity's support manager. A
     * nested EpisodeDetailFragment2 parent also gets its listener cleared.
     */
    public void closeReplies()
    {
        if(getParentFragment() != null)
        {
            FragmentTransaction ft = getParentFragment().getChildFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.stay, R.anim.push_down);
            ft.remove(this);
            ft.commit();
            if(getParentFragment() instanceof EpisodeDetailFragment2)
            {
                ((EpisodeDetailFragment2) getParentFragment()).setListener(null);
            }
        }
        else
        {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.stay, R.anim.push_down);
            ft.remove(this);
            ft.commit();
        }
    }

    /**
     * Returns the form to its closed default: expands the app bar, hides the keyboard, and clears
     * the text, hint and target fields. Does nothing while detached, since the keyboard call and
     * color lookups use the activity.
     */
    public void resetInputForm()
    {
        if(getActivity() != null)
        {
            // Expand top bar
            if(appBar != null)
            {
                appBar.setExpanded(true, true);
            }
            AppUtils.hideKeyboard(getActivity());
            replyFormOpen = false;
            messageInput.clearFocus();
            messageInput.setText("");
            messageInput.setHint("");
            spoilerLevel = 0;
            commentId = 0;
            commentType = 0;
            commentPosition = 0;
            isEditing = false;
            if(spoilerViews != null && spoilerViews.size() > 0)
            {
                int index = 0;
                for (TextView spoilerTv : spoilerViews)
                {
                    // Index 0 gets the highlight color and white text, all others transparent and
                    // black, matching spoilerLevel 0.
                    spoilerTv.setBackgroundColor(ContextCompat.getColor(getActivity(), index == 0 ? R.color.colorSecondary : R.color.transparent));
                    spoilerTv.setTextColor((index == 0) ? Color.WHITE : Color.BLACK);
                    index++;
                }
            }

            keyboardOverlay.setVisibility(View.GONE);
            inputForm.setVisibility(View.GONE);
            sendButton.setEnabled(false);
            sendButton.setVisibility(View.GONE);
            // A nested EpisodeDetailFragment2 parent hides its own overlay in step with this form.
            Fragment theParent = getParentFragment();
            if(theParent != null && theParent instanceof EpisodeDetailFragment2)
            {
                ((EpisodeDetailFragment2) theParent).hideOverlay();
            }
        }
    }

    public boolean isReplyFormShown()
    {
        return replyFormOpen;
    }

    /**
     * Deletes commentId on the server; commentId and commentPosition must already point at the
     * same reply through the setters. On success the row is removed, and if that empties the list
     * the whole fragment closes.
     */
    public void deleteComment()
    {
        webClient.deleteComment(commentId, new WebCallback() {
            @Override
            public void onResult(WelleliaWebClient.NetworkStatus networkStatus, String s, String s1) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    AlertDialog.Builder dialog = null;
                    if(networkStatus == WelleliaWebClient.NetworkStatus.OK)
                    {
                        if(adapter != null && adapter.getItems() != null)
                        {
                            adapter.getItems().remove(commentPosition);
                            adapter.notifyDataSetChanged();
                        }
                        commentPosition = 0;
                        Toaster.getInstance().show(getActivity(),
                                getActivity().getResources().getString(R.string.comment_deleted_ok),
                                Toast.LENGTH_SHORT);
                        updateTitle();
                        // For example, deleting the only reply leaves an empty list, so
                        // closeReplies runs.
                        if(adapter != null && adapter.getItems() != null && adapter.getItems().isEmpty())
                        {
                            closeReplies();
                        }
                    }
                    else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_BAD_REQUEST)
                    {
                        // Do nothing
                    }
                    else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED)
                    {
                        dialog = AppUtils.createGeoRestrictedDialog(getActivity(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getActivity().finish();
                                    }
                                });
                    }
                    else if(networkStatus == WelleliaWebClient.NetworkStatus.NETWORK_NOTMODIFIED)
                    {
                        // NOTMODIFIED is handled as the comment already being gone: the row is
                        // dropped and a not-found message is shown.
                        if(adapter != null && adapter.getItems() != null)
                        {
                            adapter.getItems().remove(commentPosition);
                        }
                        adapter.notifyDataSetChanged();
                        Toaster.getInstance().show(getActivity(),
                                getActivity().getResources().getString(
                                        R.string.discussion_not_found_not_exist),
                                Toast.LENGTH_LONG);
                    }
                    else
                    {
                        // Retry calls deleteComment again with the same commentId; cancel only
                        // resets commentPosition.
                        dialog = AppUtils.createRetryDialog(getActivity(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteComment();
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        commentPosition = 0;
                                    }
                                });
                    }

                    if(dialog != null)
                    {
                        dialog.show();
                    }
                }
            }
        });
    }

    /**
     * The setters below only store form state. The type, id, position, spoiler level and editing
     * flag are read later by showReplyForm, submitComment and deleteComment.
     */
    public void setCommentType(int type)
    {
        commentType = type;
    }

    public void setCommentId(int id)
    {
        commentId = id;
    }

    public void setReplyFormOpen(boolean value)
    {
        replyFormOpen = value;
    }

    public void setCommentPosition(int value)
    {
        commentPosition = value;
    }

    public void setSpoilerLevel(int value)
    {
        spoilerLevel = value;
    }

    public void setEditing(boolean value)
    {
        isEditing = value;
    }

    /**
     * Opens the form prefilled with defaultTxt and hint, and only while the fragment is added. The
     * app bar collapses, and the soft keyboard is requested for the activity's currently focused
     * view. The spoiler highlight depends on isEditing and spoilerLevel, so setEditing and
     * setSpoilerLevel must be called first.
     */
    public void showReplyForm(String defaultTxt, String hint)
    {
        if(isAdded())
        {
            if(appBar != null)
            {
                appBar.setExpanded(false, true);
            }

            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);

            keyboardOverlay.setVisibility(View.VISIBLE);
            inputForm.setVisibility(View.VISIBLE);
            Fragment theParent = getParentFragment();
            if(theParent != null && theParent instanceof EpisodeDetailFragment2)
            {
                ((EpisodeDetailFragment2) theParent).showOverlay();
            }
            replyFormOpen = true;
            // Re-enables send, which every send tap disables.
            sendButton.setEnabled(true);
            messageInput.requestFocus();
            messageInput.setText(defaultTxt);
            messageInput.setHint(hint);
            // For a new comment the highlight is left as resetInputForm or the last tap set it.
            if(isEditing) {
                if (spoilerViews != null && spoilerViews.size() > 0) {
                    for (TextView spoilerTv : spoilerViews) {
                        // Tags hold the spoiler values set in onCreateView, so the cast unboxes
                        // them for comparison with spoilerLevel.
                        if (spoilerTv.getTag() != null && ((Integer) spoilerTv.getTag()) == spoilerLevel) {
                            spoilerTv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
                            spoilerTv.setTextColor(Color.WHITE);
                        } else {
                            spoilerTv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                            spoilerTv.setTextColor(Color.BLACK);
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles request code 600: on RESULT_OK the returned discussionPost parcel replaces the row
     * at commentPosition, and a report confirmation is shown. commentPosition goes back to 0 for
     * every request code and result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 600 && resultCode == Activity.RESULT_OK)
        {
            PublicDiscussionPost comment = data.getExtras().getParcelable("discussionPost");

            if(comment != null)
            {
                if(adapter != null && adapter.getItems() != null)
                {
                    adapter.getItems().set(commentPosition, comment);
                }
            }
            adapter.notifyDataSetChanged();
            Toaster.getInstance().show(getActivity(),
                    getActivity().getResources().getString(R.string.report_abuse_ok),
                    Toast.LENGTH_SHORT);
        }
        commentPosition = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Hides the action_update item only if the menu holds one.
        if(menu.findItem(R.id.action_update) != null)
        {
            menu.findItem(R.id.action_update).setVisible(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflates the layout and resets every form field, so a recreated view starts with a
        // closed form.
        View rootView = inflater.inflate(R.layout.comments_replies_fragment, container, false);
        Bundle b = getArguments();
        initialReplies = null;
        activity = this.getActivity();
        replyFormOpen = false;
        itemId = 0;
        discussionId = 0;
        currentPostId = 0;
        spoilerLevel = 0;
        commentId = 0;
        commentType = 0;
        commentPosition = 0;
        isEditing = false;
        dialogHelper = new AppUtils(getActivity());
        // The host activity must be a WelleliaActivity; its web client and user store are used
        // throughout.
        webClient = ((WelleliaActivity) getActivity()).webClient;

        if(b != null)
        {
            // Missing keys fall back to 0, and with either id at 0 loadReplies sends no request.
            itemId = b.getInt("idItem", 0);
            discussionParentId = b.getInt("idDiscussionParent", 0);
            currentPostId = b.getInt("currentDiscussionPostId", 0);
            initialReplies = b.getParcelableArrayList("repliesList");
        }

        // The app bar is looked up in the activity's layout, not this fragment's, and may be null;
        // each use checks for that.
        appBar = getActivity().findViewById(R.id.appbar);

        // The user whose id the web client reports; it drives the avatar and is handed to the
        // adapter.
        User user = ((WelleliaActivity) activity).userStore.getUserById(webClient.getUserId());

        pullToRefresh = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_grid_view_frame_comments);
        refreshHeader = new RefreshHeaderView(getContext());
        pullToRefresh.setHeaderView(refreshHeader);
        pullToRefresh.addPtrUIHandler(refreshHeader);
        // The refresh header is attached but pulling is disabled; only load-more fetches further
        // pages.
        pullToRefresh.setEnabled(false);

        listView = (ListView) rootView.findViewById(R.id.lv_comments);
        closeButton = (android.widget.ImageView) rootView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeReplies();
            }
        });

        closeButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_black));

        LoadMoreFooterView loadMoreView = new LoadMoreFooterView(getContext());
        loadMoreContainer = (LoadMoreListViewContainer) rootView.findViewById(R.id.load_more_list_view_container_comments);
        loadMoreContainer.setLoadMoreView(loadMoreView);
        loadMoreContainer.setLoadMoreUIHandler(loadMoreView);

        // The adapter starts with an empty list; populateReplies fills it at the end of this
        // method.
        adapter = new CommentAdapter(getActivity(), getContext(),
                this, new ArrayList<PublicDiscussionPost>(), user);

        listView.setAdapter(adapter);

        page = 1;

        // Each load-more asks for the current page of replies under discussionParentId with
        // addAtStart true.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loadReplies(page, discussionParentId, true);
            }
        });

        // Setup input form
        inputForm = (LinearLayout) rootView.findViewById(R.id.ll_commentsInputForm);
        spoilerContainer = (LinearLayout) rootView.findViewById(R.id.ll_spoilerLevelContainer);
        // Spoiler options in display order, with values 0, 1, 2, 3, 4 and 9000; each value is
        // stored as the tag of both the row and its text view.
        ArrayList<SpoilerLevel> spoilerLevels = new ArrayList<>();
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_none), 0));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_other), 1));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_anime), 2));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_manga), 3));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_theory), 4));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_over9000), 9000));
        spoilerViews = new ArrayList<>();
        int index = 0;
        for (SpoilerLevel spoiler : spoilerLevels)
        {
            LinearLayout spoilerInputView = (LinearLayout) inflater.inflate(R.layout.item_spoiler_level, null);
            spoilerInputView.setTag(spoiler.getValue());
            final TextView levelView = (TextView) spoilerInputView.findViewById(R.id.tv_spoilerLevelTxt);
            levelView.setTag(spoiler.getValue());
            levelView.setText(spoiler.getName());
            // Tapping a row clears the highlight on the other options, highlights this one and
            // stores the row's tag as spoilerLevel.
            spoilerInputView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(spoilerViews != null && spoilerViews.size() > 0)
                    {
                        TextView spoilerTv = (TextView) v.findViewById(R.id.tv_spoilerLevelTxt);
                        for (TextView spoilerTvConfig : spoilerViews)
                        {
                           if(spoilerTvConfig.getTag() != v.getTag())
                           {
                               spoilerTvConfig.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                               spoilerTvConfig.setTextColor(Color.BLACK);
                           }
                        }

                        spoilerTv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
                        spoilerTv.setTextColor(Color.WHITE);
                    }
                    spoilerLevel = (int) v.getTag();
                }
            });
            // The first option has no divider and starts highlighted, matching spoilerLevel 0.
            if(index == 0)
            {
                spoilerInputView.findViewById(R.id.divider).setVisibility(View.GONE);
                levelView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
                levelView.setTextColor(Color.WHITE);
            }

            spoilerViews.add(levelView);
            spoilerContainer.addView(spoilerInputView);
            index++;
        }

        avatarImage = (ImageView) rootView.findViewById(R.id.iv_authorAvatarForm);
        // Glide loads the user's getAvatar100 image with a placeholder at high priority; without a
        // user the avatar is hidden.
        if(user != null)
        {
            avatarImage.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_placeholder_square)
                    .priority(Priority.HIGH);

            Glide
                    .with(getContext())
                    .load(user.getAvatar100())
                    .apply(options)
                    .into(avatarImage);
        }
        else
        {
            avatarImage.setVisibility(View.GONE);
        }
        sendButton = (ImageButton) rootView.findViewById(R.id.ib_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled on every tap, so a form cannot be sent again until showReplyForm
                // re-enables it. An empty message closes the form instead of sending.
                sendButton.setEnabled(false);
                if(messageInput.getText().length() > 0)
                {
                    submitComment();
                }
                else
                {
                    resetInputForm();
                }
            }
        });
        sendButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_send));

        messageInput = (ExtendedEditText) rootView.findViewById(R.id.et_messageComment);
        messageInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Back on key down closes the form and consumes the event. replyFormOpen is then
                // set to true again, so isReplyFormShown still reports true afterwards.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            resetInputForm();
                            replyFormOpen = true;
                            ret = true;
                            break;
                    }
                }

                return ret;
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is shown only while the input holds text.
                sendButton.setVisibility((messageInput.getText().length() > 0) ? View.VISIBLE : View.GONE);
            }
        });

        // Reply input
        keyboardOverlay = rootView.findViewById(R.id.v_keyboardOverlayCommentsFrag);
        // Tapping the overlay closes the form.
        keyboardOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetInputForm();
            }
        });

        titleView = (TextView) rootView.findViewById(R.id.tv_commentsRepliesTitle);
        // Runs last because populateReplies needs the adapter, load-more container and refresh
        // layout, and updateTitle needs titleView.
        populateReplies();
        updateTitle();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
