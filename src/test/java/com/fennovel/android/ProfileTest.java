/*
 * Opens site profiles as user 1 owning site 101 through openProfile and profileIntent, then finds
 * child tabs with tab and list rows with row. Follow state is checked directly in the server store
 * through follows. The first test holds the river endpoint with a latch to check what loads while
 * its page is pending, then toggles the header's follow button. The others toggle a follow from a
 * list row, check the intent a row's title starts and the disk cache of followers, and check the
 * empty-list button.
 */
package com.fennovel.android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.FollowBaseFragment;
import com.fennovel.android.fragments.profile.FollowTabFragment;
import com.fennovel.android.fragments.profile.PostListTabFragment;
import com.fennovel.android.fragments.profile.RiverTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A site's profile and its follow button; its followers and following lists. */
public class ProfileTest extends HostTest {
    @Test
    public void profileShowsHeaderAndActivityAndTogglesFollow() {
        // The returned latch keeps requests matching this path waiting until countDown, so the
        // tabs can be inspected while the activity's first page is still on its way.
        CountDownLatch river = server.hold("/core/river/profile/.*");
        RebelSite site = openProfile(13101);
        TextView title = (TextView) site.findViewById(R.id.author_title);
        waitFor(() -> "Garden Notes".contentEquals(title.getText()));
        // Activity: the site's post and its follow of Eve's Kitchen. While its first page is on the way,
        // the Posts tab's rows reach the bottom, which asks for no page of the empty activity list.
        RiverTabFragment activity = tab(site, RiverTabFragment.class, -1);
        PostListTabFragment posts = tab(site, PostListTabFragment.class, -1);
        waitFor(() -> row(posts.getView(), "Tomatoes in June") != null);
        // loadMore must still be false: the Posts tab reaching its bottom must not have started a
        // page load for the still-empty activity list.
        assertFalse(activity.loadMore);
        // Releases the held river request so the activity's first page can arrive.
        river.countDown();
        waitFor(() -> activity.mRiverAdapter.getItemCount() == 2 && row(activity.getView(), "Tomatoes in June") != null);
        activity.mRecyclerView.scrollToPosition(1);
        // Scrolling binds row 1, and RiverTest.settle then waits until the follow row's text can
        // be found.
        RiverTest.settle(() -> RiverTest.find(activity.getView(), "Garden Notes followed Eve's Kitchen.") != null);

        Button follow = (Button) site.findViewById(R.id.header_layout).findViewById(R.id.follow_button);
        waitFor(() -> follow.isShown() && "Follow".contentEquals(follow.getText()));
        // Letting the app go idle means the follow-state answer requested with the header has
        // arrived, so it cannot overwrite the state set by the tap.
        awaitIdleApp(); // the follow state asked for with the header has come before the tap
        follow.performClick();
        waitFor(() -> "Following".contentEquals(follow.getText()));
        // follows reads the store, so this checks what the server recorded, not just the button.
        assertTrue(follows(101, 13101));
        follow.performClick();
        waitFor(() -> "Follow".contentEquals(follow.getText()));
        assertFalse(follows(101, 13101));
    }

