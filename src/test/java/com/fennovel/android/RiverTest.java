package com.fennovel.android;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.android.activities.CommentsActivity;
import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.Start;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.RiverPagerFragment;
import com.fennovel.android.fragments.river.RiverTabFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home river and acting on a river item, for the reader of RiverApi.json (site 9001).
 * The screen is tall enough to lay out the first cards at once.
 */
@Config(qualifiers = "h1200dp")
public class RiverTest extends HostTest {
    private RebelSite site;

    /** The object cache keeps its directory in a static, as a process would: a new test starts without it. */

    /** Opens RebelSite as a login does (river on) and returns the home river once its first page shows. */
    private RiverTabFragment openRiver() {
        site = launch(RebelSite.class, new Intent(RuntimeEnvironment.getApplication(), RebelSite.class)
                .putExtra("justlogged", true));
        RiverTabFragment river = river(site);
        waitFor(() -> river.mRiverAdapter.getItemCount() > 0);
        return river;
    }

    private static RiverTabFragment river(RebelSite site) {
        RiverPagerFragment pager = (RiverPagerFragment) site.getSupportFragmentManager().findFragmentById(R.id.fragment1);
        return (RiverTabFragment) ((RiverPagerFragment.RiverPagerAdapter) pager.mViewPager.getAdapter()).riverFragment;
    }

