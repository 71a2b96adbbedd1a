package com.fennovel.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in server (fresh data each
 * test), with the app's static state cleared as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected StubServer server;
    /** The uncaught-exception handler MyApp installed; tests get a recorder in its place. */
    protected Thread.UncaughtExceptionHandler appHandler;
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void startHost() throws Exception {
        server = StubServer.start();
        clearStatics(RebelUserInfo.class);
        clearStatics(EventBus.class);
        clearStatics(ObjectDiskCacher.class);
        Crouton.cancelAllCroutons();
        // The app's handler ends the process (System.exit), which would end the whole test run.
        appHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
    }

    @After
    public void failOnUncaught() {
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        if (!uncaught.isEmpty()) throw new AssertionError("uncaught exception", uncaught.get(0));
    }

    /** Sets every non-final static field of the class to its default, as at class loading. */
    private static void clearStatics(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false
                        : field.getType().isPrimitive() ? (Object) 0 : null);
            }
        }
    }

    /** Logs the seed user in as a login would (session, main site, user id); returns the session token. */
    protected String loggedInAs(long userId) {
        com.google.gson.JsonObject user = server.store.get("users", userId);
        String token = server.store.openSession(userId);
        RebelUserInfo.setSessionId(token);
        RebelUserInfo.setMainSiteId(user.get("site_id").getAsInt());
        RebelUserInfo.setUserId((int) userId);
        return token;
    }

    /** Runs the main looper and waits (10 s at most) until done holds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Creates, starts and resumes the activity with the intent. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The next activity intent the activity started (null when none). */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
