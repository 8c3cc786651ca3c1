/*
 * Robolectric tests for the routes tab in MainActivity's second fragment and for RouteActivity,
 * the detail screen of one route. Each test drives the real activities, then polls with waitUntil
 * until the asynchronously loaded rows, markers or pager pages appear. The expected data is read
 * from the same test server through MapTest.api. openRoutesTab and openRoute bring a screen to a
 * loaded state, and showCard selects one place by its marker. Clicks are checked through the
 * Intent recorded by shadowOf(...).getNextStartedActivity(), which gives each started Intent once.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.valvonix.tourism.MapTest.api;
import static com.valvonix.tourism.MapTest.distance;
import static com.valvonix.tourism.MapTest.marker;
import static com.valvonix.tourism.MapTest.shownPage;
import static com.valvonix.tourism.MapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The routes tab (day filters, paging) and the route detail (days, markers, cards, navigation). */
@RunWith(RobolectricTestRunner.class)
public class RouteTest extends AppTest {

    /**
     * Titles of the two routes the server returns: ONE_DAY has id r1 and TWO_DAYS has id r2. On
     * the unfiltered tab they are listed in that order.
     */
    private static final String ONE_DAY = "镜湖白云一日游", TWO_DAYS = "草原峡谷两日游";

    /**
     * Waits for both the fragment's view and two rendered rows, because the rows arrive after the
     * tab click. A test that reads the list earlier would see no children.
     */
    private MainActivity openRoutesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttom_two).performClick();
        waitUntil(() -> main.fragment_two.getView() != null && routeNames(main).size() == 2);
        return main;
    }

    /**
     * Only valid once fragment_two has a view, so it must be called after openRoutesTab.
     */
    private static RecyclerView list(MainActivity main) {
        return main.fragment_two.getView().findViewById(R.id.rv_xl);
    }

    /**
     * Reads the attached row views, not the adapter, so only rows laid out on screen count. For
     * example, two routes give a size of 2.
     */
    private static List<String> routeNames(MainActivity main) {
        List<String> names = new ArrayList<>();
        RecyclerView rv = list(main);
        for (int i = 0; i < rv.getChildCount(); i++) names.add(text(rv.getChildAt(i), R.id.tv_lx_title));
        return names;
    }

    /** A finger drag on the list from y0 to y1. */
    private static void drag(View v, float y0, float y1) {
        // Every event shares the down time t, and the four moves are 20 ms apart. For y0=800 and
        // y1=200 the moves land at 650, 500, 350 and 200, and the up follows at t+100 ms.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /**
     * A location is seeded before the activity starts, so the map has a fix when it resumes and
     * the cards can show a distance.
     */
    private RouteActivity openRoute(String id, String title) {
        MapTest.seedLocation();
        RouteActivity a = Robolectric.buildActivity(RouteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class).putExtra("id", id).putExtra("title", title)).setup().get();
        ViewPager cards = a.findViewById(R.id.vp_route);
        waitUntil(() -> cards.getAdapter() != null && shownPage(cards) != null);
        return a;
    }

    /** Clicks the place's marker and waits until the pager shows its card. */
    private static View showCard(RouteActivity a, JSONObject place) {
        // The result is the card that is shown, so callers can click its buttons.
        ViewPager cards = a.findViewById(R.id.vp_route);
        marker((MapView) a.findViewById(R.id.map), place).performClick();
        // Robolectric draws no frames, so the pager's smooth scroll is stepped as a frame would.
        waitUntil(() -> {
            cards.computeScroll();
            // The name comparison is needed because, until the scroll finishes, the pager can
            // still report the previous page.
            return shownPage(cards) != null && text(shownPage(cards), R.id.tv_name).equals(place.getString("name"));
        });
        return shownPage(cards);
    }

    @Test
    public void routesTabFiltersByTheChosenDays() {
        MainActivity main = openRoutesTab();
        RadioGroup days = main.fragment_two.getView().findViewById(R.id.rg);
        assertEquals(Arrays.asList("全部", "一日游", "两日游"), texts(days));
        // The checked id equals the button's position here, 0 for the first, so after clicking the
        // third button the test expects 2.
        assertEquals(0, days.getCheckedRadioButtonId());
        assertEquals(Arrays.asList(ONE_DAY, TWO_DAYS), routeNames(main));

        days.getChildAt(2).performClick();
        waitUntil(() -> routeNames(main).equals(Arrays.asList(TWO_DAYS)));
        assertEquals(2, days.getCheckedRadioButtonId());
        // After the filter the only row is the two-day route, so the Intent must carry r2 and its
        // title.
        list(main).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RouteActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r2", next.getStringExtra("id"));
        assertEquals(TWO_DAYS, next.getStringExtra("title"));
    }

    @Test
    public void routesTabPullUpPastTheLastPageShowsNoMoreAndPullDownRefreshes() {
        MainActivity main = openRoutesTab();
        View swipe = main.fragment_two.getView().findViewById(R.id.xl_layout);
        String noMore = main.getString(R.string.wsj);
        // The pull-up only triggers once the list cannot scroll further down.
        list(main).scrollToPosition(1);
        waitUntil(() -> !list(main).canScrollVertically(1));
        // An upward drag from 80% to 20% of the height asks for the next page. The server has
        // none, so the R.string.wsj text appears and the two rows stay.
        drag(swipe, swipe.getHeight() * 0.8f, swipe.getHeight() * 0.2f);
        waitUntil(() -> texts(swipe).contains(noMore));
        assertEquals(Arrays.asList(ONE_DAY, TWO_DAYS), routeNames(main));

        list(main).scrollToPosition(0);
        waitUntil(() -> !list(main).canScrollVertically(-1));
        // Once the list is at its top, a downward drag refreshes: the wsj text goes away and the
        // two rows load again.
        drag(swipe, swipe.getHeight() * 0.2f, swipe.getHeight() * 0.8f);
        waitUntil(() -> !texts(swipe).contains(noMore) && routeNames(main).size() == 2);
        assertEquals(Arrays.asList(ONE_DAY, TWO_DAYS), routeNames(main));
    }

    @Test
    public void routesTabRefreshedWithTheServerDownShowsNoRowsStopsTheSpinnerAndDropsALateFailure() {
        MainActivity main = openRoutesTab();
        View swipe = main.fragment_two.getView().findViewById(R.id.xl_layout);
        withServerDown(() -> {
            drag(swipe, swipe.getHeight() * 0.2f, swipe.getHeight() * 0.8f);
            ListsTest.settle();
            // A failed refresh leaves the list with no rows, and the spinner must still stop.
            assertEquals(0, list(main).getChildCount());
            waitUntil(() -> !spinning(swipe));
            assertEquals(main.getString(R.string.wlbwd), ShadowToast.getTextOfLatestToast());

            // A second refresh is started and the fragment is removed while it is still spinning.
            // The 500 ms idle lets the failure arrive afterwards, and the test then checks that
            // the late answer reaches a fragment with no view without breaking the run.
            drag(swipe, swipe.getHeight() * 0.2f, swipe.getHeight() * 0.8f);
            assertTrue(spinning(swipe));
            main.getSupportFragmentManager().beginTransaction().remove(main.fragment_two).commitNow();
            idleFor(500);
        });
    }

    @Test
    public void routeDetailShowsDaysMarkersAndTheCardOfAClickedMarker() throws Exception {
        RouteActivity a = openRoute("r2", TWO_DAYS);
        View root = a.getWindow().getDecorView();
        assertEquals(TWO_DAYS, text(root, R.id.tv_base_title));
        // Day headers are interleaved with place names. The filter drops any other text in
        // ll_days, while the comparison still checks the order.
        List<String> sites = Arrays.asList("第一天", "花海牧场", "月牙温泉", "第二天", "红石峡谷", "古堡村");
        waitUntil(() -> texts(a.findViewById(R.id.ll_days)).stream().filter(sites::contains).collect(Collectors.toList()).equals(sites));

        // makerList is the list of places in pager order, and the markers and cards are checked
        // against it.
        JSONArray places = ((JSONObject) api("route/detail?id=r2&lang=0")).getJSONArray("makerList");
        assertEquals(MapTest.keys(places), MapTest.markers(a.findViewById(R.id.map)).keySet());
        ViewPager cards = a.findViewById(R.id.vp_route);
        assertEquals(places.size(), cards.getAdapter().getCount());
        // The pager opens on the first place.
        assertEquals(places.getJSONObject(0).getString("name"), text(shownPage(cards), R.id.tv_name));

        JSONObject hotel = places.getJSONObject(1);
        assertEquals("Hotel", hotel.getString("placeType"));
        View card = showCard(a, hotel);
        // Clicking the hotel's marker, the second place, moves the pager to index 1.
        assertEquals(1, cards.getCurrentItem());
        assertEquals(hotel.getString("address"), text(card, R.id.tv_adress));
        // The expected distance is computed from the seeded location to the hotel's coordinates.
        assertEquals(distance(a, hotel.getString("lat"), hotel.getString("lng")), text(card, R.id.tv_jl));
        card.findViewById(R.id.bt_info).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HotelInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(hotel.getString("placeID"), next.getStringExtra("id"));
        assertEquals(hotel.getString("name"), next.getStringExtra("title"));
        MapTest.checkNavigationSheet(a, card.findViewById(R.id.bt_dh));
    }

    @Test
    public void routeCardInfoOpensTheScreenOfItsPlaceType() throws Exception {
        RouteActivity a = openRoute("r1", ONE_DAY);
        JSONArray places = ((JSONObject) api("route/detail?id=r1&lang=0")).getJSONArray("makerList");
        List<String> types = new ArrayList<>();
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            types.add(p.getString("placeType"));
            showCard(a, p).findViewById(R.id.bt_info).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            String screen = next.getComponent().getClassName();
            assertEquals(p.getString("placeID"), next.getStringExtra("id"));
            // Each placeType opens its own screen. Area passes the name as "name", Scenic passes
            // it as "title", and any other type opens RestaurantInfoActivity without a title.
            switch (p.getString("placeType")) {
                case "Area":
                    assertEquals(CityInfoActivity.class.getName(), screen);
                    assertEquals(p.getString("name"), next.getStringExtra("name"));
                    break;
                case "Scenic":
                    assertEquals(ScenicInfoActivity.class.getName(), screen);
                    assertEquals(p.getString("name"), next.getStringExtra("title"));
                    break;
                default:
                    assertEquals(RestaurantInfoActivity.class.getName(), screen);
                    assertNull(next.getStringExtra("title"));
            }
        }
        // This guards that the loop went through every branch of the switch, so a change in the
        // route's places cannot leave a branch untested.
        assertTrue(types.containsAll(Arrays.asList("Area", "Scenic", "Restaurant")));
    }
}