    /** From Start through the Login screen with e-mail and password; returns the RebelSite it opens. */
    private RebelSite logIn(String email, String password) {
        Login login = launch(Login.class, nextStarted(Robolectric.buildActivity(Start.class).setup().get()));
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        ((EditText) login.findViewById(R.id.loginPassword)).onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> RebelUserInfo.getSessionId() != null);
        return launch(RebelSite.class, nextStarted(login));
    }

    @Test
    public void aLoginShowsTheUsersRiverThoughItsSettingsComeLateAndTheNextUserSeesOnlyHers() throws Exception {
        CountDownLatch settings = server.hold("/core/users/settings.js/?");
        site = logIn("cleo@example.com", "secret9");
        RiverTabFragment cleos = river(site);
        settle(() -> "River story 22".equals(headline(cleos, 0)));
        settings.countDown();
        awaitIdleApp();

        // Ana, who follows nobody, logs in after Cleo's logout: an empty river, which a pull asks again for.
        site.findViewById(R.id.lateralLogout).performClick();
        waitFor(() -> RebelUserInfo.getSessionId() == null && site.isFinishing());
        RiverTabFragment anas = river(logIn("ana@example.com", "secret1"));
        settle(() -> !anas.mSwipeRefreshLayout.isRefreshing());
        assertEquals(0, anas.mRiverAdapter.getItemCount());
        JsonObject follow = new JsonObject();
        follow.addProperty("site_id", 101);
        follow.addProperty("followed_site_id", 9002);
        server.store.insert("follows", follow);
        refreshListener(anas).onRefresh();
        settle(() -> "River story 22".equals(headline(anas, 0)));
    }

    @Test
    public void homeRiverLoadsPagesRefreshesAndShowsNewPosts() throws Exception {
        loggedInAs(9001);
        RebelUserInfo.setUserSiteId(9001);
        RiverTabFragment river = openRiver();
        RiverPagerFragment pager = (RiverPagerFragment) river.getParentFragment();
        for (String tab : new String[] {"HOME", "MY PAGE", "FOLLOWING", "FOLLOWERS"}) {
            assertNotNull(tab, find(pager.mTabs, tab));
        }
        assertEquals(20, river.mRiverAdapter.getItemCount());
        settle(() -> "River story 22".equals(headline(river, 0)));
        // Its event is of an earlier year, so the date shows the year.
        String date = ((TextView) card(river, 0).findViewById(R.id.date)).getText().toString();
        assertTrue(date, date.matches("\\w+ \\d+, \\d{4}"));
        assertEquals(View.VISIBLE, river.mInviteBanner.getVisibility());
        assertEquals(View.VISIBLE, river.mPromoBanner.getVisibility());
        waitFor(() -> ObjectDiskCacher.recoverObject("river_response_initial", site) != null);
        assertEquals(20, ((List<?>) ObjectDiskCacher.recoverObject("river_response_initial", site)).size());

        // A new post on a followed site: the counter shows the badge, a tap loads it at the top.
        JsonObject post = new JsonObject();
        post.addProperty("site_id", 9003);
        post.addProperty("headline", "Fresh gadget");
        post.addProperty("post_url", "https://www.publisher.example/rivergadgets/fresh.html");
        post.addProperty("created_ts", System.currentTimeMillis() / 1000);
        server.store.insert("posts", post);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return river.mNewPostsView.getVisibility() == View.VISIBLE;
        });
        assertEquals("New posts", river.mNewPostsView.getText().toString());
        river.mNewPostsView.performClick();
        settle(() -> "Fresh gadget".equals(headline(river, 0)));
        assertEquals(20, river.mRiverAdapter.getItemCount());

        // Scrolling to the bottom loads the next page after the last item shown.
        river.mRecyclerView.scrollToPosition(19);
        waitFor(() -> river.mRiverAdapter.getItemCount() == 25);
        river.mRecyclerView.scrollToPosition(24);
        settle(() -> "River story 1".equals(headline(river, 24)));

        // Back at the top once paging has ended (the end of the list asked once more), pull to refresh
        // reloads the first page.
        waitFor(() -> !river.loadMore);
        server.store.delete("posts", post.get("id").getAsLong());
        river.mRecyclerView.scrollToPosition(0);
        refreshListener(river).onRefresh();
        settle(() -> "River story 22".equals(headline(river, 0)));

        // Closed banners stay closed; a second start shows the cached first page without asking the server.
        river.getView().findViewById(R.id.invite_banner_close).performClick();
        river.mPromoBanner.findViewById(R.id.promo_banner_close).performClick();
        server.store.delete("posts", 9122);
        RiverTabFragment again = openRiver();
        settle(() -> "River story 22".equals(headline(again, 0)));
        assertEquals(View.GONE, again.mInviteBanner.getVisibility());
        assertEquals(View.GONE, again.mPromoBanner.getVisibility());
    }

    @Test
    public void riverItemLikesFollowsAndOpensCommentsProfileAndShare() throws Exception {
        // The newest post has two community comments and a private one.
        for (String type : new String[] {"community", "community", "private"}) {
            JsonObject comment = new JsonObject();
            comment.addProperty("post_id", 9122);
            comment.addProperty("site_id", 9002);
            comment.addProperty("type", type);
            comment.addProperty("user_id", 2);
            comment.addProperty("text", "Seen it");
            comment.addProperty("created_ts", 1700020000);
            server.store.insert("comments", comment);
        }
        loggedInAs(9001);
        RebelUserInfo.setUserSiteId(9001);
        RiverTabFragment river = openRiver();
        settle(() -> card(river, 2) != null);

        // Like, then unlike, the newest post (already liked by Ben's Notes).
        assertNotNull(find(card(river, 0), "1 Like"));
        assertNotNull(find(card(river, 0), "Comments (2)"));
        assertNotNull(find(card(river, 0), "View all 2 comments"));
        Button like = card(river, 0).findViewById(R.id.like);
        like.performClick();
        settle(() -> likes(9122) == 2 && "Liked".equals(like.getText().toString()));
        refreshListener(river).onRefresh();
        settle(() -> find(card(river, 0), "2 Likes") != null);
        Button liked = card(river, 0).findViewById(R.id.like);
        assertEquals("Liked", liked.getText().toString());
        liked.performClick();
        settle(() -> likes(9122) == 1 && "Like".equals(liked.getText().toString()));

        // Follow and unfollow the section of "Gadget Desk is now following Science.", then the site
        // of "Ben's Notes followed you."
        assertNotNull(find(card(river, 1), "Gadget Desk is now following Science."));
        Button section = card(river, 1).findViewById(R.id.follow_button);
        settle(() -> "Follow".equals(section.getText().toString()));
        awaitIdleApp(); // the follow states the cards asked for have come before the taps
        section.performClick();
        settle(() -> follows("section_id", 9050) == 1 && "Following".equals(section.getText().toString()));
        section.performClick();
        settle(() -> follows("section_id", 9050) == 0 && "Follow".equals(section.getText().toString()));
        Button follow = card(river, 2).findViewById(R.id.follow_button);
        settle(() -> "Follow".equals(follow.getText().toString()));
        follow.performClick();
        settle(() -> follows("followed_site_id", 102) == 1 && "Following".equals(follow.getText().toString()));
        follow.performClick();
        settle(() -> follows("followed_site_id", 102) == 0 && "Follow".equals(follow.getText().toString()));

        // Comments, the author's profile and sharing of the newest post.
        card(river, 0).findViewById(R.id.add_comment).performClick();
        Intent comments = nextStarted(site);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(9122L, comments.getLongExtra("post_id", 0));
        assertEquals(9002, comments.getIntExtra("site_id", 0));
        assertEquals("https://www.publisher.example/rivernews/river-story-22.html", comments.getStringExtra("post_url"));
        assertTrue(comments.getBooleanExtra("from_river", false));
        card(river, 0).findViewById(R.id.header_post).performClick();
        Intent author = nextStarted(site);
        assertEquals("com.fennovel.android.action.VIEW_USER_SITE_BACKSTACK", author.getAction());
        assertEquals(9002, author.getIntExtra("site_id", 0));
        card(river, 0).findViewById(R.id.share).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "River story 22"));
    }

    @Test
    public void failedLikePutsTheButtonBack() throws Exception {
        String session = loggedInAs(9001);
        RebelUserInfo.setUserSiteId(9001);
        RiverTabFragment river = openRiver();
        settle(() -> card(river, 0) != null);
        Button like = card(river, 0).findViewById(R.id.like);
        server.store.closeSession(session);
        // The server answers (401) only once the like animation has ended.
        synchronized (server.store) {
            like.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Liked", like.getText().toString());
        }
        settle(() -> find(site.getWindow().getDecorView(), "Error when marking as like on server") != null);
        assertEquals("Like", like.getText().toString());
        assertEquals(1, likes(9122));
        // The river's copy of the post lost the like too: the card bound again shows it unliked.
        river.mRiverAdapter.notifyItemChanged(0);
        settle(() -> "Like".equals(((Button) card(river, 0).findViewById(R.id.like)).getText().toString()));
    }

    private View card(RiverTabFragment river, int position) {
        RecyclerView.ViewHolder card = river.mRecyclerView.findViewHolderForAdapterPosition(position);
        return card == null ? null : card.itemView;
    }

    private int likes(long postId) {
        return server.store.where("likes", row -> row.get("post_id").getAsLong() == postId).size();
    }

    /** The reader's follows whose field is value. */
    private int follows(String field, long value) {
        return server.store.where("follows", row -> row.get("site_id").getAsLong() == 9001
                && row.has(field) && row.get(field).getAsLong() == value).size();
    }

    /** The headline the card at position shows, or null while it is not laid out. */
    private static String headline(RiverTabFragment river, int position) {
        RecyclerView.ViewHolder card = river.mRecyclerView.findViewHolderForAdapterPosition(position);
        return card == null ? null : ((TextView) card.itemView.findViewById(R.id.headlineLink)).getText().toString();
    }

    /** Like waitFor, letting the clock run (layout frames, animations) meanwhile. */
    static void settle(BooleanSupplier done) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(RiverTabFragment river) throws Exception {
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(river.mSwipeRefreshLayout);
    }

    /** The first TextView under root showing text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
