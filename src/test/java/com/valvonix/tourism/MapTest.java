/*
 * Robolectric tests of the scenic detail screen, the single-place MapActivity, the map tab in
 * MainActivity's fragment_three, and the transport screen that sends the user back to that tab.
 * The static helpers seed a fixed GPS location, fetch the same JSON the app receives through
 * api(), and turn both the expected points and the map's shown markers into "lat,lng" strings so
 * whole sets can be compared. Markers are read as visible ImageView children of the MapView whose
 * tag is a LatLng, and the one at the seeded location is left out. Because data arrives over the
 * network, tests wait with waitUntil before reading markers or sections.
 */
package com.valvonix.tourism;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scenic detail, the place map, the map tab and the transport info, and the map tab's rules. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTest {
    /**
     * The seeded GPS location; every expected distance is measured from this point.
     */
    static final double FIX_LAT = 31.65, FIX_LNG = 99.97;
    /**
     * The scenic id the detail test opens.
     */
    private static final String LAKE = "26bbec4e-ecd3-4fd7-8e7b-1fc1968d0fc1";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Grants location and seeds the fix the map reads on resume. */
    static void seedLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted so the screens are allowed to read the seeded
        // last-known location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(FIX_LAT);
        fix.setLongitude(FIX_LNG);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Builds the expected distance label the way the screen must: jl, then the float line distance
     * in metres from the place to the fix in Java's default formatting, then m.
     */
    static String distance(Context c, String lat, String lng) {
        return c.getString(R.string.jl) + AMapUtils.calculateLineDistance(
                new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), new LatLng(FIX_LAT, FIX_LNG)) + c.getString(R.string.m);
    }

    /**
     * Uses Double's toString on both parts, so key(31.72, 99.95) gives "31.72,99.95"; point and
     * marker keys match only when they parse to the same doubles.
     */
    static String key(double lat, double lng) {
        return lat + "," + lng;
    }

    /** The shown marker views of a map by position, the user's own location left out. */
    static Map<String, View> markers(MapView map) {
        Map<String, View> out = new HashMap<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            View v = map.getChildAt(i);
            // Hidden markers are skipped, which is how unchecked categories drop out of the
            // result.
            if (v instanceof ImageView && v.isShown() && v.getTag() instanceof LatLng) {
                LatLng p = (LatLng) v.getTag();
                // The marker at the fix is the user's own location and is dropped; a place lying
                // exactly on the fix would be dropped too.
                if (!key(p.latitude, p.longitude).equals(key(FIX_LAT, FIX_LNG))) out.put(key(p.latitude, p.longitude), v);
            }
        }
        return out;
    }

    static View marker(MapView map, JSONObject place) {
        // Fails with the place's name when no shown marker sits at its position.
        View v = markers(map).get(key(place.getDoubleValue("lat"), place.getDoubleValue("lng")));
        assertTrue("marker of " + place.getString("name"), v != null);
        return v;
    }

    /** The page a ViewPager shows. */
    static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the pager's scroll offset; null
            // when none lines up, as before the first layout.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    /** Clicks and lets the main looper run what the click posted. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** What the server replacement answers, to know the data the screens show. */
    static Object api(String path) throws Exception {
        // The URL is the app's own base MainActivity.strUrl plus the path; try-with-resources
        // closes the stream, and the parsed result is a JSONArray or JSONObject depending on the
        // body.
        try (InputStream in = new URL(MainActivity.strUrl + path).openStream()) {
            return JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Opens the navigation sheet with the button, then checks its three "not installed" toasts and cancel. */
    static void checkNavigationSheet(Activity a, View button) {
        button.performClick();
        // The sheet is a PopupWindow, so it is read from the application shadow.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // While the sheet shows, the activity window is dimmed to alpha 0.7; cancel sets it back
        // to 1.
        assertEquals(0.7f, a.getWindow().getAttributes().alpha, 0.001f);
        View v = sheet.getContentView();
        int[][] cases = {{R.id.baidu_btn, R.string.wazbddt}, {R.id.gaode_btn, R.string.wazgddt}, {R.id.tencent_btn, R.string.waztxdt}};
        for (int[] c : cases) {
            // With none of the three map apps installed, each button only toasts its own message
            // and starts nothing.
            v.findViewById(c[0]).performClick();
            assertEquals(a.getString(c[1]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        v.findViewById(R.id.cancel_btn2).performClick();
        assertFalse(sheet.isShowing());
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0.001f);
    }

    /**
     * With no types given every point's key is collected; otherwise only points whose resType is
     * listed.
     */
    static Set<String> keys(JSONArray points, String... types) {
        Set<String> out = new HashSet<>();
        for (Object o : points) {
            JSONObject p = (JSONObject) o;
            if (types.length == 0 || Arrays.asList(types).contains(p.getString("resType"))) out.add(key(p.getDoubleValue("lat"), p.getDoubleValue("lng")));
        }
        return out;
    }

    /**
     * Throws an AssertionError naming the type when no point has it.
     */
    private JSONObject first(JSONArray points, String type) {
        for (Object o : points) {
            if (type.equals(((JSONObject) o).getString("resType"))) return (JSONObject) o;
        }
        throw new AssertionError(type);
    }

    private MainActivity openMapTab() {
        // The location must be seeded before the activity is built so the map reads it on resume.
        seedLocation();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttom_three).performClick();
        // Markers are added after the list request returns, so the wait lasts until at least one
        // is shown.
        waitUntil(() -> main.fragment_three.getView() != null && !markers(map(main)).isEmpty());
        return main;
    }

    private static MapView map(MainActivity main) {
        return main.fragment_three.getView().findViewById(R.id.map);
    }

    @Test
    public void scenicDetailShowsSectionsAndOpensImagesMapAndTransport() {
        ScenicInfoActivity a = Robolectric.buildActivity(ScenicInfoActivity.class,
                new Intent(app, ScenicInfoActivity.class).putExtra("id", LAKE).putExtra("title", "镜湖")).setup().get();
        RecyclerView sections = a.findViewById(R.id.rv_dest);
        // The detail loads over the network; two section rows mean it has arrived.
        waitUntil(() -> sections.getChildCount() == 2);
        assertEquals("镜湖", text(a.getWindow().getDecorView(), R.id.tv_base_title));
        assertEquals("镜湖", text(a.getWindow().getDecorView(), R.id.tv_scenic_name));
        assertEquals(Arrays.asList("开放时间", "08:00-18:00", "门票", "成人60元", "儿童30元"), texts(sections));
        RecyclerView.ViewHolder row = sections.findViewHolderForAdapterPosition(0);
        // Binding position 1's data into the holder that showed position 0 checks that binding
        // replaces the row's texts rather than adding to them.
        sections.getAdapter().bindViewHolder(row, 1);
        assertEquals(Arrays.asList("门票", "成人60元", "儿童30元"), texts(row.itemView));

        // The banner's first child is its ViewPager.
        ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.banner)).getChildAt(0);
        waitUntil(() -> shownPage(banner) != null);
        shownPage(banner).performClick();
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), images.getComponent().getClassName());
        List<String> list = images.getStringArrayListExtra("list");
        assertEquals(2, list.size());
        assertTrue(list.get(0).endsWith("/img/s1.png") && list.get(1).endsWith("/img/s1b.png"));
        // Clicking the first banner page opens ImagesActivity at index 0 with both image URLs.
        assertEquals(0, images.getIntExtra("index", -1));

        TextView address = a.findViewById(R.id.tv_scenic_adress);
        assertEquals("霞岭县北12公里", address.getText().toString());
        address.performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("镜湖", map.getStringExtra("name"));
        // Coordinates travel to MapActivity as strings, not doubles.
        assertEquals("31.72", map.getStringExtra("lat"));
        assertEquals("99.95", map.getStringExtra("lng"));
        assertEquals("霞岭县北12公里", map.getStringExtra("address"));
        assertTrue(map.getStringExtra("image").endsWith("/img/s1.png"));

        a.findViewById(R.id.tv_jtxx).performClick();
        assertEquals(JtxxActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scenicDetailOfUnknownIdToastsTheStatus() {
        ScenicInfoActivity a = Robolectric.buildActivity(ScenicInfoActivity.class,
                new Intent(app, ScenicInfoActivity.class).putExtra("id", "nope").putExtra("title", "x")).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed request toasts qqsb followed by the HTTP status, here 404, and leaves the name
        // empty.
        assertEquals(a.getString(R.string.qqsb) + 404, ShadowToast.getTextOfLatestToast());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.tv_scenic_name));
    }

    @Test
    public void placeMapShowsDistanceFromTheFixAndTheNavigationSheet() {
        seedLocation();
        MapActivity a = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)
                .putExtra("name", "镜湖").putExtra("lat", "31.72").putExtra("lng", "99.95")
                .putExtra("address", "霞岭县北12公里")).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("镜湖", text(root, R.id.tv_name));
        assertEquals("霞岭县北12公里", text(root, R.id.tv_adress));
        assertEquals(distance(a, "31.72", "99.95"), text(root, R.id.tv_jl));
        // The only marker counted is the place itself; the fix marker is left out by markers().
        assertEquals(new HashSet<>(Arrays.asList(key(31.72, 99.95))), markers(a.findViewById(R.id.map)).keySet());
        checkNavigationSheet(a, a.findViewById(R.id.bt_dh));
    }

    @Test
    public void mapTabShowsScenicPointsAndAMarkerOpensItsPanel() throws Exception {
        MainActivity main = openMapTab();
        View tab = main.fragment_three.getView();
        JSONArray points = (JSONArray) api("map/list?area_id=513328&lang=0");
        // Before any box is touched only Scenic points are shown.
        assertEquals(keys(points, "Scenic"), markers(map(main)).keySet());
        // The info panel stays hidden until a marker is tapped.
        assertEquals(View.GONE, tab.findViewById(R.id.rl_info).getVisibility());

        JSONObject lake = first(points, "Scenic");
        marker(map(main), lake).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_info).getVisibility());
        assertEquals(lake.getString("name"), text(tab, R.id.tv_name));
        assertEquals(lake.getString("address"), text(tab, R.id.tv_adress));
        assertEquals(distance(main, lake.getString("lat"), lake.getString("lng")), text(tab, R.id.tv_jl));
        tab.findViewById(R.id.bt_info).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ScenicInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(lake.getString("id"), next.getStringExtra("id"));
        assertEquals(lake.getString("name"), next.getStringExtra("title"));
        checkNavigationSheet(main, tab.findViewById(R.id.bt_dh));
    }

    @Test
    public void mapTabWithoutALocationFixShowsNoDistance() throws Exception {
        // No location is seeded here, so the panel has no fix to measure from and tv_jl stays
        // empty.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.buttom_three).performClick();
        waitUntil(() -> main.fragment_three.getView() != null && !markers(map(main)).isEmpty());
        View tab = main.fragment_three.getView();
        JSONObject lake = first((JSONArray) api("map/list?area_id=513328&lang=0"), "Scenic");
        marker(map(main), lake).performClick();
        assertEquals(lake.getString("name"), text(tab, R.id.tv_name));
        assertEquals("", text(tab, R.id.tv_jl));
    }

    @Test
    public void mapTabBoxesShowAndHideTheirCategories() throws Exception {
        MainActivity main = openMapTab();
        View tab = main.fragment_three.getView();
        JSONArray points = (JSONArray) api("map/list?area_id=513328&lang=0");
        int[] boxes = {R.id.ck_1, R.id.ck_2, R.id.ck_3, R.id.ck_4, R.id.ck_5};
        // Row i lists the resTypes that box i controls, in the same order as boxes.
        String[][] groups = {{"Scenic"}, {"Hotel", "Restaurant", "ENT"},
                {"BusStation", "RepairShop", "PetrolStation", "Airport"}, {"PublicRestroom"}, {"Hospital"}};
        // ck_1 starts checked; clicking it hides the Scenic markers so each box can be checked
        // alone.
        click(tab.findViewById(R.id.ck_1));
        assertTrue(markers(map(main)).isEmpty());
        for (int i = 0; i < boxes.length; i++) {
            CheckBox box = tab.findViewById(boxes[i]);
            click(box);
            assertTrue(box.isChecked());
            // The message is the group's first type; with one box checked the map shows exactly
            // that group's points.
            assertEquals(groups[i][0], keys(points, groups[i]), markers(map(main)).keySet());
            click(box);
            assertTrue(groups[i][0], markers(map(main)).isEmpty());
        }
    }

    @Test
    public void mapTabPanelAndInfoFollowTheResType() throws Exception {
        MainActivity main = openMapTab();
        View tab = main.fragment_three.getView();
        JSONArray points = (JSONArray) api("map/list?area_id=513328&lang=0");
        // Checking ck_2 brings up Hotel, Restaurant and ENT markers next to the Scenic ones.
        click(tab.findViewById(R.id.ck_2));
        String[] types = {"Hotel", "Restaurant", "ENT"};
        // Hotel and Restaurant open their info screens by id; ENT opens WebActivity with the
        // point's contentUrl as url.
        Class<?>[] screens = {HotelInfoActivity.class, RestaurantInfoActivity.class, WebActivity.class};
        for (int i = 0; i < types.length; i++) {
            JSONObject p = first(points, types[i]);
            marker(map(main), p).performClick();
            assertEquals(p.getString("name"), text(tab, R.id.tv_name));
            assertEquals(p.getString("address"), text(tab, R.id.tv_adress));
            assertEquals(distance(main, p.getString("lat"), p.getString("lng")), text(tab, R.id.tv_jl));
            tab.findViewById(R.id.bt_info).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (i < 2) {
                assertEquals(p.getString("id"), next.getStringExtra("id"));
            } else {
                assertEquals(p.getString("contentUrl"), next.getStringExtra("url"));
            }
            // The Restaurant screen is started without a title, the other two with the point's
            // name.
            assertEquals(i == 1 ? null : p.getString("name"), next.getStringExtra("title"));
        }
    }

    @Test
    public void transportChoiceReturnsToMainOnTheMapTabWithItsCategory() throws Exception {
        seedLocation();
        // The controller is kept and the activity paused and stopped, as it is in the background
        // while JtxxActivity runs.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        home.pause().stop();
        JtxxActivity jtxx = Robolectric.buildActivity(JtxxActivity.class, new Intent(app, JtxxActivity.class)).setup().get();
        // This button only toasts hbzwkt and starts nothing.
        jtxx.findViewById(R.id.ib_jchb).performClick();
        assertEquals(jtxx.getString(R.string.hbzwkt), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(jtxx).getNextStartedActivity());
        jtxx.findViewById(R.id.rl_2).performClick();
        // rl_2 stores RepairShop in MainActivity's static MAP_MAKER before starting MainActivity,
        // which is how the category reaches the map tab.
        assertEquals(ThirdFragment.RepairShop, MainActivity.MAP_MAKER);
        Intent next = shadowOf(jtxx).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // MainActivity is singleTask: the running one comes back with the intent.
        home.restart().newIntent(next).resume();
        // The map tab reloads its points, so the wait lasts until markers appear.
        waitUntil(() -> main.fragment_three.getView() != null && !markers(map(main)).isEmpty());
        // After the new intent, the static TZ is 200.
        assertEquals(200, MainActivity.TZ);
        assertTrue(main.fragment_three.isVisible() && !main.fragment_one.isVisible());
        assertFalse(main.findViewById(R.id.buttom_three).isEnabled());
        // The RepairShop choice leaves ck_3 checked, and the map shows only that box's transport
        // group.
        assertTrue(((CheckBox) main.fragment_three.getView().findViewById(R.id.ck_3)).isChecked());
        assertEquals(keys((JSONArray) api("map/list?area_id=513328&lang=0"), "BusStation", "RepairShop", "PetrolStation", "Airport"),
                markers(map(main)).keySet());
    }
}
