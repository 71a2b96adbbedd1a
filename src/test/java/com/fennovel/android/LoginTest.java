/*
 * Drives the login flow through Robolectric activities against HostTest's server: Start hands over
 * to Login, the e-mail form submits on the keyboard's Go action, and a session id appearing in
 * RebelUserInfo marks success. Each test reads the intents an activity has started with
 * nextStarted and polls background work with waitFor, so assertions run only after the
 * asynchronous login or settings fetch has landed. A second test starts already logged in and
 * checks that Start skips Login and that the fetched settings fill in the user's info and owned
 * sites. A third test checks the local field validation and the server's error text.
 */
package com.fennovel.android;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.Start;
import com.fennovel.android.data.RebelUserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log in with e-mail and password. */
public class LoginTest extends HostTest {
    @Test
    public void startOpensLoginAndEmailLoginOpensRebelSite() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // With no session, Start's first started intent names Login; the test launches that very
        // intent so that Login sees whatever extras Start put in it.
        Intent toLogin = nextStarted(start);
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

        Login login = launch(Login.class, toLogin);
        // The e-mail button gives the logo's place to the fields, whose Go logs in.
        assertEquals(View.GONE, login.findViewById(R.id.loginEmail).getVisibility());
        login.findViewById(R.id.emailLoginButton).performClick();
        assertEquals(View.GONE, login.findViewById(R.id.signup_logo).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginEmail).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginPassword).getVisibility());
        ((EditText) login.findViewById(R.id.loginEmail)).setText("ana@example.com");
        ((EditText) login.findViewById(R.id.loginPassword)).setText("secret1");
        ((EditText) login.findViewById(R.id.loginPassword)).onEditorAction(EditorInfo.IME_ACTION_GO);
        // Login talks to the server off the main thread, so the test polls for the session id
        // rather than reading it right after the editor action.
        waitFor(() -> RebelUserInfo.getSessionId() != null);
        Intent next = nextStarted(login);
        assertEquals(RebelSite.class.getName(), next.getComponent().getClassName());
        // The default of false makes this assertion fail when the justlogged extra is missing, not
        // only when it is false.
        assertTrue(next.getBooleanExtra("justlogged", false));
        assertEquals(1, RebelUserInfo.getUserId());
    }

    @Test
    public void startWhenLoggedInOpensRebelSiteWithTheUsersSites() {
        // The session for user 1 exists before Start is built, so Start takes its logged-in branch
        // and never opens Login.
        loggedInAs(1);
        Intent toSite = nextStarted(Robolectric.buildActivity(Start.class).setup().get());
        assertEquals(RebelSite.class.getName(), toSite.getComponent().getClassName());
        // force_load_river read with a default of false fails the test if Start leaves the extra
        // out.
        assertTrue(toSite.getBooleanExtra("force_load_river", false));

        launch(RebelSite.class, toSite);
        // the settings fetched from the server fill the user's info and sites (those the user owns)
        waitFor(() -> "ana@example.com".equals(RebelUserInfo.getUserInfo().getEmail()));
        // The expected ids come from the store's sites whose owner is 1, so the check follows the
        // fixture data; the has check skips sites that have no owner field instead of failing on
        // them.
        List<Integer> owned = new ArrayList<>();
        for (JsonObject site : server.store.where("sites", s -> s.has("owner") && s.get("owner").getAsLong() == 1)) {
            owned.add(site.get("id").getAsInt());
        }
        // Waiting on the count first lets the list finish filling; comparing as sets then ignores
        // order.
        waitFor(() -> RebelUserInfo.getUserRebelSitesIds().size() == owned.size());
        assertEquals(new HashSet<>(owned), new HashSet<>(RebelUserInfo.getUserRebelSitesIds()));
        assertEquals(101, RebelUserInfo.getUserSiteId());
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordShowsTheServersMessage() {
        Login login = launch(Login.class, new Intent());
        EditText email = (EditText) login.findViewById(R.id.loginEmail);
        EditText password = (EditText) login.findViewById(R.id.loginPassword);
        // With both fields empty, only the e-mail error is asserted here; the password error
        // appears once an address has been entered.
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(login.getString(R.string.email_required), String.valueOf(email.getError()));

        email.setText("ana@example.com");
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(login.getString(R.string.password_required), String.valueOf(password.getError()));

        Crouton.cancelAllCroutons(); // none left over from earlier tests, so the message shows at once
        password.setText("wrong");
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        // The server's reply text reaches the window's view tree, which StartApp.texts collects;
        // seeing it means the request has finished.
        waitFor(() -> StartApp.texts(login.getWindow().getDecorView()).contains("Wrong password"));
        // A refused login leaves no session behind and keeps Login open.
        assertNull(RebelUserInfo.getSessionId());
        assertFalse(login.isFinishing());
    }
}
