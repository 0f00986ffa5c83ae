package com.uc108.mobile.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hallserver.HallServer;

/**
 * What the job tests share: the hall server stand-in on a test's own data folder, a clock that
 * runs while background work (HTTP, threads) answers, and the screens the program starts.
 */
public final class HallTestSupport {

    private HallTestSupport() {
    }

    /** Starts the hall server stand-in on src/test/resources/&lt;name&gt;. */
    public static HallServer server(String name) throws Exception {
        return HallServer.start(new File("src/test/resources/" + name));
    }

    /**
     * Lets the main looper's clock run this long while background work (HTTP, threads) goes on,
     * then gives that work some more real time to answer without moving the clock.
     */
    public static void idle(long millis) {
        for (long spent = 0; spent < millis; spent += 50) {
            sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        for (int i = 0; i < 10; i++) {
            sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Builds, creates, starts and resumes the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, or null. */
    public static Intent next(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The texts of the visible text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
