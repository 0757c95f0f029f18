/*
 * Exercises the comment threads of an episode page and of a news article, and the paged news list,
 * against the stub's discussions. Episode pages are built straight from an intent carrying the
 * episode id, and comment texts are read from the list adapter's items, so tests can wait on them
 * without reading drawn rows. Comment actions go through a row's menu button and then choose(),
 * which acts on the most recent popup menu, so openCommentMenu must come right before each choose.
 * The replies pane and the report dialog are found among fragments nested one level inside the
 * page's own fragments.
 */
package com.wellelia.wakanimapp.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import androidx.fragment.app.Fragment;

import com.wellelia.backend.BackendStub;
import com.wellelia.wakanimapp.common.models.PublicDiscussionPost;
import com.wellelia.wakanimapp.test.comments.CommentAdapter;
import com.wellelia.wakanimapp.test.v1.NewsAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import wakanimapp.presetool.R;

public class CommentsAndNewsTest extends AppTestCase {

    /**
     * Unwraps the adapter when the list has wrapped it, so the CommentAdapter is reached either
     * way; the cast fails if the list holds any other adapter.
     */
    private static CommentAdapter adapter(View root) {
        ListAdapter adapter = ((ListView) root.findViewById(R.id.lv_comments)).getAdapter();
        return (CommentAdapter) (adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    /**
     * Raw texts in adapter order; the tests expect the newest comment first.
     */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (PublicDiscussionPost post : adapter(root).getItems()) {
            texts.add(post.getRaw());
        }
        return texts;
    }

    /**
     * Only the episode id extra is given; setup runs the whole lifecycle, so the page starts
     * fetching at once.
     */
    private EpisodeDetailActivity openEpisode(int episodeId) {
        return Robolectric.buildActivity(EpisodeDetailActivity.class,
                new Intent(app, EpisodeDetailActivity.class).putExtra("episodeId", episodeId)).setup().get();
    }

    /**
     * tap() asserts the send button is shown and has a size, so a send fails the test if the form
     * hides the button.
     */
    private static void send(View root, String text) {
        ((EditText) root.findViewById(R.id.et_messageComment)).setText(text);
        tap(root.findViewById(R.id.ib_send));
    }

    /** Opens the actions menu of a comment of the list. */
    private static void openCommentMenu(View root, int position) {
        ListView list = root.findViewById(R.id.lv_comments);
        // A fresh row view is asked of the adapter for that position, so the row need not be on
        // screen or drawn.
        adapter(root).getView(position, null, list).findViewById(R.id.iv_comment_menu).performClick();
    }

    /** The user scrolls the list to its end and drags on past it, which asks for the next page. */
    private void scrollToTheEnd(ListView list) {
        // The list is moved to its last item and waited on until that item is visible, so the drag
        // starts with the list already at its end.
        list.setSelection(list.getCount() - 1);
        waitUntil(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        long now = android.os.SystemClock.uptimeMillis();
        // The finger moves from y 300 up to 150, pulling the content past the end of the list.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 50, 300, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, 50, 150, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 50, 150, 0));
    }

    @Test
    public void episodeDetailShowsTheEpisodeAndTakesCommentsThatAreEditedAndDeleted() {
        // The viewer logs in; the second account exists on the stub only to own the first comment.
        loggedIn("lea@example.com");
        backend.addAccount("taro@example.com", "secret-123");
        backend.comment("taro@example.com", "episodes", 5, "What a start");
        Activity detail = openEpisode(5);
        View root = detail.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("What a start"));
        assertEquals("New Winds", ((TextView) detail.findViewById(R.id.tv_titleEp)).getText().toString());

        root.findViewById(R.id.tv_simpleComment).performClick();
        send(root, "Loved the airships");
        BackendStub.Discussion discussion = backend.discussion("episodes", 5);
        waitUntil(() -> texts(root).equals(List.of("Loved the airships", "What a start")));
        // The new post is second in the stub's list and first on screen: the stub keeps oldest
        // first, the screen newest first.
        BackendStub.Post mine = discussion.posts.get(1);
        assertEquals("Loved the airships", mine.text);

        openCommentMenu(root, 0);
        // Edit refills the form, so the next send rewrites the same post.
        choose(R.id.action_edit);
        send(root, "Loved the airships, and the music");
        // The same Post object is checked, proving the stored post changed rather than a new one
        // being added.
        waitUntil(() -> mine.text.equals("Loved the airships, and the music") && texts(root).get(0).equals(mine.text));

        openCommentMenu(root, 0);
        choose(R.id.action_delete);
        // The stub's discussion drops back to the one older post, and the list drops the deleted
        // row too.
        waitUntil(() -> discussion.posts.size() == 1 && texts(root).equals(List.of("What a start")));

        // the form closed after each post: the header's line opens it again
        assertFalse(root.findViewById(R.id.ll_commentsInputForm).isShown());
        root.findViewById(R.id.tv_simpleComment).performClick();
        assertTrue(root.findViewById(R.id.ll_commentsInputForm).isShown());
        send(root, "Can't wait for the next one");
        waitUntil(() -> texts(root).equals(List.of("Can't wait for the next one", "What a start")));
    }

    @Test
    public void commentsPastTheFirstTenLoadWhenTheListIsScrolledToItsEnd() {
        loggedIn("mio@example.com");
        backend.addAccount("taro@example.com", "secret-123");
        for (int i = 1; i <= 12; i++) {
            backend.comment("taro@example.com", "episodes", 5, "Comment " + i);
        }
        View root = openEpisode(5).getWindow().getDecorView();
        // The first load stops at ten of the twelve comments; the remaining two come only with the
        // next page.
        waitUntil(() -> texts(root).size() == 10);
        ListView list = root.findViewById(R.id.lv_comments);
        scrollToTheEnd(list);
        waitUntil(() -> texts(root).size() == 12);
    }

    @Test
    public void aReplyShowsInTheRepliesPaneAndAReportReachesTheBackend() {
        loggedIn("ines@example.com");
        backend.addAccount("taro@example.com", "secret-123");
        BackendStub.Post theirs = backend.comment("taro@example.com", "episodes", 5, "What a start");
        EpisodeDetailActivity detail = openEpisode(5);
        View root = detail.getWindow().getDecorView();
        waitUntil(() -> texts(root).contains("What a start"));

        openCommentMenu(root, 0);
        // A reply is typed into the same form, but it appears in a separate replies pane nested in
        // the page's fragment.
        choose(R.id.action_reply);
        send(root, "Agreed");
        // The pane is waited on before its view, because texts() needs a view to search.
        waitUntil(() -> repliesPane(detail) != null && repliesPane(detail).getView() != null);
        waitUntil(() -> texts(repliesPane(detail).getView()).contains("Agreed"));
        // The stub stores the reply as a post of the same discussion, giving two posts.
        assertEquals(2, backend.discussion("episodes", 5).posts.size());

        openCommentMenu(root, 0);
        choose(R.id.action_report);
        waitUntil(() -> child(detail, CommentReportDialog.class) != null && child(detail, CommentReportDialog.class).getView() != null);
        child(detail, CommentReportDialog.class).getView().findViewById(R.id.bt_report).performClick();
        // The report is recorded on the post that was reported.
        waitUntil(() -> !theirs.reports.isEmpty());
    }

    private static Fragment repliesPane(EpisodeDetailActivity detail) {
        return child(detail, CommentRepliesFragment.class);
    }

    /** A fragment the episode's page shows, or one of its panes or dialogs. */
    private static Fragment child(EpisodeDetailActivity detail, Class<?> type) {
        // Only one level is searched: fragments added straight to the activity are never returned,
        // and the first match wins.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return child;
                }
            }
        }
        return null;
    }

    @Test
    public void aMutedUserReadsOnlyAndAnEmptyCommentIsNotSent() {
        loggedIn("mute@example.com");
        backend.mute("mute@example.com");
        // The stub stores this comment directly even though the user is muted, so the list has one
        // entry to read.
        backend.comment("mute@example.com", "episodes", 5, "Before I was muted");
        Activity detail = openEpisode(5);
        View root = detail.getWindow().getDecorView();
        waitUntil(() -> texts(root).size() == 1);

        // the form opens with no send button: it shows only once the message has text
        root.findViewById(R.id.tv_simpleComment).performClick();
        assertTrue(root.findViewById(R.id.ll_commentsInputForm).isShown());
        assertFalse(root.findViewById(R.id.ib_send).isShown());

        // Typing the text makes the send button appear, so tap() can press it.
        send(root, "Can I still write?");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.have_been_muted), ShadowToast.getTextOfLatestToast());
        // The muted notice shows and the discussion still holds only its one post.
        assertEquals(1, backend.discussion("episodes", 5).posts.size());
        ListView list = root.findViewById(R.id.lv_comments);
        // Even the user's own comment gets no actions row while muted.
        assertEquals(View.GONE, adapter(root).getView(0, null, list).findViewById(R.id.ll_comment_actions).getVisibility());
    }

    @Test
    public void newsListPagesAndAnArticleOpensWithItsComments() {
        loggedIn("nao@example.com");
        backend.addAccount("taro@example.com", "secret-123");
        backend.comment("taro@example.com", "news", 1, "Finally!");
        MainActivity main = openMain();
        openSection(main, R.id.nav_news);
        // The news list only exists once its section is open, so its presence is waited on before
        // its count.
        waitUntil(() -> main.findViewById(R.id.lv_news) != null && newsCount(main) == 10);
        ListView list = main.findViewById(R.id.lv_news);
        scrollToTheEnd(list);
        // The first load gives ten items; the drag past the end brings in the last two.
        waitUntil(() -> newsCount(main) == 12);

        // Header rows come first in the list's positions, so the header count is the position of
        // the first news item.
        list.performItemClick(null, headerCount(list), 0);
        Intent open = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        // The first item is expected to open the article with id 1, the one the stub comment was
        // made on.
        assertEquals(1, open.getIntExtra("id", 0));
        NewsArticleActivity article = Robolectric.buildActivity(NewsArticleActivity.class, open).setup().get();
        View root = article.getWindow().getDecorView();
        waitUntil(() -> root.findViewById(R.id.lv_comments) != null && texts(root).contains("Finally!"));
        // The article body is handed to the WebView as Base64 data, so it is decoded before the
        // paragraph is searched.
        String page = new String(android.util.Base64.decode(org.robolectric.Shadows.shadowOf(
                (android.webkit.WebView) article.findViewById(R.id.wv_article)).getLastLoadData().data, android.util.Base64.DEFAULT));
        assertTrue(page.contains("<p>Sky Pirates of Arcadia season 2 announced.</p>"));
    }

    private static int headerCount(ListView list) {
        return list.getHeaderViewsCount();
    }

    private static int newsCount(MainActivity main) {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.lv_news)).getAdapter();
        // The same unwrapping as for comments, applied to the news adapter.
        return ((NewsAdapter) (adapter instanceof WrapperListAdapter ? ((WrapperListAdapter) adapter).getWrappedAdapter() : adapter)).getItems().size();
    }
}
