/*
 * Drives the hotel, restaurant and specialty screens against the running server replacement. Most
 * tests build a list screen, wait for its rows, tap one and check the started intent. They then
 * build the screen that intent names from the same intent, so its extras carry the list's choice
 * into the detail. The detail checks tap the banner, the address and the phone line, and compare
 * each started intent with the data the server gives. Row lookup, settling, absolute image
 * addresses and page addresses come from ListsTest's helpers; waiting on the looper comes from
 * AppTest.
 */
package com.valvonix.tourism;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.valvonix.tourism.ListsTest.clickRow;
import static com.valvonix.tourism.ListsTest.origin;
import static com.valvonix.tourism.ListsTest.page;
import static com.valvonix.tourism.ListsTest.row;
import static com.valvonix.tourism.ListsTest.rows;
import static com.valvonix.tourism.ListsTest.settle;
import static com.valvonix.tourism.ListsTest.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hotel, restaurant and specialty lists and details, the image grid and pager, and the non-200 detail answer. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest extends AppTest {

    /** Starts the screen an intent names, as Android would. */
    private static Activity open(Intent intent) throws Exception {
        // The class is resolved from the intent's component name, and setup() runs the screen
        // through create, start and resume with that same intent, so getIntent() in the screen
        // sees the extras the list put in.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    private static Activity loaded(Intent intent, int nameId) throws Exception {
        // The detail loads over the network, so the name field stays empty until the reply has
        // been applied.
        Activity a = open(intent);
        final TextView name = a.findViewById(nameId);
        // Waits in real time for the reply; settle() then gives the main looper another 200 ms so
        // lists and banners filled by the same reply are laid out before they are read.
        waitUntil(() -> name.getText().length() > 0);
        settle();
        return a;
    }

    private static Intent click(Activity a, View v) {
        // Returns null when the tap started nothing; callers then fail on the next dereference.
        v.performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps the first page of a banner. */
    private static Intent clickBanner(Activity a, int bannerId) {
        // The banner's first child is taken to be its ViewPager, and the pager's first child to be
        // the first page; that page receives the tap.
        ViewPager pager = (ViewPager) ((ViewGroup) a.findViewById(bannerId)).getChildAt(0);
        return click(a, pager.getChildAt(0));
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void assertMapAndDial(Activity a, int addressId, int telId, String name, String address, String lat,
                                         String lng, String image, String tel) {
        Intent map = click(a, a.findViewById(addressId));
        assertOpens(MapActivity.class, map);
        // The image extra is compared with the absolute form of the server path, so the screen
        // must pass on a full address and not the path.
        assertEquals(Arrays.asList(name, address, lat, lng, origin(image)), Arrays.asList(map.getStringExtra("name"),
                map.getStringExtra("address"), map.getStringExtra("lat"), map.getStringExtra("lng"), map.getStringExtra("image")));
        Intent dial = click(a, a.findViewById(telId));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number must reach the dialer unchanged, e.g. tel: followed by the hotel's number as
        // shown on screen.
        assertEquals(Uri.parse("tel:" + tel), dial.getData());
    }

    @Test
    public void hotelRowOpensDetailWithRoomsNearbyImagesMapAndDial() throws Exception {
        Activity list = Robolectric.buildActivity(HotelActivity.class).setup().get();
        // Waits for exactly four rows; a different count from the server times out here rather
        // than failing later.
        RecyclerView rv = rows(list, R.id.rv_hotel, 4);
        assertTrue(texts(row(rv, 0)).contains("镜湖山居酒店"));
        Intent open = clickRow(list, rv, 0);
        assertOpens(HotelInfoActivity.class, open);
        assertEquals("h1", open.getStringExtra("id"));

        Activity a = loaded(open, R.id.tv_hotel_name);
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("镜湖山居酒店", "镜湖南岸", "0836-5550201", "湖景大床房", "家庭套房")));
        // The room list must hold exactly its two rows, one per room type listed above.
        assertEquals(2, rows(a, R.id.rv_hotel_info, 2).getChildCount());
        RecyclerView nearby = rows(a, R.id.rv_zbjq, 3);
        assertTrue(texts(row(nearby, 0)).contains("镜湖"));

        Intent images = clickBanner(a, R.id.banner);
        assertOpens(ImagesActivity.class, images);
        // Both banner images, in server order, made absolute; index 0 because the first page was
        // tapped.
        assertEquals(Arrays.asList(origin("/img/h1.png"), origin("/img/h1b.png")), images.getStringArrayListExtra("list"));
        assertEquals(0, images.getIntExtra("index", -1));
        assertMapAndDial(a, R.id.tv_hotel_adress, R.id.tv_hotel_tel, "镜湖山居酒店", "镜湖南岸", "31.71", "99.96",
                "/img/h1.png", "0836-5550201");
        // A nearby row passes on the scenic spot's id and its title, the same pair a scenic list
        // row passes on.
        Intent scenic = clickRow(a, nearby, 0);
        assertOpens(ScenicInfoActivity.class, scenic);
        assertEquals("26bbec4e-ecd3-4fd7-8e7b-1fc1968d0fc1", scenic.getStringExtra("id"));
        assertEquals("镜湖", scenic.getStringExtra("title"));
    }

    @Test
    public void restaurantRowOpensDetailWithPageImagesMapAndDial() throws Exception {
        Activity list = Robolectric.buildActivity(RestaurantActivity.class).setup().get();
        RecyclerView rv = rows(list, R.id.rv_restaurant, 3);
        Intent open = clickRow(list, rv, 1);
        assertOpens(RestaurantInfoActivity.class, open);
        assertEquals("f2", open.getStringExtra("id"));

        Activity a = loaded(open, R.id.tv_restaurant_name);
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(str(R.string.cyxq), "湖畔餐厅", "镜湖南岸", "0836-5550302")));
        // The restaurant body is a server page for id f2 in language 0, the language resetState
        // sets before each test.
        assertEquals(page("f2"), shadowOf((WebView) a.findViewById(R.id.wv_restaurant)).getLastLoadedUrl());
        Intent images = clickBanner(a, R.id.banner_2);
        assertOpens(ImagesActivity.class, images);
        assertEquals(Arrays.asList(origin("/img/f2.png")), images.getStringArrayListExtra("list"));
        assertMapAndDial(a, R.id.tv_restaurant_adress, R.id.tv_restaurant_tel, "湖畔餐厅", "镜湖南岸", "31.71", "99.95",
                "/img/f2.png", "0836-5550302");
    }

    @Test
    public void specialtyCellOpensDetailWithPageAndPager() throws Exception {
        Activity list = Robolectric.buildActivity(SpecialtyActivity.class).setup().get();
        final GridView grid = list.findViewById(R.id.grid_view);
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() == 4);
        assertEquals(Arrays.asList("青稞酒"), texts(grid.getChildAt(1)));
        // A GridView reports item taps through performItemClick with the cell, its position and
        // its id; a plain performClick on the cell would not reach the screen's item listener.
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertOpens(SpecialtyInfoActivity.class, open);
        assertEquals("g2", open.getStringExtra("id"));

        Activity a = loaded(open, R.id.tv_name);
        assertTrue(texts(a.getWindow().getDecorView()).containsAll(Arrays.asList(str(R.string.tcxq), "青稞酒")));
        assertEquals(page("g2"), shadowOf((WebView) a.findViewById(R.id.wv_1)).getLastLoadedUrl());
        // Unlike the hotel and restaurant banners, this banner opens the full-screen pager
        // ImageActivity directly, not the image grid.
        Intent pager = clickBanner(a, R.id.banner_2);
        assertOpens(ImageActivity.class, pager);
        assertEquals(Arrays.asList(origin("/img/g2.png")), pager.getStringArrayListExtra("list"));
    }

    @Test
    public void imageGridOfFourColumnsOpensPagerWithCount() throws Exception {
        List<String> urls = Arrays.asList(origin("/img/h1.png"), origin("/img/h1b.png"), origin("/img/f1.png"));
        Activity a = Robolectric.buildActivity(ImagesActivity.class,
                new Intent().putStringArrayListExtra("list", new ArrayList<>(urls))).setup().get();
        RecyclerView rv = rows(a, R.id.rl_images, 3);
        // The second cell starts a quarter of the way across, allowing 1 px for rounding, which
        // shows four columns; e.g. a 480 px wide list puts it at 120.
        assertEquals(rv.getWidth() / 4, row(rv, 1).getLeft(), 1);
        // With four columns, all three cells fall in the first row, so the third shares the
        // first's top.
        assertEquals(row(rv, 0).getTop(), row(rv, 2).getTop());
        Intent open = clickRow(a, rv, 2);
        assertOpens(ImageActivity.class, open);
        assertEquals(urls, open.getStringArrayListExtra("list"));
        // The pager must open at the tapped position, here the third image.
        assertEquals(2, open.getIntExtra("index", -1));

        Activity big = open(open);
        TextView count = big.findViewById(R.id.tv_count);
        // The counter is position plus one over the list size: index 2 of 3 gives "3/3".
        assertEquals("3/3", count.getText().toString());
        ((ViewPager) big.findViewById(R.id.vp)).setCurrentItem(0);
        // Read right after setCurrentItem without idling, so the counter must update within the
        // page change itself.
        assertEquals("1/3", count.getText().toString());
    }

    @Test
    public void unknownDetailIdToastsRequestFailedWithCode() {
        Class<?>[] screens = {HotelInfoActivity.class, RestaurantInfoActivity.class, SpecialtyInfoActivity.class};
        for (Class<?> screen : screens) {
            // Clears earlier toasts so the wait below sees only this screen's toast.
            ShadowToast.reset();
            Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent().putExtra("id", "x")).setup();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // Id "x" is unknown to the server, which answers 404; the toast is the qqsb text
            // followed by that code.
            assertEquals(str(R.string.qqsb) + 404, ShadowToast.getTextOfLatestToast());
        }
    }
}
