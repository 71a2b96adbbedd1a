package com.fennovel.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.BootstrapTabFragment;
import com.fennovel.android.fragments.MovePostFragment;
import com.fennovel.android.fragments.RebelFragmentAbstract;
import com.fennovel.android.fragments.adapters.BootstrapAdapter;
import com.google.gson.JsonObject;
import com.mobeta.android.dslv.DragSortListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** A site's popup menu moves, freezes and deletes its posts; the list shows what the server stored. */
public class ReorderTest extends HostTest {
    /** Where the app keeps its copy of site 102's list (BootstrapTabFragment.getCacheKey). */
    private static final String CACHED_LIST = "bootstrap_rebelsite_response102";

    @Test
    public void moveFreezeAndDeletePostsOfOwnSite() {
        RebelSite site = ownSite();
        BootstrapTabFragment tab = siteTab(site);
        waitFor(() -> ids(tab).size() >= 3);
        List<Long> before = ids(tab);

        popup(tab, 0).performIdentifierAction(R.string.move, 0);
        waitFor(() -> move(site) != null && move(site).getView() != null);
        ((DragSortListView.DropListener) field(move(site), "dropListener")).drop(0, 2);
        List<Long> moved = new ArrayList<>(before);
        moved.add(2, moved.remove(0));
        waitFor(() -> server.store.get("posts", before.get(0)).has("position"));
        for (int i = 0; i < moved.size(); i++) {
            assertEquals(i, server.store.get("posts", moved.get(i)).get("position").getAsInt());
        }
        ((ActionMode) field(tab, "actionMode")).finish();
        assertEquals(moved, ids(tab));

        popup(tab, 1).performIdentifierAction(R.string.freeze, 0);
        waitFor(() -> server.store.get("posts", moved.get(1)).has("is_frozen"));
        assertEquals(1, server.store.get("posts", moved.get(1)).get("is_frozen").getAsInt());
        popup(tab, 0).performIdentifierAction(R.string.trash, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store.get("posts", moved.get(0)) == null);

        // Opened again, the site's list comes from what the server stored.
        BootstrapTabFragment reopened = siteTab(openSite());
        waitFor(() -> ids(reopened).equals(moved.subList(1, moved.size())));
        assertNotNull(popup(reopened, 0).findItem(R.string.frozen));
        assertNotNull(popup(reopened, 1).findItem(R.string.freeze));
    }

    @Test
    public void withoutReorderPermissionThePopupOffersNoMove() {
        JsonObject denied = new JsonObject();
        denied.addProperty("reorder_frontpage", false);
        server.store.get("sites", 102).add("permissions", denied);
        BootstrapTabFragment tab = siteTab(ownSite());
        Menu menu = popup(tab, 0);
        assertNull(menu.findItem(R.string.move));
        assertNotNull(menu.findItem(R.string.trash));
    }

    /** Logs in as Ben, lets the app store his sites (and its copy of the list), then opens his site 102 again. */
    private RebelSite ownSite() {
        loggedInAs(2);
        launch(RebelSite.class, new Intent());
        waitFor(() -> RebelUserInfo.getUserRebelSitesIds().contains(102)
                && ObjectDiskCacher.recoverObject(CACHED_LIST, RuntimeEnvironment.getApplication()) != null);
        return openSite();
    }

    /**
     * Opens site 102 without the app's stored copy of its list: the tab shows that copy and the server's answer in
     * whichever order their threads end, so against this fast local server an older copy may land last.
     */
    private static RebelSite openSite() {
        ObjectDiskCacher.removeObject(CACHED_LIST);
        return launch(RebelSite.class, new Intent());
    }

    /** The site's front tab, once its list holds posts. */
    static BootstrapTabFragment siteTab(RebelSite site) {
        waitFor(() -> frontTab(site) != null && frontTab(site).getView() != null && !ids(frontTab(site)).isEmpty());
        return frontTab(site);
    }

    private static BootstrapTabFragment frontTab(RebelSite site) {
        for (Fragment f : site.getSupportFragmentManager().getFragments()) {
            if (f instanceof BootstrapTabFragment
                    && f.getArguments().getInt(BootstrapTabFragment.SITE_TYPE_KEY)
                    == RebelFragmentAbstract.TYPE_REBEL_SITE) {
                return (BootstrapTabFragment) f;
            }
        }
        return null;
    }

    private static MovePostFragment move(RebelSite site) {
        for (Fragment f : site.getSupportFragmentManager().getFragments()) {
            if (f instanceof MovePostFragment) return (MovePostFragment) f;
        }
        return null;
    }

    /** The ids of the posts the tab's list holds, in their order. */
    static List<Long> ids(BootstrapTabFragment tab) {
        List<Long> found = new ArrayList<>();
        for (RebelBlocObject post : ((BootstrapAdapter) field(tab, "adapter")).getItems()) found.add(post.getId());
        return found;
    }

    /** Taps the popup button of the row at position (again until the site's permissions give it items); its menu. */
    static Menu popup(BootstrapTabFragment tab, int position) {
        RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.bootstrap_recycler_view);
        waitFor(() -> {
            list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.popupButton).performClick();
            return ((PopupMenu) field(tab, "popupMenu")).getMenu().size() > 0;
        });
        return ((PopupMenu) field(tab, "popupMenu")).getMenu();
    }

    private static Object field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
