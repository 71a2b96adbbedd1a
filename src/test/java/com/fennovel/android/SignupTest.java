package com.fennovel.android;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fennovel.android.activities.Login;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.Signup;
import com.fennovel.android.data.RebelUserInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign up with e-mail from the Login screen's sign-up link (live checks, refusals), then log in. */
public class SignupTest extends HostTest {
    private Signup signup;
    private EditText name, email, password;

    @Before
    public void openSignup() {
        Login login = launch(Login.class, new Intent());
        login.findViewById(R.id.signupLink).performClick();
        signup = launch(Signup.class, nextStarted(login));
        name = signup.findViewById(R.id.entrySitename);
        email = signup.findViewById(R.id.entryEmail);
        password = signup.findViewById(R.id.entryPassword);
    }

    /** Types text into field, then moves the focus on to next: leaving a field runs its live check. */
    private static void fill(EditText field, String text, EditText next) {
        field.requestFocus();
        field.setText(text);
        next.requestFocus();
    }

    /** The keyboard's action key of the password field, which submits the form. */
    private void submit() {
        password.onEditorAction(password.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    /** Signup's mask of fields that passed their checks (0x1 site name, 0x10 e-mail, 0x100 password). */
    private int validFields() throws Exception {
        java.lang.reflect.Field field = Signup.class.getDeclaredField("validFields");
        field.setAccessible(true);
        return field.getInt(signup);
    }

    @Test
    public void checkedSignupCreatesUserAndSiteAndLogsIn() throws Exception {
        fill(name, "carla", email);
        fill(email, "carla@example.com", password);
        password.setText("secret12");
        waitFor(() -> {
            try {
                return validFields() == 0x111;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        submit();
        waitFor(() -> RebelUserInfo.getSessionId() != null);

        JsonObject user = server.store.find("users", "email", "carla@example.com");
        JsonObject site = server.store.get("sites", user.get("site_id").getAsLong());
        assertEquals("carla", site.get("name").getAsString());
        assertEquals(user.get("id").getAsLong(), site.get("owner").getAsLong());
        assertEquals(user.get("id").getAsInt(), RebelUserInfo.getUserId());
        assertEquals(site.get("id").getAsInt(), RebelUserInfo.getMainSiteId());
        Intent next = nextStarted(signup);
        assertEquals(RebelSite.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("justlogged", false));
    }

    @Test
    public void refusesTakenNameAndEmailWeakPasswordAndBadInput() {
        fill(name, "ana", email);
        fill(email, "ben@example.com", password);
        password.setText("abcdefgh");
        waitFor(() -> name.getError() != null && email.getError() != null);
        assertEquals(signup.getString(R.string.username_not_available), name.getError().toString());
        assertEquals(signup.getString(R.string.email_not_available), email.getError().toString());
        assertEquals(signup.getString(R.string.pasword_invalid_message), password.getError().toString());

        email.setText("ben@");
        submit();
        assertEquals(signup.getString(R.string.wrong_email_try_again), email.getError().toString());

        // Sent anyway, the server refuses the taken e-mail and site name: nothing is created, no one logged in.
        int users = server.store.all("users").size();
        email.setText("ben@example.com");
        password.setText("secret12");
        submit();
        waitFor(() -> SocialLoginTest.shows(signup, "An error ocurred"));
        assertEquals(users, server.store.all("users").size());
        assertNull(RebelUserInfo.getSessionId());
    }
}
