package com.valvonix.tourism;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.target.ViewTarget;
import com.valvonix.tourism.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the tests: the server replacement, MainActivity's static state, loopers. */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    @Before
    public void resetState() {
        MainActivity.lang = "0";
        MainActivity.id = "";
        MainActivity.username = "";
        MainActivity.MAP_MAKER = 100;
        MainActivity.TZ = 200;
    }

    /**
     * Login, Change and CreatActivity loop forever on OkHttp threads; Robolectric never quits them.
     * Each looper is also forgotten on its own thread, or a reused OkHttp thread fails to prepare one.
     */
    @After
    public void quitLoopers() throws Exception {
        final Field local = Looper.class.getDeclaredField("sThreadLocal");
        local.setAccessible(true);
        final ThreadLocal<?> loopers = (ThreadLocal<?>) local.get(null);
        for (final Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                new Handler(looper).postAtFrontOfQueue(() -> {
                    loopers.remove();
                    looper.quit();
                });
            }
        }
    }

    /** Robolectric keeps statics but makes a new APP per test, whose onCreate may set Glide's tag id only once. */
    @After
    public void resetGlideTag() throws Exception {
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
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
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
