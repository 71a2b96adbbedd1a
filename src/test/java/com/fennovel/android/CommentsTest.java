/*
 * Robolectric tests drive CommentsActivity against the HostTest server, whose store holds users
 * and comments. signedIn sets up a session, openComments launches the screen, and page, rows and
 * row read the pager's list as the user would see it. The tests wait with waitFor for loads and
 * posts to land, then check the UI and the server store together.
 */
package com.fennovel.android;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.android.activities.CommentsActivity;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.CommentsFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Read and write comments. */
public class CommentsTest extends HostTest {
    /**
     * The same post id goes into the intent and into the store filter in stored.
     */
    private static final long POST = 10001;

    /** Signed in as the user, with the settings the app fetches and caches (user site, permissions). */
    private void signedIn(long userId) {
        loggedInAs(userId);
        // The user's site_id comes from the store row. Waiting for the cached settings keeps the
        // tests from racing the settings fetch started with a null callback.
        RebelUserInfo.setUserSiteId(server.store.get("users", userId).get("site_id").getAsInt());
        RebelUserInfo.refreshSettings(RuntimeEnvironment.application, null);
        waitFor(() -> RebelUserInfo.getCachedSettings(RuntimeEnvironment.application) != null);
    }

    /** Opens the comments of post 10001 as the permalink's "comments" button does. */
    private static CommentsActivity openComments(boolean showPrivate) {
        Intent intent = new Intent(RuntimeEnvironment.application, CommentsActivity.class);
        intent.putExtra("post_id", POST);
        intent.putExtra("site_id", 10500);
        intent.putExtra("post_url", "https://www.publisher.example/harbour/tide-tables-10001.html");
        intent.putExtra(CommentsActivity.ARG_SHOW_PRIVATE, showPrivate);
        return launch(CommentsActivity.class, intent);
    }

