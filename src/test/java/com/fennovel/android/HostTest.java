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

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: the app runs under Robolectric against the stand-in server (fresh data each
 * test), with the app's static state cleared as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected StubServer server;
    /** The uncaught-exception handler MyApp installed; tests get a recorder in its place. */
    protected Thread.UncaughtExceptionHandler appHandler;
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    static {
        // As on Android, URL.getContent() gives an image as its stream of bytes (the JDK would give an AWT
        // ImageProducer). The factory is the JVM's, set once for all the test classes.
        try {
            URLConnection.setContentHandlerFactory(type -> type.startsWith("image/") ? new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            } : null);
        } catch (Error alreadySet) {
            // set by an earlier sandbox's copy of this class
        }
    }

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
        awaitIdleApp();
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        if (!uncaught.isEmpty()) throw new AssertionError("uncaught exception", uncaught.get(0));
    }

    /**
     * Waits (10 s at most) until the work the test started is done: no thread of the app's is busy
     * and the main looper holds nothing due. An answer that came later would run in the next test,
     * against that test's state (its caches, its database).
     */
    protected static void awaitIdleApp() {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread busy = busyThread();
            if (busy == null && shadowOf(Looper.getMainLooper()).isIdle()) return;
            if (System.currentTimeMillis() > end) fail("the app is still busy after the test: " + busy);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A thread that is neither a daemon nor waiting for work (an idle pool or looper thread), or null. */
    private static Thread busyThread() {
        for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
            Thread thread = entry.getKey();
            if (thread == Thread.currentThread() || thread.isDaemon()) continue;
            boolean waiting = false;
            for (StackTraceElement frame : entry.getValue()) {
                waiting |= IDLE_FRAMES.contains(frame.getClassName() + "." + frame.getMethodName());
            }
            if (!waiting) return thread;
        }
        return null;
    }

    /** Where a thread waits for work: a pool's queue, a looper's queue, the runner waiting for the test, the stub server's dispatcher. */
    private static final Set<String> IDLE_FRAMES = Set.of("java.util.concurrent.ThreadPoolExecutor.getTask",
            "org.robolectric.shadows.ShadowPausedMessageQueue.nativePollOnce",
            "org.robolectric.internal.bytecode.Sandbox.runOnMainThread", "sun.net.httpserver.ServerImpl$Dispatcher.run");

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
