package com.fennovel.android;

import com.fennovel.android.activities.Crash;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * An uncaught exception opens the Crash screen and ends the process. The process exit is turned
 * into a SecurityException here, so the test JVM lives on (Java 17 allows System.setSecurityManager).
 */
public class CrashTest extends HostTest {
    @Test
    public void uncaughtExceptionOpensTheCrashScreen() {
        RuntimeException boom = new IllegalStateException("boom");
        assertExits(() -> appHandler.uncaughtException(Thread.currentThread(), boom));
        Intent toCrash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Crash.class.getName(), toCrash.getComponent().getClassName());
        assertSame(boom, MyApp.crashThrowable);
        assertSame(Thread.currentThread(), MyApp.crashThread);

        Crash crash = launch(Crash.class, toCrash);
        assertTrue(StartApp.texts(crash.getWindow().getDecorView()).contains(crash.getString(R.string.an_error_ocurred)));
        // OK ends the process; so does a second uncaught exception, without another crash screen
        assertExits(() -> crash.findViewById(R.id.okcrashbutton).performClick());
        assertExits(() -> appHandler.uncaughtException(Thread.currentThread(), boom));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @After
    public void clearCrashState() {
        MyApp.exceptionOccurred = false;
        MyApp.crashThread = null;
        MyApp.crashThrowable = null;
    }

    /** Runs work and checks that it calls System.exit(2). */
    @SuppressWarnings("removal")
    private static void assertExits(Runnable work) {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            work.run();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 2", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