    /** The page of the comments pager with the type (0 community, 1 private). */
    private static CommentsFragment page(CommentsActivity activity, int type) {
        // The pages are child fragments of the pager fragment in content_layout, told apart by
        // their "type" argument.
        Fragment pager = activity.getSupportFragmentManager().findFragmentById(R.id.content_layout);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof CommentsFragment && f.getArguments().getInt("type") == type) return (CommentsFragment) f;
        }
        throw new AssertionError("no comments page " + type);
    }

    private static ListView list(CommentsFragment page) {
        return (ListView) page.getView().findViewById(R.id.comments_list);
    }

    private static int rows(CommentsFragment page) {
        // Header views are subtracted, so row index 0 is the first comment.
        return list(page).getAdapter().getCount() - list(page).getHeaderViewsCount();
    }

    /** The comment row i as the list draws it. */
    private static View row(CommentsFragment page, int i) {
        ListView list = list(page);
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.comment_text)).getText().toString();
    }

    private int stored(String type) {
        return server.store.where("comments", c -> c.get("post_id").getAsLong() == POST
                && c.get("type").getAsString().equals(type)).size();
    }

    @Test
    public void listsPagesPostsAndFollows() {
        for (int i = 0; i < 20; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("post_id", POST);
            row.addProperty("site_id", 10500);
            row.addProperty("type", "community");
            row.addProperty("user_id", 2);
            row.addProperty("text", "Note " + i);
            row.addProperty("created_ts", 1700010000 + i);
            server.store.insert("comments", row);
        }
        signedIn(1);
        CommentsActivity activity = openComments(false);
        CommentsFragment page = page(activity, 0);
        waitFor(() -> rows(page) == 20);
        assertEquals("Ben Writer", ((TextView) row(page, 0).findViewById(R.id.author_name)).getText().toString());
        // Scrolling near the end loads the next page, after the last comment shown.
        page.onScroll(list(page), 15, 5, 21);
        waitFor(() -> rows(page) == 22);
        assertEquals("Useful, thanks.", text(row(page, 21)));
        // Ben's comments offer a follow button until Ana follows him; then their text shows.
        View bens = row(page, 20);
        assertEquals(View.VISIBLE, bens.findViewById(R.id.follow_button).getVisibility());
        bens.findViewById(R.id.follow_button).performClick();
        assertEquals(View.GONE, row(page, 20).findViewById(R.id.follow_button).getVisibility());
        assertEquals("Updated for spring.", text(row(page, 20)));

        // The box is looked up inside comment_text_container, because each comment row also has a
        // view with the comment_text id.
        EditText box = (EditText) page.getView().findViewById(R.id.comment_text_container).findViewById(R.id.comment_text);
        box.setText("Spring tides noted.");
        page.getView().findViewById(R.id.comment_send).performClick();
        // Waiting for the date as well as the store count makes sure the server's reply has
        // reached row 0, where the new comment appears.
        waitFor(() -> stored("community") == 23 && ((TextView) row(page, 0).findViewById(R.id.date)).length() > 0);
        assertEquals("Spring tides noted.", text(row(page, 0)));
        assertEquals(1, server.store.find("comments", "text", "Spring tides noted.").get("user_id").getAsLong());
    }

    @Test
    public void emptyCommentIsRefused() {
        signedIn(1);
        CommentsFragment page = page(openComments(false), 0);
        waitFor(() -> rows(page) == 2);
        Button send = (Button) page.getView().findViewById(R.id.comment_send);
        // Send starts disabled and stays disabled for whitespace-only text. The store count checks
        // that nothing was posted.
        assertFalse(send.isEnabled());
        ((EditText) page.getView().findViewById(R.id.comment_text_container).findViewById(R.id.comment_text)).setText("   ");
        assertFalse(send.isEnabled());
        assertEquals(2, stored("community"));
    }

    @Test
    public void siteOwnerDeletesOwnPrivateCommentAfterConfirming() throws Exception {
        // User 2 opens the screen with showPrivate set, so page type 1 is available.
        signedIn(2);
        CommentsActivity activity = openComments(true);
        CommentsFragment page = page(activity, 1);
        waitFor(() -> rows(page) == 1);
        assertEquals("Check the June numbers.", text(row(page, 0)));
        ListView list = list(page);
        int position = list.getHeaderViewsCount();
        // 10103 is the comment's store id, and the position is offset by the header count.
        list.getOnItemLongClickListener().onItemLongClick(list, row(page, 0), position, 10103);
        // actionMode is private, so it is read by reflection. Running action_remove on its menu
        // stands for tapping Remove, and the true result shows the item was handled.
        java.lang.reflect.Field field = CommentsFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        ActionMode mode = (ActionMode) field.get(page);
        assertTrue(mode.getMenu().performIdentifierAction(R.id.action_remove, 0));
        waitFor(() -> rows(page) == 0);
        assertNull(server.store.get("comments", 10103));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.empty_list).getVisibility());
    }

    /** A second long press while the first is still open: Remove takes the comment pressed last. */
    @Test
    public void secondLongPressPicksTheCommentToRemove() throws Exception {
        signedIn(2);
        CommentsFragment page = page(openComments(true), 0);
        waitFor(() -> rows(page) == 2);
        ListView list = list(page);
        int first = list.getHeaderViewsCount();
        // Both presses pass id 0, so the two comments differ only by position and view.
        list.getOnItemLongClickListener().onItemLongClick(list, row(page, 0), first, 0);
        list.getOnItemLongClickListener().onItemLongClick(list, row(page, 1), first + 1, 0);
        // Idling the main looper runs the work the second press posted before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        String kept = text(row(page, 0));
        String removed = text(row(page, 1));
        java.lang.reflect.Field field = CommentsFragment.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        assertTrue(((ActionMode) field.get(page)).getMenu().performIdentifierAction(R.id.action_remove, 0));
        waitFor(() -> rows(page) == 1);
        assertEquals(kept, text(row(page, 0)));
        assertNull(server.store.find("comments", "text", removed));
    }
}
