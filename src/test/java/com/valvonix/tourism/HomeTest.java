/*
 * Covers the home tab of MainActivity, the area screen CityInfoActivity and the video list, all
 * filled from the server replacement. home() builds MainActivity and waits until the area, the
 * notices and the weather spinner have arrived, then drops any screen started during that start so
 * later checks see only their own taps. Offline and server-down cases check that taps toast and
 * start nothing, and that a reply arriving after the home fragment is removed causes no crash.
 * Video addresses are compared against ORIGIN, the server root derived from MainActivity.strUrl.
 */
package com.valvonix.tourism;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valvonix.tourism.widget.JZVideoPlayerStandardLoopVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.jzvd.JzvdStd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab, the area detail and its videos. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /**
     * The regex is anchored at the end, so only a trailing "/api/" is removed; what is left is
     * scheme, host and port, the root the video paths are appended to. A strUrl without that tail
     * stays unchanged.
     */
    private static final String ORIGIN = MainActivity.strUrl.replaceFirst("/api/$", "");

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** MainActivity on its home tab, filled from the server (area, notices, weather). */
    private MainActivity home() {
        // Built with an explicit intent so getIntent() is not empty in MainActivity.
        final MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        final Spinner weather = main.findViewById(R.id.sp_weather);
        // The weather needs both an adapter and a selected view; the selected view only exists
        // once the spinner has laid out its first item.
        waitUntil(() -> ((TextView) main.findViewById(R.id.tv_city)).length() > 0 && weather.getAdapter() != null
                && weather.getSelectedView() != null);
        // Empties the queue of started screens so the first getNextStartedActivity in a test
        // returns the test's own tap and not something started during start-up.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent clickOpens(Activity a, int id, Class<?> screen) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Fails with a null pointer if the tap started nothing, as getNextStartedActivity then
        // returns null.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Area, notices, weather, the seven sections, tiles and the search box. */
    @Test
    public void homeTabShowsAreaNoticesWeatherSectionsAndOpensTiles() {
        MainActivity main = home();
        assertEquals("霞岭县", text(main, R.id.tv_city));
        assertEquals("雪山、草原与高原湖泊", text(main, R.id.tv_brightSpot));

        ViewFlipper notices = main.findViewById(R.id.vf_notice);
        // One flipper child per notice from the server, three here; isFlipping shows the notices
        // rotate on their own.
        assertEquals(3, notices.getChildCount());
        assertEquals(Arrays.asList("镜湖景区11月起冬季开放时间调整", "2026-11-02"), texts(notices.getChildAt(0)));
        assertTrue(notices.isFlipping());

        Spinner weather = main.findViewById(R.id.sp_weather);
        assertEquals(3, weather.getAdapter().getCount());
        // The first forecast is selected; its row shows date, weather and temperature range in
        // that order.
        assertEquals(Arrays.asList("2026-11-02", "晴", "-2~12℃"), texts(weather.getSelectedView()));

        // Each entry holds a list id, the item count the server gives for that section and the
        // first text of its first row; a count check alone would pass on rows never laid out,
        // hence the child check below.
        Object[][] sections = {{R.id.rv_bqjd, 12, "镜湖"}, {R.id.rv_mswh, 3, "锅庄舞"}, {R.id.rv_jdtj, 4, "镜湖山居酒店"},
                {R.id.rv_tscy, 3, "牧场人家"}, {R.id.rv_ddtc, 4, "牦牛奶酪"}, {R.id.rv_gsewh, 3, "史诗说唱"},
                {R.id.rv_bdfw, 3, "游客服务中心"}};
        for (Object[] s : sections) {
            RecyclerView rows = main.findViewById((Integer) s[0]);
            assertEquals(s[1], rows.getAdapter().getItemCount());
            assertTrue(rows.getChildCount() > 0);
            assertEquals(s[2], texts(rows.getChildAt(0)).get(0));
        }

        Intent gesar = clickOpens(main, R.id.ll_gse, ScenicInfoActivity.class);
        // This tile passes a fixed scenic id, and its title comes from the gsewc string resource,
        // not from the server.
        assertEquals("26bbec4e-ecd3-4fd7-8e7b-1fc1968d0fc1", gesar.getStringExtra("id"));
        assertEquals(main.getString(R.string.gsewc), gesar.getStringExtra("title"));
        clickOpens(main, R.id.ll_news, NewsActivity.class);
        clickOpens(main, R.id.et_search, SearchActivity.class);
    }

    /** Offline, the tiles, the search box and the area show wlbwd and open nothing. */
    @Test
    public void offlineHomeShowsToastAndStaysPut() {
        MainActivity main = home();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's network check fails; the click handlers must then toast
        // wlbwd instead of starting a screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int id : new int[]{R.id.ll_gse, R.id.et_search, R.id.tv_city}) {
            // Reset per target, so each toast checked is the one this tap produced.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals(main.getString(R.string.wlbwd), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    /** With the server down the unset area opens nothing, and a failure after the tab left is dropped. */
    @Test
    public void serverDownHomeIgnoresAreaTapsAndLateFailures() {
        withServerDown(() -> {
            MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            // Start-up requests fail while the server is stopped, and the wlbwd toast shows the
            // failure has been handled.
            waitUntil(() -> main.getString(R.string.wlbwd).equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(main).clearNextStartedActivities();
            // The area was never loaded, so these taps have no id to pass on and must start
            // nothing.
            for (int id : new int[]{R.id.rl_1, R.id.tv_city}) {
                main.findViewById(id).performClick();
                assertNull(shadowOf(main).getNextStartedActivity());
            }
            FirstFragment home = (FirstFragment) main.fragment_one;
            // Sends one more request, then removes the fragment synchronously with commitNow so it
            // is gone before the failed reply arrives.
            home.getDatas();
            main.getSupportFragmentManager().beginTransaction().remove(home).commitNow();
            // Lets the late failure be delivered; the test passes only if handling it after
            // removal throws nothing.
            idleFor(500);
        });
    }

    /** The city name opens CityInfoActivity, which shows the area's fields, festivals and video. */
    @Test
    public void areaDetailShowsAreaFestivalsAndVideo() {
        MainActivity main = home();
        Intent intent = clickOpens(main, R.id.tv_city, CityInfoActivity.class);
        assertEquals("513328", intent.getStringExtra("id"));
        assertEquals("霞岭县", intent.getStringExtra("name"));

        final CityInfoActivity city = start(CityInfoActivity.class, intent);
        waitUntil(() -> ((TextView) city.findViewById(R.id.tv_tips)).length() > 0);
        // The title is the rs string followed by the area name passed in the intent.
        assertEquals(city.getString(R.string.rs) + "霞岭县", text(city, R.id.tv_base_title));
        assertEquals("雪山、草原与高原湖泊", text(city, R.id.tv_tips));
        assertEquals("6月-9月", text(city, R.id.tv_lytime));
        // Ids and values pair by index: each season's months, then its temperature range, for four
        // seasons, eight fields in all.
        int[] seasons = {R.id.tv_yf1, R.id.tv_tq1, R.id.tv_yf2, R.id.tv_tq2, R.id.tv_yf3, R.id.tv_tq3, R.id.tv_yf4, R.id.tv_tq4};
        String[] values = {"3-5月", "2~15℃", "6-8月", "10~24℃", "9-11月", "0~16℃", "12-2月", "-15~5℃"};
        for (int i = 0; i < seasons.length; i++) {
            assertEquals(values[i], text(city, seasons[i]));
        }
        assertTrue(text(city, R.id.tv_content).startsWith("霞岭县位于高原东部"));
        // The content text ends with the ckgd resource text after the area description.
        assertTrue(text(city, R.id.tv_content).endsWith(city.getString(R.string.ckgd)));

        RecyclerView festivals = city.findViewById(R.id.rv_ddjq);
        assertEquals(2, festivals.getAdapter().getItemCount());
        // A festival row shows name, time and description in that order.
        assertEquals(Arrays.asList("草原赛马节", "每年8月", "牧民在草原上赛马、射箭、歌舞。"), texts(festivals.getChildAt(0)));

        JZVideoPlayerStandardLoopVideo video = city.findViewById(R.id.jz_video);
        assertEquals(View.VISIBLE, city.findViewById(R.id.rl_video).getVisibility());
        // The server gives a path; the player must hold it joined to the server root.
        assertEquals(ORIGIN + "/files/intro.mp4", video.jzDataSource.getCurrentUrl());

        Intent videos = clickOpens(city, R.id.view, VideoActivity.class);
        assertEquals("513328", videos.getStringExtra("id"));
    }

    /** VideoActivity lists the area's videos, one player per row. */
    @Test
    public void videosListOnePlayerPerVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("id", "513328");
        final VideoActivity screen = start(VideoActivity.class, intent);
        final ListView list = screen.findViewById(R.id.lv_video);
        // Waits for both rows to be laid out, not just for the adapter.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals(screen.getString(R.string.sp), text(screen, R.id.tv_base_title));
        String[][] rows = {{"霞岭四季", "/files/intro.mp4"}, {"草原赛马", "/files/race.mp4"}};
        for (int i = 0; i < rows.length; i++) {
            JzvdStd player = (JzvdStd) list.getChildAt(i);
            assertEquals(rows[i][0], player.titleTextView.getText().toString());
            assertEquals(ORIGIN + rows[i][1], player.jzDataSource.getCurrentUrl());
            // Each row's player is given its own list position, matching its index.
            assertEquals(i, player.positionInList);
        }
    }
}
