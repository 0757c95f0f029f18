/*
 * Shows the discussion for one item as a pull-to-refresh, load-more ListView under a custom
 * header, and runs an inline form for writing, replying to, quoting and editing comments. onCreate
 * and onCreateView build the views and wire the listeners. Network calls go through the host
 * activity's web client, and their callbacks change the adapter's items list in place. The form's
 * state (parentId, addCommentType, commentPosition, editMode and spoilerLevel) is shared by the
 * setters, showCommentForm, submitComment and deleteComment. Callers set that state before opening
 * the form or deleting, and resetCommentForm clears it once a request is handled.
 */
package com.wellelia.wakanimapp.test;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.ui.toast.Toaster;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellelia.wakanimapp.common.adapter.GsonUTCDateAdapter;
import com.wellelia.wakanimapp.common.models.PublicDiscussionPost;
import com.wellelia.wakanimapp.common.models.SpoilerLevel;
import com.wellelia.wakanimapp.common.models.User;
import com.wellelia.wakanimapp.common.models.V2CommentAction.AddCommentType;
import com.wellelia.wakanimapp.test.comments.CommentAdapter;
import com.wellelia.wakanimapp.test.override.ExtendedEditText;
import com.wellelia.wakanimapp.test.override.LoadMoreFooterView;
import com.wellelia.wakanimapp.test.override.RefreshHeaderView;
import com.wellelia.wakanimapp.test.tools.AnalyticsEvents;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.CommunityType;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient.NetworkStatus;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Date;

import wakanimapp.presetool.R;

/**
 * Hosted in a WelleliaActivity: several methods cast getActivity() to it to reach its webClient
 * and userStore, so any other host activity makes those casts throw ClassCastException.
 */
public class CommentsFragment extends Fragment {
    /**
     * Id of the item whose comments are loaded and commented on; while it is 0 fetchCommentsPage
     * sends no request.
     */
    private int itemId = 0;
    private Activity activity;
    /**
     * Community type sent with both comment loading and adding; onCreate defaults it to EPISODES.
     */
    private CommunityType sortType;

    /**
     * True while the comment form is open; showCommentForm sets it, resetCommentForm clears it,
     * and isInputVisible exposes it.
     */
    private boolean inputVisible;
    private AppBarLayout mAppBar;
    private ImageView filterButton;
    private LinearLayout inputForm, spoilerContainer;
    private ImageButton sendButton;
    private ExtendedEditText messageInput;
    private View keyboardOverlay;
    /**
     * Sort order passed to every load call: 0 for top comments and 1 for recent ones, as chosen in
     * the filter menu.
     */
    private int sortMode;
    /**
     * Id of the discussion thread; fetchReplies does nothing until it is positive, and the
     * header's comment prompt copies it into parentId.
     */
    int discussionId;
    private int spoilerLevel;
    /**
     * Overloaded target id: the parent comment when replying or quoting, and the comment itself
     * when editing or deleting. resetCommentForm sets it back to 0.
     */
    private int parentId;
    /**
     * Holds an AddCommentType ordinal rather than the enum; submitComment compares it with
     * None.ordinal(), and a reset makes it 0.
     */
    private int addCommentType;
    /**
     * Index into the adapter's items of the comment being edited, deleted or returned from the
     * replies screen; that entry is replaced or removed at this index.
     */
    private int commentPosition;
    private boolean editMode;
    PtrClassicFrameLayout pullToRefreshLayout;//下拉刷新控件
    LoadMoreListViewContainer loadMoreContainer;//底部滑动更多渲染
    ArrayList<PublicDiscussionPost> discussionPosts;//评论集合
    private ListView commentsList;//评论列表
    private com.wellelia.wakanimapp.test.override.ImageView avatarView;
    CommentAdapter adapter;//列表适配器
    int currentPage;//列表分页信息
    RefreshHeaderView refreshHeader;//下拉刷新头部
    EpisodeDetailHeaderView commentHeader;//自定义头部
    private AppUtils dialogHelper;
    /**
     * Replies passed to CommentRepliesFragment; a newly posted reply is appended to this list
     * before it goes into the bundle.
     */
    private ArrayList<PublicDiscussionPost> repliesList;
    /**
     * One TextView per spoiler option, in display order, each tagged with its level value; index 0
     * is the default choice.
     */
    private ArrayList<TextView> spoilerViews;//存储剧透级别选项
    private WelleliaWebClient webClient;

