/*
 * Covers the news, scenic, culture, Gesar and service lists, the favourites screens, the web page
 * screen and the paging rules, and provides the helpers DetailsTest also uses. The helpers turn
 * server paths into absolute addresses, wait for a list to hold an exact number of rows, scroll a
 * row into view before tapping it, and drag a finger up or down over a refresh layout to trigger
 * load-more or refresh. Paging tests count the rows after each drag and look for the wsj text the
 * layout shows when nothing more came back. Failure cases stop the server replacement for the drag
 * only, so later tests find it running again.
 */
package com.valvonix.tourism;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import me.guhy.swiperefresh.SwipeRefreshPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News, scenic, culture, Gesar and service lists, the web pages, and the paging rules. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends AppTest {

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** An address the server gives out, e.g. "/img/h1.png", made absolute as the server does. */
    static String origin(String path) {
        // resolve() with a path starting with "/" replaces strUrl's whole path and keeps scheme,
        // host and port, so the "/api/" part of strUrl is not kept.
        return URI.create(MainActivity.strUrl).resolve(path).toString();
    }

    /** The content page the server builds for an item (or complaint/about), in Chinese. */
    static String page(String id) {
        // lang=0 matches the language resetState sets before each test; a test that changes
        // MainActivity.lang would need another page address.
        return origin("/pages/" + id + "?lang=0");
    }

    static void settle() {
        // Advances the main looper's clock by 200 ms and runs what falls due, such as layout
        // passes and posted runnables, without waiting for network replies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits until the list holds n rows and lays them out. */
    static RecyclerView rows(Activity a, int id, final int n) {
        final RecyclerView rv = a.findViewById(id);
        // Requires the exact count n, so a page arriving with too many or too few rows times out
        // here.
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == n);
        settle();
        return rv;
    }

    static View row(RecyclerView rv, int i) {
        // A RecyclerView only holds views for laid-out rows; scrolling and settling makes row i
        // laid out, or findViewHolderForAdapterPosition would return null.
        rv.scrollToPosition(i);
        settle();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static Intent clickRow(Activity a, RecyclerView rv, int i) {
        row(rv, i).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** A finger drag over the view: up (load more) or down (refresh). */
    static void pull(View v, boolean up) {
        // Up drags from 80% to 20% of the height, down the reverse; e.g. a 1000 px view dragged up
        // goes 800, 500, 200 and is released at 200.
        float x = v.getWidth() / 2f, from = v.getHeight() * (up ? 0.8f : 0.2f), to = v.getHeight() * (up ? 0.2f : 0.8f);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] ys = {from, (from + to) / 2, to, to};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // All events share the down time t and are 20 ms apart, so the layout sees one
            // gesture; each event is recycled once dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * i, actions[i], x, ys[i], 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void newsPagesAppendUntilAnEmptyPageShowsNoMore() {
        Activity a = Robolectric.buildActivity(NewsActivity.class).setup().get();
        final SwipeRefreshPlus swipe = a.findViewById(R.id.sw_layout);
        final RecyclerView rv = rows(a, R.id.rv_news, 10);
        // The first page holds ten rows, from the first news item to the tenth.
        assertTrue(texts(row(rv, 0)).contains("草原赛马节圆满落幕"));
        assertTrue(texts(row(rv, 9)).contains("古堡村民宿评选结果公布"));

        pull(swipe, true);
        // One load-more appends a second page of two rows after the first ten, keeping the first
        // row in place.
        rows(a, R.id.rv_news, 12);
        assertTrue(texts(row(rv, 0)).contains("草原赛马节圆满落幕"));
        Intent web = clickRow(a, rv, 11);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("松林栈道夜游试运行", web.getStringExtra("title"));
        // A news row passes its title and the server's content page for its id to WebActivity.
        assertEquals(page("n12"), web.getStringExtra("url"));
        assertFalse(texts(swipe).contains(str(R.string.wsj)));

        pull(swipe, true);
        // The next load-more returns an empty page; the layout then shows the wsj text and the
        // count stays at 12.
        waitUntil(() -> texts(swipe).contains(str(R.string.wsj)));
        assertEquals(12, rv.getAdapter().getItemCount());

        // Scrolls to the top first, so the downward drag starts at the top of the list.
        row(rv, 0);
        pull(swipe, false);
        waitUntil(() -> !texts(swipe).contains(str(R.string.wsj)));
        // A refresh reloads from the first page only, so the count drops back to 10 and the wsj
        // text goes away.
        assertEquals(10, rv.getAdapter().getItemCount());
        assertTrue(texts(row(rv, 0)).contains("草原赛马节圆满落幕"));
    }

    @Test
    public void scenicRowOpensItsDetail() {
        Activity a = Robolectric.buildActivity(ScenicActivity.class).setup().get();
        RecyclerView rv = rows(a, R.id.rv_scenic, 10);
        Intent info = clickRow(a, rv, 4);
        assertEquals(ScenicInfoActivity.class.getName(), info.getComponent().getClassName());
        // Position 4 is the fifth row, whose id and title are passed on to the detail screen.
        assertEquals("s5", info.getStringExtra("id"));
        assertEquals("月牙温泉", info.getStringExtra("title"));
    }

    @Test
    public void cultureGesarAndServiceRowsOpenTheirPages() {
        Class<?>[] screens = {MswhActivity.class, GesaerActivity.class, ServiceActivity.class};
        String[][] expected = {{"唐卡绘画", "c2"}, {"史诗彩绘", "e2"}, {"高原反应须知", "v2"}};
        for (int i = 0; i < screens.length; i++) {
            Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            // All three screens use the same list id, so one loop covers them; only the expected
            // row titles and page ids differ.
            RecyclerView rv = rows(a, R.id.rv_gesaer, 3);
            assertTrue(texts(row(rv, 1)).contains(expected[i][0]));
            Intent web = clickRow(a, rv, 1);
            assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(expected[i][0], web.getStringExtra("title"));
            assertEquals(page(expected[i][1]), web.getStringExtra("url"));
        }
    }

    /**
     * The list screens and favourites: a whole-list reload stops load-more; a refresh that fails empties the
     * shown rows at once and stops the spinner.
     */
    @Test
    public void listsRefreshedWithTheServerDownShowNoRowsAndStopTheSpinner() {
        // The favourites screens load the current user's rows, so a user id is set first.
        MainActivity.id = "u1";
        // Each entry holds the screen, its list view, its refresh layout and whether to check that
        // a load-more shows the spinner first. The list is read as a ViewGroup so the GridView of
        // specialties fits too.
        Object[][] screens = {{NewsActivity.class, R.id.rv_news, R.id.sw_layout, false},
                {ScenicActivity.class, R.id.rv_scenic, R.id.sw_layout, false},
                {HotelActivity.class, R.id.rv_hotel, R.id.ho_layout, false},
                {RestaurantActivity.class, R.id.rv_restaurant, R.id.restaurant_layout, false},
                {SpecialtyActivity.class, R.id.grid_view, R.id.ho_layout, false},
                {CollectionJQActivity.class, R.id.rv_scenic, R.id.sw_layout, false},
                {CollectionXLActivity.class, R.id.rv_hotel, R.id.ho_layout, false},
                {MswhActivity.class, R.id.rv_gesaer, R.id.ge_layout, true},
                {GesaerActivity.class, R.id.rv_gesaer, R.id.ge_layout, true},
                {ServiceActivity.class, R.id.rv_gesaer, R.id.ge_layout, true}};
        for (Object[] s : screens) {
            Activity a = Robolectric.buildActivity(((Class<?>) s[0]).asSubclass(Activity.class)).setup().get();
            final ViewGroup list = a.findViewById((int) s[1]);
            final View swipe = a.findViewById((int) s[2]);
            String name = ((Class<?>) s[0]).getSimpleName();
            // Rows must be shown and the start-up spinner stopped before any drag, or the drag
            // could overlap the first load.
            waitUntil(() -> list.getChildCount() > 0 && !spinning(swipe));
            if ((boolean) s[3]) {
                pull(swipe, true);
                // The spinner must show right after the drag, before the reply arrives.
                assertTrue(name, spinning(swipe));
                waitUntil(() -> !spinning(swipe));
            }
            withServerDown(() -> {
                pull(swipe, false);
                settle();
                // Checked after only a 200 ms settle, before the failed request is known, so the
                // refresh must clear the shown rows as soon as it starts.
                assertEquals(name, 0, list.getChildCount());
                waitUntil(() -> !spinning(swipe));
            });
        }
    }

    @Test
    public void webPageLoadsTheUrlOrTheComplaintAndAboutPages() {
        String url = page("n1");
        Activity a = Robolectric.buildActivity(WebActivity.class,
                new Intent().putExtra("url", url).putExtra("title", "T")).setup().get();
        assertTrue(texts(a.getWindow().getDecorView()).contains("T"));
        // With a url extra, that address is loaded as given.
        assertEquals(url, shadowOf((WebView) a.findViewById(R.id.wv)).getLastLoadedUrl());

        // Each type code goes with the page it must load: ts with complaint, gy with about.
        String[][] types = {{"ts", "complaint"}, {"gy", "about"}};
        for (String[] t : types) {
            a = Robolectric.buildActivity(WebActivity.class,
                    new Intent().putExtra("type", t[0]).putExtra("title", "T")).setup().get();
            final WebView wv = a.findViewById(R.id.wv);
            // These pages are not loaded as part of setup, so the test waits until the WebView
            // reports an address.
            waitUntil(() -> wv.getUrl() != null);
            assertEquals(page(t[1]), shadowOf(wv).getLastLoadedUrl());
        }
    }

    /** The favourites of a user who has none: the first page is empty, and the spinner stops. */
    @Test
    public void emptyFirstPageToastsNoData() throws Exception {
        // A new login name on each run, so creating the user does not clash with users left on the
        // server by earlier runs.
        String name = "tb" + System.nanoTime();
        post("user/create", "{\"loginName\":\"" + name + "\",\"password\":\"p\",\"nickname\":\"N\"}");
        String login = post("user/login", "{\"loginName\":\"" + name + "\",\"password\":\"p\"}");
        // The login reply carries the user object; its id becomes the current user, so the
        // favourites screens ask for this user, who has none.
        MainActivity.id = com.alibaba.fastjson.JSON.parseObject(login).getJSONObject("user").getString("id");

        Activity a = Robolectric.buildActivity(CollectionJQActivity.class).setup().get();
        waitUntil(() -> str(R.string.wsj).equals(ShadowToast.getTextOfLatestToast()));
        // An empty first page leaves the list without an adapter at all, not with an empty one.
        assertEquals(null, ((RecyclerView) a.findViewById(R.id.rv_scenic)).getAdapter());
        assertFalse(spinning(a.findViewById(R.id.sw_layout)));
        // Reset so the next wait needs a fresh toast from the second screen rather than seeing the
        // first one's.
        ShadowToast.reset();
        a = Robolectric.buildActivity(CollectionXLActivity.class).setup().get();
        waitUntil(() -> str(R.string.wsj).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinning(a.findViewById(R.id.ho_layout)));
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(MainActivity.strUrl + path).openConnection();
        // Turning output on makes HttpURLConnection send a POST once the body stream is opened.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The whole reply is read as UTF-8; getInputStream throws for an error status, so a failed
        // create or login fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
