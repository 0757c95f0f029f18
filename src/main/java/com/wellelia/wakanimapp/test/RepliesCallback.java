/*
 * Receives one page of replies to a comment and updates the replies fragment: its list, page
 * counter, load-more footer and pull-to-refresh state. A geo-restriction shows a dialog that
 * closes the screen. Other failures show a retry or dismiss dialog. Results that arrive after the
 * activity is gone or finishing are dropped.
 */
package com.wellelia.wakanimapp.test;

import com.wellelia.wakanimapp.common.models.PublicDiscussion;
import com.wellelia.wakanimapp.common.models.PublicDiscussionPost;
import com.wellelia.wakanimapp.test.tools.AppUtils;
import com.wellelia.wakanimapp.test.welleliaWebclient.WebCallback;
import com.wellelia.wakanimapp.test.welleliaWebclient.WelleliaWebClient;

import java.util.ArrayList;

/**
 * A page of replies to a comment: added at the end of the list, or at its start for older pages.
 */
class RepliesCallback implements WebCallback {
    final CommentRepliesFragment fragment;
    final boolean addAtStart;
    final Integer pageNumber;
    final Integer parentId;

    RepliesCallback(CommentRepliesFragment fragment, boolean addAtStart, Integer pageNumber, Integer parentId) {
        this.fragment = fragment;
        this.addAtStart = addAtStart;
        this.pageNumber = pageNumber;
        this.parentId = parentId;
    }

    @Override
    public void onResult(WelleliaWebClient.NetworkStatus status, String message, String body) {
        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        if (status == WelleliaWebClient.NetworkStatus.OK) {
            PublicDiscussion discussion = ((WelleliaActivity) fragment.getActivity()).webClient.gson.fromJson(body, PublicDiscussion.class);
            ArrayList<PublicDiscussionPost> replies = discussion.getDiscussionPosts();
            // fragment.posts holds only this page, not the whole list.
            fragment.posts = replies;
            // Older pages go to index 0. Otherwise replies are appended at the current size; with
            // 10 shown, a new page starts at index 10.
            fragment.adapter.getItems().addAll(addAtStart ? 0 : fragment.adapter.getItems().size(), replies);
            fragment.adapter.notifyDataSetChanged();
            // The next request uses the page after the one just loaded; page 2 loaded leaves page
            // 3.
            fragment.page = pageNumber + 1;
            // The first flag is true when this page was empty. The second is true when it held at
            // least 10 replies, taken as a full page.
            fragment.loadMoreContainer.loadMoreFinish(replies.isEmpty(), replies.size() >= 10);
            fragment.pullToRefresh.refreshComplete();
        } else if (status == WelleliaWebClient.NetworkStatus.NETWORK_IS_GEORESTRICTED) {
            // The listener dismisses the dialog and finishes the activity, leaving the screen.
            AppUtils.createGeoRestrictedDialog(fragment.getActivity(), (dialog, which) -> {
                dialog.dismiss();
                fragment.getActivity().finish();
            }).show();
        } else {
            AppUtils.createRequestFailDialog(fragment.getActivity(), new RepliesRetryClickListener(this), new DismissClickListener(this)).show();
        }
    }
}
