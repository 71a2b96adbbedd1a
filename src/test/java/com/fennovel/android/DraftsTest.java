/*
 * Exercises the drawer's Drafts screen as user 2: its review and saved tabs, the disk cache of the
 * first page, publishing and trashing from a row's popup menu, and following the section of a
 * chosen stage. The tab helper walks the DraftPagerFragment's child fragments for the one whose
 * ARG_TYPE matches, and headlines reads the headline text of the rows laid out at that moment. The
 * popup helper taps a row's popup button and then reads the PopupMenu from DraftsFragment's
 * private popupMenu field by reflection.
 */
package com.fennovel.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.subpages.SubPageVO;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.fragments.DraftPagerFragment;
import com.fennovel.android.fragments.DraftsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The drawer's Drafts lists drafts for review and saved drafts, publishes, deletes, follows a section. */
public class DraftsTest extends HostTest {
    @Test
    public void draftsTabsListPublishDeleteAfterConfirmationAndFollowSection() {
        loggedInAs(2);
        RebelSite site = launch(RebelSite.class, new Intent());
        site.findViewById(R.id.lateralDrafts).performClick();
        // The pager creates its tabs later, so the test waits until the saved tab exists before
        // reading either tab.
        waitFor(() -> tab(site, DraftsFragment.TYPE_SAVED_DRAFT) != null);
        DraftsFragment review = tab(site, DraftsFragment.TYPE_DRAFT_FOR_REVIEW);
        DraftsFragment saved = tab(site, DraftsFragment.TYPE_SAVED_DRAFT);
        waitFor(() -> headlines(review).size() == 2 && headlines(saved).size() == 2);
        assertEquals(Arrays.asList("Notes from the night market", "Harbour lights at dusk"), headlines(review));
        assertEquals(Arrays.asList("Bike route ideas", "Half-written recipe"), headlines(saved));
        // The first page of drafts is cached on disk under this key once loaded; the cached list
        // holds the same two drafts.
        waitFor(() -> ObjectDiskCacher.recoverObject("drafts_response_initial_102", site) != null);
        assertEquals(2, ((List<?>) ObjectDiskCacher.recoverObject("drafts_response_initial_102", site)).size());

        // Publishing the first review draft moves it: drafts row 12002 goes and a posts row with
        // the same id and headline appears.
        popup(review, 0).performIdentifierAction(R.string.post, 0);
        waitFor(() -> headlines(review).size() == 1);
        assertNull(server.store.get("drafts", 12002));
        assertEquals("Notes from the night market", server.store.get("posts", 12002).get("headline").getAsString());

        // The saved tab's stages: picking stage 11003 lists its drafts only; then follow that section.
        Spinner stages = (Spinner) saved.getView().findViewById(R.id.stagesSpinner);
        waitFor(() -> stages.getCount() > 1);
        // Selects the position whose stage id is 11003; if no stage has that id, the selection
        // stays as it was.
        for (int i = 0; i < stages.getCount(); i++) {
            if (((SubPageVO) stages.getItemAtPosition(i)).getId() == 11003) stages.setSelection(i);
        }
        Button follow = (Button) saved.getView().findViewById(R.id.follow_section_button);
        waitFor(() -> follow.getVisibility() == View.VISIBLE
                && headlines(saved).equals(Arrays.asList("Half-written recipe")));
        // The section's follow state, asked for when it was picked, has come before the tap.
        awaitIdleApp();
        follow.performClick();
        // The button changes once the app has the server's answer.
        waitFor(() -> server.store.find("follows", "section_id", 11003) != null
                && site.getString(R.string.following).equals(follow.getText().toString()));
        assertEquals(102, server.store.find("follows", "section_id", 11003).get("site_id").getAsInt());

        // With the stage filter on, position 0 is the only row; trashing it needs the confirmation
        // dialog's positive button, and the draft of the other stage, 12012, is left stored.
        popup(saved, 0).performIdentifierAction(R.string.trash, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> headlines(saved).isEmpty());
        assertNull(server.store.get("drafts", 12011));
        assertNotNull(server.store.get("drafts", 12012));
    }

    private static DraftsFragment tab(RebelSite site, int type) {
        // Returns null while the pager or that tab is not yet created, which is why callers wait
        // for a non-null result.
        for (Fragment pager : site.getSupportFragmentManager().getFragments()) {
            if (!(pager instanceof DraftPagerFragment)) continue;
            for (Fragment f : pager.getChildFragmentManager().getFragments()) {
                if (f instanceof DraftsFragment && f.getArguments().getInt(DraftsFragment.ARG_TYPE) == type) {
                    return (DraftsFragment) f;
                }
            }
        }
        return null;
    }

    private static List<String> headlines(DraftsFragment tab) {
        // Only rows laid out at that moment are read, and a child without a headline view is
        // skipped.
        ViewGroup list = (ViewGroup) tab.getView().findViewById(R.id.pullStaggeredList);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView headline = (TextView) list.getChildAt(i).findViewById(R.id.headline);
            if (headline != null) found.add(headline.getText().toString());
        }
        return found;
    }

    /** Taps the popup button of the row at position and returns the menu it opened. */
    private static Menu popup(DraftsFragment tab, int position) {
        ViewGroup list = (ViewGroup) tab.getView().findViewById(R.id.pullStaggeredList);
        list.getChildAt(position).findViewById(R.id.popupButton).performClick();
        try {
            // A missing or renamed field surfaces as an AssertionError, so the test fails instead
            // of throwing a checked exception.
            Field field = DraftsFragment.class.getDeclaredField("popupMenu");
            field.setAccessible(true);
            return ((PopupMenu) field.get(tab)).getMenu();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
