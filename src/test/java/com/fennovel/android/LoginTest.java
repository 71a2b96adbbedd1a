package com.fennovel.android;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.Start;
import com.fennovel.android.data.RebelUserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J1: log in with e-mail and password. */
public class LoginTest extends HostTest {
    @Test
    public void startOpensLoginAndEmailLoginOpensRebelSite() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Intent toLogin = nextStarted(start);
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

        Login login = launch(Login.class, toLogin);
        ((EditText) login.findViewById(R.id.loginEmail)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret1");
        ((EditText) login.findViewById(R.id.loginPassword)).onEditorAction(EditorInfo.IME_ACTION_GO);
        waitFor(() -> RebelUserInfo.getSessionId() != null);
        Intent next = nextStarted(login);
        assertEquals(RebelSite.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("justlogged", false));
        assertEquals(1, RebelUserInfo.getUserId());
    }
}
