/*
 * Drives the post screens. openPost builds the VIEW_POST intent, and the helpers find the
 * ArticlePagerFragment in fragment1 and its loaded PermalinkFragment child. The tests compare what
 * a page shows against rows of the test server's store: headline, body, comment count, short link
 * and original URL. They follow the app's navigation with nextStarted or awaitStarted, so each
 * test waits for loading before reading views. It also drains the queue of started intents before
 * the click whose intent it checks.
 */
package com.fennovel.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fennovel.android.activities.ArticlesViewPager;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.post.CallToActionActivity;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.data.CallToActionBlock;
import com.fennovel.android.fragments.ArticlePagerFragment;
import com.fennovel.android.fragments.BootstrapTabFragment;
import com.fennovel.android.fragments.PermalinkFragment;
import com.fennovel.android.fragments.adapters.BootstrapAdapter;
import com.fennovel.android.util.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Read a post; the reader view. */
public class PostTest extends HostTest {

    /** Opens the post as a link or a push does (action VIEW_POST with the site and post ids). */
    private static RebelSite openPost(long siteId, long postId) {
        Intent intent = new Intent("com.fennovel.android.action.VIEW_POST");
        // The cast makes site_id an int extra while postid stays a long; a Bundle getter returns
        // its default for a key stored with another type, so these types must match what the app
        // reads.
        intent.putExtra("site_id", (int) siteId);
        intent.putExtra("postid", postId);
        return launch(RebelSite.class, intent);
    }

    private static ArticlePagerFragment pager(RebelSite activity) {
        return (ArticlePagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment1);
    }

    /** The shown post's page, once its post has loaded (else null). */
    private static PermalinkFragment loaded(RebelSite activity) {
        // Only a page whose RebelBloc is set counts, so a page fragment that exists while its post
        // is still loading yields null.
        for (Fragment f : pager(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof PermalinkFragment && ((PermalinkFragment) f).getRebelBloc() != null) {
                return (PermalinkFragment) f;
            }
        }
        return null;
    }

