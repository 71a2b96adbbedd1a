/*
 * Checks that both logout entry points end in the same state through the shared assertLoggedOut:
 * the drawer's button logs out directly, while the comments menu item first shows a confirmation
 * dialog whose positive button must be pressed. assertLoggedOut waits until the server no longer
 * maps the token to a user and the screen is finishing. It then checks that the session is gone
 * from RebelUserInfo and the preferences, and that Start, launched from the handed-over intent,
 * moves on to Login.
 */
package com.fennovel.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.fennovel.android.activities.CommentsActivity;
import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.Start;
import com.fennovel.android.data.RebelUserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the drawer and from the comments screen's menu. */
public class LogoutTest extends HostTest {
    @Test
    public void drawerLogoutEndsTheSessionAndReturnsToStart() {
        // The returned token is what the server store is asked about later, which shows that the
        // server-side session was closed and not only the local one.
        String token = loggedInAs(1);
        RebelSite site = launch(RebelSite.class, new Intent());
        site.findViewById(R.id.lateralLogout).performClick();
        assertLoggedOut(site, token);
    }

    @Test
    public void commentsMenuLogoutAsksAndThenEndsTheSession() {
        String token = loggedInAs(1);
        CommentsActivity comments = launch(CommentsActivity.class,
                new Intent().putExtra("post_id", 1L).putExtra("site_id", 101));
        shadowOf(comments).clickMenuItem(R.id.action_logout);
        // Idling the main looper lets the menu click's dialog be created before getLatestDialog
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(comments.getString(R.string.logout_confirmation), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoggedOut(comments, token);
    }

    /** The session is closed on the server and gone from the prefs; from's screen handed over to Start → Login. */
    private void assertLoggedOut(Activity from, String token) {
        waitFor(() -> server.store.sessionUser(token) == null && from.isFinishing());
        assertNull(RebelUserInfo.getSessionId());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.fennovel.android", 0)
                .contains("sessionid"));
        // The closing screen may start other activities first, so intents are skipped until the
        // one naming Start is reached.
        Intent next;
        do {
            next = nextStarted(from);
        } while (!next.getComponent().getClassName().equals(Start.class.getName()));
        Start start = launch(Start.class, next);
        assertEquals(Login.class.getName(), nextStarted(start).getComponent().getClassName());
        // With no session left, Start forwards to Login and finishes itself.
        assertTrue(start.isFinishing());
    }
}
