package com.valvonix.tourism;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.valvonix.tourism.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the tests: the server replacement, MainActivity's static state, waiting on the main looper. */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    @Before
    public void resetState() {
        // Robolectric keeps statics between tests, and some tests change these (the favourites
        // tests set id), so each test starts from the same values.
        MainActivity.lang = "0";
        MainActivity.id = "";
        MainActivity.username = "";
        MainActivity.MAP_MAKER = ThirdFragment.Scenic;
        MainActivity.TZ = 200;
    }

    /** Robolectric keeps statics but makes a new APP per test, whose onCreate may set Glide's tag id only once. */
    @After
    public void resetGlideTag() throws Exception {
        // Both fields must be reset. Clearing only tagId still leaves the flag set, and the next
        // APP's onCreate would then be refused.
        Field tagId = ViewTarget.class.getDeclaredField("tagId");
        tagId.setAccessible(true);
        tagId.set(null, null);
        Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        used.setAccessible(true);
        used.set(null, false);
    }

    /** Runs the main looper (clock included) until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round moves the looper's clock on by 50 ms, so delayed posts and animations
            // run. The real sleep lets server replies reach the looper from other threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // This checks once more after the loop, so a condition met at the very last moment still
        // passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the steps with the server replacement stopped, so every request fails. */
    public static void withServerDown(Runnable steps) {
        ApiServer.stop();
        try {
            steps.run();
        } finally {
            // This is in a finally block, so a failing step does not leave later tests without a
            // server.
            ApiServer.ensureStarted();
        }
    }

    /** Runs the main looper for the given real time, so late replies arrive. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // This goes through waitUntil, so a wait of more than ten seconds fails with "timed out".
        waitUntil(() -> System.currentTimeMillis() >= end);
    }

    /** Whether a SwipeRefreshPlus shows its refresh or load-more spinner. */
    public static boolean spinning(View swipe) {
        ViewGroup group = (ViewGroup) swipe;
        for (int i = 0; i < group.getChildCount(); i++) {
            // isShown is false if the bar or any ancestor is hidden, so a hidden footer spinner
            // does not count.
            if (group.getChildAt(i) instanceof ProgressBar && group.getChildAt(i).isShown()) {
                return true;
            }
        }
        return false;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view's whole subtree is skipped, and TextViews with empty text are left out.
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