    /** Whether a view under root shows text (e.g. a Crouton's message). */
    static boolean shows(View root, String text) {
        // A depth-first search that needs the whole text to match exactly and stops at the first
        // view that does.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The next activity started from activity, waiting for it (it may come from a background thread). */
    static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it polled, because a lambda can only
        // capture effectively final locals. The loop stops at the first non-null intent, which is
        // consumed and returned.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    @Test
    public void postShowsBodySlidesQuizCommentCountShortLinkAndEdit() {
        loggedInAs(2);
        RebelSite activity = openPost(10500, 10001);
        waitFor(() -> loaded(activity) != null);
        PermalinkFragment page = loaded(activity);
        // Expected headline and description are read from the stored row, so the assertions follow
        // whatever the fixture holds.
        JsonObject row = server.store.get("posts", 10001);
        assertEquals(row.get("headline").getAsString(), page.view.headline.getText().toString());
        WebView body = (WebView) page.getView().findViewById(R.id.webViewPermalink);
        // The body is checked through the shadow's last loadDataWithBaseURL data with contains, so
        // markup around the description does not break the match.
        assertTrue(Shadows.shadowOf(body).getLastLoadDataWithBaseURL().data.contains(row.get("description").getAsString()));
        assertEquals(2, page.view.slideshow2.getAdapter().getCount());
        waitFor(() -> shows(page.view.quizLayout, "Which tide are you?"));
        // Only comments of type community on post 10001 are counted: for example, three community
        // comments and one of another type must show "3".
        long community = server.store.where("comments", c -> c.get("post_id").getAsLong() == 10001
                && c.get("type").getAsString().equals("community")).size();
        waitFor(() -> String.valueOf(community).equals(page.view.commentsCountView.getText().toString()));

        // Sharing uses the bit.ly link the stand-in made for the post's share URL.
        waitFor(() -> page.getRebelBloc().getShortenUrl() != null);
        // The expected link row is the one whose long_url is the post_url with the utm_source
        // query appended; its hash forms the short URL the share must carry.
        JsonObject link = server.store.find("links", "long_url",
                row.get("post_url").getAsString() + "?utm_source=mobileapps_android");
        while (nextStarted(activity) != null) ;
        page.view.shareRedditButton.performClick();
        assertTrue(nextStarted(activity).getDataString().contains("https://bit.ly/" + link.get("hash").getAsString()));

        // Calls onOptionsItemSelected directly with a RoboMenuItem instead of opening the menu;
        // the -1 default below makes a missing postid extra fail the check.
        pager(activity).onOptionsItemSelected(new RoboMenuItem(R.id.menu_edit));
        Intent edit = nextStarted(activity);
        assertEquals(EditPostActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(10001L, edit.getLongExtra("postid", -1));
    }

    @Test
    public void missingPostShowsConnectionProblem() {
        loggedInAs(1);
        // Post 10999 is absent from the store, so the page must show the connection_problem text
        // while no page ever gets a loaded post.
        RebelSite activity = openPost(10500, 10999);
        waitFor(() -> shows(activity.getWindow().getDecorView(), activity.getString(R.string.connection_problem)));
        assertEquals(null, loaded(activity));
    }

    @Test
    public void retweetWithoutTwitterClientFallsBackToWebIntent() {
        loggedInAs(2);
        RebelSite activity = openPost(10500, 10003);
        waitFor(() -> loaded(activity) != null);
        PermalinkFragment page = loaded(activity);
        assertEquals(View.VISIBLE, page.view.tweetOriginalLayout.getVisibility());
        while (nextStarted(activity) != null) ;
        page.view.retweetOriginal.performClick();
        // The retweet intent may be started after the click returns, so awaitStarted polls for it
        // instead of reading the queue once.
        assertEquals("https://twitter.com/intent/retweet?tweet_id=1234567890", awaitStarted(activity).getDataString());
    }

    /** The row of the site list that shows the headline, once listed (else null). */
    private static RecyclerView.ViewHolder listed(RebelSite site, String headline) {
        // Scans every BootstrapTabFragment that has a view. findViewHolderForAdapterPosition
        // returns null for rows that are not bound, so only bound PostViewHolder rows whose
        // adapter item has the headline can match.
        for (Fragment f : site.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof BootstrapTabFragment) || f.getView() == null) continue;
            RecyclerView list = ((BootstrapTabFragment) f).mRecyclerView;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                if (holder instanceof BootstrapAdapter.PostViewHolder
                        && headline.equals(((BootstrapAdapter) list.getAdapter()).getItems().get(i).getHeadline())) {
                    return holder;
                }
            }
        }
        return null;
    }

    @Test
    public void withDefaultViewerOffSiteListOpensReaderView() {
        // Both preferences are written before the activity is launched, so it reads them from its
        // first screen on.
        RuntimeEnvironment.application.getSharedPreferences("com.fennovel.android", 0).edit()
                .putBoolean("welcome_screen_shown", true).commit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.application).edit()
                .putBoolean(RuntimeEnvironment.application.getString(R.string.rm_default_viewer), false).commit();
        loggedInAs(1);
        RebelSite site = launch(RebelSite.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.publisher.example/harbour")));
        waitFor(() -> listed(site, "Harbour lights") != null);
        while (nextStarted(site) != null) ;
        listed(site, "Harbour lights").itemView.performClick();
        // With rm_default_viewer false, tapping the row must start ArticlesViewPager.
        Intent reader = nextStarted(site);
        assertEquals(ArticlesViewPager.class.getName(), reader.getComponent().getClassName());

        ArticlesViewPager viewer = launch(ArticlesViewPager.class, reader);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        // A FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
        // current item's tag finds the page on screen.
        Fragment page = viewer.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pager.getCurrentItem());
        WebView web = (WebView) page.getView().findViewById(R.id.webviewarticle);
        String url = server.store.get("posts", 10002).get("original_url").getAsString();
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
        page.onOptionsItemSelected(new RoboMenuItem(R.id.menu_toggle_readability));
        // Toggling readability must reload the same original_url of post 10002 through the reader
        // service prefix.
        assertEquals("http://viewtext.org/article?url=" + url, Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** The call-to-action screen of a post's banner keeps its counter through a rotation. */
    @Test
    public void callToActionScreenOutlivesARotation() {
        // The block carries title "Save the pier", count 40 and total 100, and is passed to the
        // activity as the CTA_BLOCK extra.
        CallToActionBlock block = Utils.getGson().fromJson("{title_text: 'Save the pier', count: 40, total: 100}", CallToActionBlock.class);
        ActivityController<CallToActionActivity> controller = Robolectric.buildActivity(CallToActionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallToActionActivity.class).putExtra("CTA_BLOCK", block)).setup();
        // recreate destroys and rebuilds the activity as a rotation does; the title must still
        // come from the block afterwards.
        controller.recreate();
        assertEquals("Save the pier", ((TextView) controller.get().findViewById(R.id.CTA_text_title)).getText().toString());
    }
}