    public CommentsFragment() {
        // Required empty public constructor
    }

    /** The header above the comments: the titles and the comment count. */
    public EpisodeDetailHeaderView getHeader() {
        return commentHeader;
    }

    public void hideKeyboard() {
        AppUtils.hideKeyboard(getActivity());
    }

    //进入评论页面，初始化数据
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because the network callbacks and AppUtils need the host activity.
        activity = getActivity();
        // Every form field starts from the same values that resetCommentForm restores later.
        sortType = CommunityType.EPISODES;
        inputVisible = false;
        sortMode = 0;
        discussionId = 0;
        spoilerLevel = 0;
        parentId = 0;
        addCommentType = 0;
        commentPosition = 0;
        editMode = false;
        repliesList = new ArrayList<>();
        dialogHelper = new AppUtils(activity);
        // This field serves posting, editing and deleting; the loading methods read the activity's
        // client again on each call.
        webClient = ((WelleliaActivity) getActivity()).webClient;//初始化webClient
        Bundle bundle = this.getArguments();
        // The argument only fills itemId while it is still 0, so a value given through setItemId
        // before onCreate wins over the idItem argument.
        if (bundle != null && this.itemId == 0) {
            this.itemId = bundle.getInt("idItem", 0);
        }
    }

    // 创建视图
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // 通过评论页面的XML文件创建我们的评论列表试图
        View view = inflater.inflate(R.layout.comments_fragment, container, false);
        // The app bar belongs to the activity's layout, not this fragment's. showCommentForm
        // collapses it and resetCommentForm expands it, and both check it for null.
        mAppBar = (AppBarLayout)getActivity().findViewById(R.id.appbar);

        // Fallback in case the field was not set in onCreate; the user lookup on the next line
        // dereferences webClient, so it must be set by then.
        if (webClient == null && getActivity() != null && !getActivity().isFinishing()) {
            webClient = ((WelleliaActivity) getActivity()).webClient;
        }
        // May be null when the store has no user for this id; the avatar is then hidden and the
        // adapter receives null.
        User userObject = ((WelleliaActivity) activity).userStore.getUserById(webClient.getUserId());//通过用户ID获取有关用户信息

        pullToRefreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_grid_view_frame_comments);//获取交互frame

        refreshHeader = new RefreshHeaderView(getContext());//创建自定义头部控件
        pullToRefreshLayout.setHeaderView(refreshHeader);//增加到header
        // The header both draws itself and receives pull-progress events, so it is registered as a
        // UI handler as well as set as the header view.
        pullToRefreshLayout.addPtrUIHandler(refreshHeader);
        refreshHeader.setLastUpdateTimeRelateObject(this);//记录手势时间

        // 设置下拉刷新回调
        pullToRefreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {//开始刷新时重新加载评论
                // Reloads from page 0 with refresh set, the same path the filter menu takes.
                refreshComments();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {//列表在顶部时才允许下拉
                // Tests the ListView instead of the passed content view, so a pull can only start
                // when the list is scrolled to its first row.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, commentsList, header);
            }
        });

        //设置ptr控件属性
        pullToRefreshLayout.setResistance(1.7f);//阻尼系数
        // A refresh triggers once the pull reaches 1.2 times the header height; with a 100 px
        // header that is a 120 px drag.
        pullToRefreshLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        pullToRefreshLayout.setDurationToClose(200);//回弹时间
        pullToRefreshLayout.setDurationToCloseHeader(1000);
        // With this false, the refresh starts when the user releases past the threshold rather
        // than as soon as it is crossed; the next line keeps the header shown while loading.
        pullToRefreshLayout.setPullToRefresh(false);
        pullToRefreshLayout.setKeepHeaderWhenRefresh(true);

        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 100);

        //ListViewCommentsList内容的根视图
        commentsList = (ListView) view.findViewById(R.id.lv_comments);

        // Create the comment header to add as ListView header
        commentHeader = new EpisodeDetailHeaderView(getActivity());//评论主界面的头部
        // Added before setAdapter is called further down, which older Android versions require for
        // ListView headers.
        commentsList.addHeaderView(commentHeader);//这里加一个头部

        //点击打开评论输入框
        commentHeader.getTvSimpleComment().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {//显示评论窗口
                    // Opens an empty form using the prompt's hint text, then marks it as a new
                    // top-level comment; with type None, submitComment posts to itemId.
                    showCommentForm("", ((TextView) v).getHint().toString());
                    addCommentType = AddCommentType.None.ordinal();
                    parentId = discussionId;
                    editMode = false;
                }
            }
        });

        //最新and热门筛选
        filterButton = commentHeader.getIvCommentsFilter();
        filterButton.setOnClickListener(new View.OnClickListener() {//popupMenu响应视图
            @Override
            public void onClick(View v) {
                // A new menu is built on each click from R.menu.comments_filter and anchored to
                // the filter icon.
                PopupMenu popup = new PopupMenu(getActivity(), filterButton);
                MenuInflater inflater = popup.getMenuInflater();//获取popupMenu实例，评论筛选方法的显示
                inflater.inflate(R.menu.comments_filter, popup.getMenu());//获取下拉选项
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // 点击选中评论筛选
                        if (item.getItemId() == R.id.filter_top_comments) {
                            sortMode = 0;
                        } else if (item.getItemId() == R.id.filter_recent_comments) {
                            sortMode = 1;
                        } else {
                            // Any menu item other than the two known ids falls back to top order.
                            sortMode = 0;
                        }
                        // Changing the order restarts the list from page 0 instead of paging the
                        // current one.
                        refreshComments();
                        return true;
                    }
                });
                popup.show();//显示PopupMenu
            }
        });

        // 评论底部加载更多
        LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(getContext());
        loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container_comments);
        loadMoreContainer.setLoadMoreView(loadMoreFooterView);
        loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);

        // Set up adapter
        adapter = new CommentAdapter(getActivity(), getContext(), this, new ArrayList<PublicDiscussionPost>(), userObject);
        commentsList.setAdapter(adapter);

        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
                // currentPage is read when the load-more event fires, and -1 is passed as the
                // parent id for this paging of the whole thread.
                int page = currentPage;
                fetchReplies(page, -1, true);//加载更多
            }
        });


        inputForm = (LinearLayout) view.findViewById(R.id.ll_commentsInputForm);//用户信息和发送窗口布局
        spoilerContainer = (LinearLayout) view.findViewById(R.id.ll_spoilerLevelContainer);//剧透级别布局
        // Add all spoiler filters

        ArrayList<SpoilerLevel> spoilerLevels = new ArrayList<>();
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_none), 0));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_other), 1));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_anime), 2));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_manga), 3));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_theory), 4));
        spoilerLevels.add(new SpoilerLevel(getActivity().getResources().getString(R.string.comments_spoiler_over9000), 9000));

        spoilerViews = new ArrayList<>();//剧透级别
        int index = 0;
        //为每个剧透级别创建选项
        for (SpoilerLevel level : spoilerLevels) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied before addView.
            LinearLayout spoilerLayout = (LinearLayout) inflater.inflate(R.layout.item_spoiler_level, null);
            // Both the row and its text carry the level: the click handler reads the row's tag,
            // while showCommentForm reads each text's tag.
            spoilerLayout.setTag(level.getValue());
            TextView spoilerLevelTV = (TextView) spoilerLayout.findViewById(R.id.tv_spoilerLevelTxt);
            spoilerLevelTV.setTag(level.getValue());
            spoilerLevelTV.setText(level.getName());
            spoilerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the highlight on options whose tag is not the clicked row's tag, then
                    // highlights the clicked text.
                    if (spoilerViews != null && spoilerViews.size() > 0) {
                        TextView tv = (TextView) v.findViewById(R.id.tv_spoilerLevelTxt);
                        // Deselect other spoilers
                        for (TextView item : spoilerViews) {
                            if (item.getTag() != v.getTag()) {//切换回来
                                item.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                                item.setTextColor(Color.BLACK);
                            }
                        }
                        // Select current
                        tv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));    //选中
                        tv.setTextColor(Color.WHITE);
                    }
                    // Recorded outside the list check, so the chosen level is stored even without
                    // option views; resetCommentForm sets it back to 0.
                    spoilerLevel = (int) v.getTag();
                }
            });
            // The first option, level 0, starts selected and hides the divider before it;
            // resetCommentForm restores this same look.
            if (index == 0) {//默认选中
                spoilerLayout.findViewById(R.id.divider).setVisibility(View.GONE);
                spoilerLevelTV.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
                spoilerLevelTV.setTextColor(Color.WHITE);
            }
            spoilerViews.add(spoilerLevelTV);
            spoilerContainer.addView(spoilerLayout);
            index++;
        }

        avatarView = (com.wellelia.wakanimapp.test.override.ImageView)view.findViewById(R.id.iv_authorAvatarForm);//布局发送窗口添加头像
        // Loads the user's avatar with Glide at high priority, showing the square placeholder
        // until it arrives; with no user the avatar slot is GONE.
        if (userObject != null) {//发送框位置设置用户头像
            avatarView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_placeholder_square)
                    .priority(Priority.HIGH);
            Glide.with(getContext())
                    .load(userObject.getAvatar100())
                    .apply(options)
                    .into(avatarView);
        } else {
            avatarView.setVisibility(View.GONE);
        }

        sendButton = (ImageButton) view.findViewById(R.id.ib_send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once, so further taps do nothing until showCommentForm enables the
                // button again; an empty message just closes the form.
                sendButton.setEnabled(false);
                if (messageInput.getText().length() > 0) {
                    submitComment();//提交评论
                } else {
                    resetCommentForm();
                }
            }
        });

        sendButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_send));

        messageInput = (ExtendedEditText) view.findViewById(R.id.et_messageComment);//发送评论窗口内容
        messageInput.setOnKeyListener(new View.OnKeyListener() {//返回按钮
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of BACK is handled and consumed by returning true; every other
                // key falls through with false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            resetCommentForm();
                            inputVisible = true;
                            return true;
                    }
                }
                return false;
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            //未输入显示设置发送按钮和内容
            @Override
            public void afterTextChanged(Editable s) {
                // The send button is shown only while the field holds text.
                if (messageInput.getText().length() > 0) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    sendButton.setVisibility(View.GONE);
                }
            }
        });

        // Set up touch overlay with keyboard to obscure other stuff
        keyboardOverlay = view.findViewById(R.id.v_keyboardOverlayCommentsFrag);//点击发送窗口消失
        // The overlay sits over the rest of the screen while the form is open; tapping it discards
        // the draft and the form state.
        keyboardOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCommentForm();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, not only when the screen first appears.
        AnalyticsEvents.logCommentsScreenDefault();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 隐藏发送按钮同时，隐藏commentForm输入框
     */
    public void resetCommentForm() {
        // Skipped when detached; the views used below come from onCreateView, so this must not run
        // before it.
        if (getActivity() != null) {
            if (mAppBar != null) {
                // Expands the app bar that showCommentForm collapsed.
                mAppBar.setExpanded(true, true);//展开头部
            }
            AppUtils.hideKeyboard(getActivity());
            inputVisible = false;
            messageInput.clearFocus();
            // Clearing the text also fires the text watcher, which hides the send button.
            messageInput.setText("");
            messageInput.setHint("");
            // All target state returns to defaults here, so callbacks that need parentId or
            // commentPosition read them before calling this.
            spoilerLevel = 0;
            //当前评论ID和回复评论ID分别为0
            parentId = 0;
            addCommentType = 0;
            commentPosition = 0;
            editMode = false;

            if (spoilerViews != null && spoilerViews.size() > 0) {
                int index = 0;
                // Restores the highlight on option 0 to match spoilerLevel being reset to 0 above.
                for (TextView item : spoilerViews) {//剧透级别还原
                    if (index == 0) {
                        item.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
                        item.setTextColor(Color.WHITE);
                    } else {
                        item.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                        item.setTextColor(Color.BLACK);
                    }
                    index++;
                }
            }

            keyboardOverlay.setVisibility(View.GONE);
            inputForm.setVisibility(View.GONE);
            sendButton.setEnabled(false);
            sendButton.setVisibility(View.GONE);

            // Lets the enclosing episode fragment remove the overlay that showCommentForm asked it
            // to show.
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof EpisodeDetailFragment2) {//隐藏浮层
                ((EpisodeDetailFragment2) parentFragment).hideOverlay();
            }
        }
    }

    public boolean isInputVisible() {
        return inputVisible;
    }

    public void setInputVisible(boolean inputVisible) {
        this.inputVisible = inputVisible;
    }

    // Fetch the first page of data
    // Used for refreshing the comments data and populating the list
    //刷新评论窗口
    public void refreshComments() {
        // Page 0 with refresh set; the load callback receives both, along with this fragment and
        // the client.
        int page = 0;
        boolean refresh = true;
        fetchCommentsPage(page, refresh);
    }

    // Handler for loading the next page
    //根据所需的页面
    final void loadCommentsPage(Integer page) {
        boolean refresh = false;
        fetchCommentsPage(page, refresh);
    }

    // Fetch the comments of the item
    private void fetchCommentsPage(Integer page, final boolean refresh) {//评论窗口加载评论页面
        // No request is made while itemId is 0 or when refresh is false; the page number is handed
        // to the callback, not to getComments.
        if (itemId != 0) {//通过item id获取评论内容
            if (!refresh) {
                return;//只在刷新时加载
            }
            WelleliaWebClient client = ((WelleliaActivity) getActivity()).webClient;
            client.getComments(sortType, itemId, sortMode, new CommentsLoadCallback(this, refresh, page, client));
        }
    }

    // Handler for loading replies
    final void loadReplies(final Integer page, final Integer parentId) {
        final boolean refresh = false;
        fetchReplies(page, parentId, refresh);
    }

    // Fetch the next page of data
    // Used for loading more results as the result set gets scrolled
    private void fetchReplies(final Integer page, final Integer parentId, final boolean refresh) { //根据评论ID加载回复
        // Requires a positive discussionId; the parent id selects whose replies are fetched, and
        // page and refresh are handed to the callback.
        if (this.discussionId > 0) {
            WelleliaWebClient client = ((WelleliaActivity) getActivity()).webClient;
            client.getMoreComments(this.discussionId, page, sortMode, parentId, new CommentsLoadWithDateCallback(this, refresh, page, parentId));
        }
    }


    private void submitComment() { //提交评论
        // In edit mode, parentId holds the edited comment's id and commentPosition holds its index
        // in the adapter.
        if (editMode) {//修改评论
            AnalyticsEvents.logComment("modify");
            webClient.editComment(parentId, messageInput.getText().toString(), "", spoilerLevel, new WebCallback() {
                @Override//更新成功调用resetCommentForm()，否则，提示信息
                public void onResult(NetworkStatus status, String errorString, String json) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (status == NetworkStatus.OK) {
                            // The returned post replaces the edited entry in place;
                            // resetCommentForm has to run after this because it zeroes
                            // commentPosition.
                            PublicDiscussionPost discussionPost = webClient.gson.fromJson(json.toString(), PublicDiscussionPost.class);
                            if (discussionPost != null && adapter != null && adapter.getItems() != null) {
                                adapter.getItems().set(commentPosition, discussionPost);
                            }
                            adapter.notifyDataSetChanged();
                            resetCommentForm();
                            Toaster.getInstance().show(getActivity(), getActivity().getResources().getString(R.string.comment_modified_ok), Toast.LENGTH_SHORT);

                        } else if (status == NetworkStatus.NETWORK_BAD_REQUEST) {//请求出错

                        } else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                            // When the content is geo-restricted, the dialog's button closes the
                            // whole activity, not only the form.
                            AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            }).show();

                        } else if (status == NetworkStatus.NETWORK_FORBIDDEN) {//没有权限
                            // A forbidden answer makes the adapter read-only and closes the form
                            // with the muted message.
                            if (adapter != null) {
                                adapter.setReadOnly(true);
                                adapter.notifyDataSetChanged();
                            }
                            resetCommentForm();
                            Toaster.getInstance().show(getActivity(), getActivity().getResources().getString(R.string.have_been_muted), Toast.LENGTH_LONG);

                        } else if (status == NetworkStatus.NETWORK_NOCONTENT) {//没有这个项目
                            // No content means the comment no longer exists, so its entry is
                            // removed at commentPosition.
                            if (adapter != null && adapter.getItems() != null) {
                                adapter.getItems().remove(commentPosition);
                            }
                            adapter.notifyDataSetChanged();
                            resetCommentForm();
                            Toaster.getInstance().show(getActivity(), getActivity().getResources().getString(R.string.discussion_not_found_not_exist), Toast.LENGTH_LONG);

                        } else {//其他错误
                            // Retry calls submitComment again with the text, mode and ids still in
                            // place, since nothing has been reset yet; cancel discards them.
                            AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitComment();
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    resetCommentForm();
                                }
                            }).show();
                        }
                    }
                }
            });

        } else {//添加评论

            // Only the analytics label depends on the type: reply, quote, or addComment for None
            // and any other value.
            if (addCommentType != AddCommentType.None.ordinal()) {
                if (addCommentType == AddCommentType.Reply.ordinal()) {
                    AnalyticsEvents.logComment("reply");
                } else if (addCommentType == AddCommentType.Quote.ordinal()) {
                    AnalyticsEvents.logComment("quote");	//引用
                } else {
                    AnalyticsEvents.logComment("addComment");
                }
            } else {
                AnalyticsEvents.logComment("addComment");
            }

            // A new top-level comment (type None) is posted to itemId, and a reply or quote to
            // parentId; for example, replying to comment 42 on item 7 sends 42.
            webClient.addComment(addCommentType == AddCommentType.None.ordinal() ? itemId : parentId, messageInput.getText().toString(), addCommentType, sortType, spoilerLevel, new WebCallback() {
                @Override
                public void onResult(NetworkStatus status, String errorString, String json) {
                    if (getActivity() != null && !getActivity().isFinishing()) {//添加评论
                        if (status == NetworkStatus.OK) {
                            PublicDiscussionPost discussionPost;
                            // Dates are parsed with the UTC adapter here, while the edit path uses
                            // the client's own Gson.
                            Gson gson = new GsonBuilder()
                                    .registerTypeAdapter(Date.class, new GsonUTCDateAdapter())
                                    .create();
                            discussionPost = gson.fromJson(json.toString(), PublicDiscussionPost.class);
                            //添加评论
                            if (addCommentType == AddCommentType.None.ordinal()) {
                                if (discussionPost != null && adapter != null && adapter.getItems() != null) {
                                    // The header count is taken from the server's total for the
                                    // discussion, and the new post is inserted at index 0 so it
                                    // appears at the top.
                                    commentHeader.setCommentCountText(discussionPost.getDiscussion().getTotalDiscussionPostCount().toString());
                                    adapter.getItems().add(0, discussionPost);
                                }
                                adapter.notifyDataSetChanged();

                            } else {//回复评论
                                // For a reply or quote, the ids are bundled before
                                // resetCommentForm zeroes parentId, and the replies screen opens
                                // with the new post appended.
                                Bundle bundle = new Bundle();
                                bundle.putInt("idItem", getItemId());
                                bundle.putInt("idDiscussionParent", parentId);
                                bundle.putInt("currentDiscussionPostId", getDiscussionId());

                                if (discussionPost != null) {
                                    repliesList.add(discussionPost);
                                }
                                bundle.putParcelableArrayList("repliesList", repliesList);

                                CommentRepliesFragment fragment = new CommentRepliesFragment();
                                fragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction;
                                int container;
                                // Inside the episode fragment, the replies screen goes into its
                                // child container and is registered as its listener; otherwise it
                                // is added over the activity's main content.
                                if (getParentFragment() != null && getParentFragment() instanceof EpisodeDetailFragment2) {
                                    ((EpisodeDetailFragment2) getParentFragment()).setListener(fragment);

                                    fragmentTransaction = getParentFragment().getChildFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.pull_down, R.anim.stay);
                                    container = R.id.fl_comments_fragments;
                                } else {
                                    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.setCustomAnimations(R.anim.pull_down, R.anim.stay);
                                    container = R.id.content_main;
                                }

                                // Added rather than replaced, so this fragment stays in place
                                // underneath the replies screen.
                                fragmentTransaction.add(container, fragment);
                                fragmentTransaction.commit();
                            }
                            // Runs for both the top-level and reply branches, after the ids have
                            // been used.
                            resetCommentForm();

                        } else if (status == NetworkStatus.NETWORK_BAD_REQUEST) {

                        } else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                            AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            }).show();

                        } else if (status == NetworkStatus.NETWORK_FORBIDDEN) {
                            if (adapter != null) {
                                adapter.setReadOnly(true);
                                adapter.notifyDataSetChanged();
                            }
                            resetCommentForm();
                            Toaster.getInstance().show(getActivity(), getActivity().getResources().getString(R.string.have_been_muted), Toast.LENGTH_LONG);

                        } else {
                            AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitComment();
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    resetCommentForm();
                                }
                            }).show();
                        }
                    }
                }
            });


        }
    }

    public int getDiscussionId() {
        return discussionId;
    }

    public EpisodeDetailHeaderView getCommentHeader() {
        return commentHeader;
    }

    /**
     * Deletes the comment whose id is in parentId; on success it removes the entry at
     * commentPosition and decrements the header count, so callers set both fields through the
     * setters first.
     */
    public void deleteComment() {
        AnalyticsEvents.logComment("remove");
        webClient.deleteComment(parentId, new WebCallback() {
            @Override
            public void onResult(NetworkStatus status, String errorString, String json) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (status == NetworkStatus.OK) {
                        if (adapter != null && adapter.getItems() != null) {
                            adapter.getItems().remove(commentPosition);
                            adapter.notifyDataSetChanged();
                            if (commentHeader != null) {
                                commentHeader.decrementCommentCount();
                            }
                        }
                        // Only commentPosition is cleared here; parentId and the rest of the form
                        // state keep their values.
                        commentPosition = 0;
                        Toaster.getInstance().show(getActivity(), getActivity().getResources().getString(R.string.comment_deleted_ok), Toast.LENGTH_SHORT);

                    } else if (status == NetworkStatus.NETWORK_BAD_REQUEST) {

                    } else if (status == NetworkStatus.NETWORK_IS_GEORESTRICTED) {
                        AppUtils.createGeoRestrictedDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }).show();

                    } else if (status == NetworkStatus.NETWORK_NOTMODIFIED) {
                        // Not-modified is handled as if the comment were already gone: the entry
                        // is removed but the header count is left unchanged.
                        if (adapter != null && adapter.getItems() != null) {
                            adapter.getItems().remove(commentPosition);
                        }
                        adapter.notifyDataSetChanged();
                        Toaster.getInstance().show(getActivity(), getActivity().getResources().getString(R.string.discussion_not_found_not_exist), Toast.LENGTH_LONG);

                    } else {
                        AppUtils.createRequestFailDialog(getActivity(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry repeats the delete with the same parentId and
                                // commentPosition; cancel only clears the position.
                                deleteComment();
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                commentPosition = 0;
                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * Takes an AddCommentType ordinal, which submitComment uses to choose the target id and the
     * analytics label.
     */
    public void setAddCommentType(int addCommentType) {
        this.addCommentType = addCommentType;
    }

    /**
     * Read by submitComment and deleteComment as the target comment id.
     */
    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setSortType(CommunityType sortType) {
        this.sortType = sortType;
    }

    /**
     * Index into the adapter's items; it must still be valid when the edit, delete or
     * replies-screen result arrives.
     */
    public void setCommentPosition(int commentPosition) {
        this.commentPosition = commentPosition;
    }

    /**
     * Replaces the list object itself, so a reply posted later is appended to the caller's list.
     */
    public void setRepliesList(ArrayList<PublicDiscussionPost> repliesList) {
        this.repliesList = repliesList;
    }

    //回复页面返回后，更新对应的评论
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 600 with RESULT_OK updates the list, and data must then carry a
        // discussionPost extra.
        if (requestCode == 600 && resultCode == Activity.RESULT_OK) {//根据请求码和返回代码做相应判定
            PublicDiscussionPost discussionPost = data.getExtras().getParcelable("discussionPost");//获得该项目parcelable数据，准备更新adapter
            if (discussionPost != null && adapter != null && adapter.getItems() != null) {
                adapter.getItems().set(commentPosition, discussionPost);
            }
            adapter.notifyDataSetChanged();
            Toaster.getInstance().show(getActivity(), getActivity().getResources().getString(R.string.data_not_refresh_problem), Toast.LENGTH_SHORT);
        }
        // Cleared for every result, including results for other request codes.
        commentPosition = 0;
    }

    public void setSpoilerLevel(int spoilerLevel) {
        this.spoilerLevel = spoilerLevel;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Requires the fragment to be added; it collapses the app bar, asks for the soft keyboard on
     * the current focus, shows the overlay and form, and enables sending.
     */
    public void showCommentForm(String content, String hint) {//显示commentform
        if (isAdded()) {
            if (mAppBar != null) {
                mAppBar.setExpanded(false, true);
            }
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
            keyboardOverlay.setVisibility(View.VISIBLE);
            inputForm.setVisibility(View.VISIBLE);

            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && parentFragment instanceof EpisodeDetailFragment2) {//显示浮层
                ((EpisodeDetailFragment2) parentFragment).showOverlay();
            }

            inputVisible = true;
            sendButton.setEnabled(true);
            messageInput.requestFocus();
            messageInput.setText(content);
            messageInput.setHint(hint);

            // Only in edit mode is the spoiler highlight matched to spoilerLevel, which callers
            // set beforehand; for example, level 3 highlights the manga option.
            if (editMode) {
                if (spoilerViews != null && spoilerViews.size() > 0) {
                    for (TextView item : spoilerViews) {
                        // The tag is unboxed to int for the comparison, and a view without a tag
                        // is shown as unselected.
                        if (item.getTag() != null && (int) item.getTag() == spoilerLevel) {
                            item.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorSecondary));
                            item.setTextColor(Color.WHITE);
                        } else {
                            item.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                            item.setTextColor(Color.BLACK);
                        }
                    }
                }
            }
        }
    }
}