    @Test
    public void followListsFollowFromARowOpenProfilesAndAreCached() {
        RebelSite site = openProfile(13101);
        // Both lists are FollowTabFragment instances and are told apart only by their "type"
        // argument.
        FollowBaseFragment followers = tab(site, FollowTabFragment.class, FollowBaseFragment.TYPE_FOLLOWERS);
        FollowBaseFragment following = tab(site, FollowTabFragment.class, FollowBaseFragment.TYPE_FOLLOWING);
        waitFor(() -> row(followers.getView(), "Dan's Desk") != null && row(followers.getView(), "Eve's Kitchen") != null
                && row(following.getView(), "Eve's Kitchen") != null);
        assertEquals(2, followers.followingAdapter.getItems().size());
        assertEquals(1, following.followingAdapter.getItems().size());

        // row returns the list's child, not the TextView, so findViewById can reach that row's own
        // follow button.
        Button follow = (Button) row(followers.getView(), "Dan's Desk").findViewById(R.id.follow_button);
        assertEquals("Follow", follow.getText().toString());
        follow.performClick();
        // The button changes once the app has the server's answer.
        waitFor(() -> follows(101, 13102) && "Following".equals(follow.getText().toString()));
        follow.performClick();
        waitFor(() -> !follows(101, 13102) && "Follow".equals(follow.getText().toString()));

        row(following.getView(), "Eve's Kitchen").findViewById(R.id.site_title).performClick();
        Intent open = nextStarted(site);
        assertEquals("com.fennovel.android.action.VIEW_USER_SITE_BACKSTACK", open.getAction());
        // The default of -1 makes a missing site_id fail; the row's title must open site 13103.
        assertEquals(13103, open.getIntExtra("site_id", -1));

        // The followers response for profile 13101 must be written to disk under a key that ends
        // in that site id.
        waitFor(() -> ObjectDiskCacher.recoverObject("followers_response_initial_13101", site) != null);
    }

    @Test
    public void emptyFollowersListOpensWhoIsHere() {
        loggedInAs(1);
        RebelUserInfo.setUserSiteId(101);
        // The controller is kept so that newIntent can later deliver an intent to this same
        // activity.
        ActivityController<RebelSite> controller = Robolectric.buildActivity(RebelSite.class, profileIntent(13102)).setup();
        RebelSite site = controller.get();
        FollowBaseFragment followers = tab(site, FollowTabFragment.class, FollowBaseFragment.TYPE_FOLLOWERS);
        waitFor(() -> row(followers.getView(), "No followers yet") != null
                && row(followers.getView(), "No followers yet").isShown());
        followers.getView().findViewById(R.id.empty_follow_btn).performClick();
        Intent whoIsHere = nextStarted(site);
        assertEquals("com.fennovel.android.action.ACTION_VIEW_WHO_IS_HERE", whoIsHere.getAction());
        // RebelSite (single top) takes it as a new intent: the lists land before the pager has built its pages.
        controller.newIntent(whoIsHere);
        assertFalse(CommunityTest.names(site, 0).isEmpty());
    }

    /** Ana (site 101) opens the profile of siteId as a profile link does. */
    private RebelSite openProfile(int siteId) {
        loggedInAs(1);
        RebelUserInfo.setUserSiteId(101);
        return launch(RebelSite.class, profileIntent(siteId));
    }

    private static Intent profileIntent(int siteId) {
        return new Intent(RuntimeEnvironment.getApplication(), RebelSite.class)
                .setAction("com.fennovel.android.action.VIEW_USER_SITE").putExtra("site_id", siteId);
    }

    /** The profile's tab of that class (and follow list type, for follow tabs), once it exists. */
    static <T extends Fragment> T tab(RebelSite site, Class<T> type, int followType) {
        // Polls until a matching child exists. When several match, the last one in the list wins,
        // and a negative followType matches any type argument.
        Fragment profile = site.getSupportFragmentManager().findFragmentById(R.id.fragment1);
        Object[] found = new Object[1];
        waitFor(() -> {
            for (Fragment f : profile.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null
                        && (followType < 0 || f.getArguments().getInt("type") == followType)) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The row of a list (RecyclerView or ListView) under root that shows text, or null. */
    static View row(View root, String text) {
        // A matching TextView is returned by itself, but a list parent returns its direct child.
        // For example, a RecyclerView holding a row layout that holds a "Dan's Desk" TextView
        // yields that row layout.
        if (root instanceof TextView) return text.contentEquals(((TextView) root).getText()) ? root : null;
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = row(group.getChildAt(i), text);
            if (found != null) return group instanceof RecyclerView || group instanceof AbsListView ? group.getChildAt(i) : found;
        }
        return null;
    }

    private boolean follows(long site, long followed) {
        // Rows with a section_id are left out, so only whole-site follows count.
        return !server.store.where("follows", r -> r.get("site_id").getAsLong() == site && !r.has("section_id")
                && r.get("followed_site_id").getAsLong() == followed).isEmpty();
    }
}
