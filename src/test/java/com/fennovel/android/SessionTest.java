/*
 * Checks that a screen opened under a session the test server no longer knows ends the login: the
 * activity finishes, the stored session id is cleared, and Login is started with
 * FLAG_ACTIVITY_CLEAR_TOP and the relogin message.
 */
package com.fennovel.android;

import android.content.Intent;

import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.data.RebelUserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A session the server no longer knows logs the user out and asks for a new login. */
public class SessionTest extends HostTest {
    @Test
    public void invalidSessionLogsOutAndOpensLoginWithTheReloginMessage() {
        String token = loggedInAs(1);
        // The token loggedInAs returned is closed in the server store before any screen runs, so
        // the editor's first requests carry a dead session.
        server.store.closeSession(token);
        EditPostActivity edit = launch(EditPostActivity.class,
                new Intent().putExtra("siteid", 101).putExtra("subpageid", -1));
        waitFor(edit::isFinishing);
        assertNull(RebelUserInfo.getSessionId());
        Intent next = nextStarted(edit);
        while (!next.getComponent().getClassName().equals(Login.class.getName())) next = nextStarted(edit);
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The latest toast must be the relogin_needed text.
        assertEquals(edit.getString(R.string.relogin_needed), ShadowToast.getTextOfLatestToast());
    }
}
