package com.fennovel.android;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.android.activities.Start;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (not a test; surefire runs it only when named):
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}. With the stand-in server up
 * and MyApp as the application, it launches Start, follows the screens Start hands over to, and prints the
 * screen it lands on: the activity and the texts it shows.
 */
public class StartApp extends HostTest {
    @Test
    public void run() {
        Activity screen = launch(Start.class, new Intent());
        Intent next;
        // Start (and any screen that hands over at once) finishes and starts the next one
        while (screen.isFinishing() && (next = nextStarted(screen)) != null) {
            screen = launch(activityClass(next), next);
        }
        waitFor(() -> true);
        System.out.println("Screen: " + screen.getClass().getName());
        for (String text : texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts (or, for empty fields, the hints) of the shown TextViews under root, in layout order. */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            TextView view = (TextView) root;
            CharSequence text = view.getText().length() > 0 ? view.getText() : view.getHint();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }
}
