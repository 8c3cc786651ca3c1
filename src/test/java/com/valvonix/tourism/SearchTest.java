/*
 * Tests SearchActivity: a keyword is typed into the title bar field and the right-hand button is
 * clicked. The activity then shows or hides the sections ll_zx, ll_lyzy, ll_lyxl and ll_qt
 * depending on the results. titles reads the rendered rows of one section's list, and open clicks
 * a row and returns the Intent it started. Each test assigns search before it uses these helpers.
 */
package com.valvonix.tourism;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the title bar: four sections, empty keyword, result clicks by resType. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {

    private SearchActivity search;

    /**
     * The keyword is set exactly as given, spaces included, so any trimming is left to the
     * activity.
     */
    private void run(String keyword) {
        ((EditText) search.findViewById(R.id.et_base_search)).setText(keyword);
        search.findViewById(R.id.tv_base_right).performClick();
    }

    private List<String> titles(int listId) {
        RecyclerView list = search.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_search_title)).getText().toString());
        }
        return out;
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE for the section.
     */
    private int shown(int sectionId) {
        return search.findViewById(sectionId).getVisibility();
    }

    private Intent open(int listId, int row) {
        RecyclerView list = search.findViewById(listId);
        list.getChildAt(row).performClick();
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void searchFillsTheSectionsAndOpensResultsByType() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The surrounding spaces check that the keyword is trimmed. The test waits first for a
        // section to show, then for its four rows.
        run(" 湖 ");
        waitUntil(() -> shown(R.id.ll_zx) == View.VISIBLE);
        waitUntil(() -> titles(R.id.rv_lyzy).size() == 4);
        assertEquals(List.of("镜湖迎来秋季观鸟季"), titles(R.id.rv_zx));
        assertEquals(List.of("镜湖", "镜湖山居酒店", "湖畔餐厅", "镜湖公厕"), titles(R.id.rv_lyzy));
        assertEquals(List.of("镜湖白云一日游"), titles(R.id.rv_lyxl));
        assertEquals(View.GONE, shown(R.id.ll_qt));

        // Row i of the resource list is expected to open screens[i] with ids[i] and the row's own
        // title. The fourth row opens WebActivity with no id.
        Class<?>[] screens = {ScenicInfoActivity.class, HotelInfoActivity.class, RestaurantInfoActivity.class, WebActivity.class};
        String[] ids = {"26bbec4e-ecd3-4fd7-8e7b-1fc1968d0fc1", "h1", "f2", null};
        for (int i = 0; i < 4; i++) {
            Intent next = open(R.id.rv_lyzy, i);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(ids[i], next.getStringExtra("id"));
            assertEquals(titles(R.id.rv_lyzy).get(i), next.getStringExtra("title"));
        }
        // Row 3 is clicked again because the earlier Intent was already taken by
        // getNextStartedActivity.
        assertTrue(open(R.id.rv_lyzy, 3).getStringExtra("url").contains("/pages/p6"));
        Intent news = open(R.id.rv_zx, 0);
        assertEquals(WebActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("镜湖迎来秋季观鸟季", news.getStringExtra("title"));
        Intent route = open(R.id.rv_lyxl, 0);
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("r1", route.getStringExtra("id"));

        // A second search replaces the first: only the ll_qt section remains and the other three
        // go to GONE.
        run("史诗");
        waitUntil(() -> shown(R.id.ll_qt) == View.VISIBLE);
        waitUntil(() -> titles(R.id.rv_qt).size() == 2);
        assertEquals(List.of("史诗说唱", "史诗彩绘"), titles(R.id.rv_qt));
        assertEquals(View.GONE, shown(R.id.ll_zx));
        assertEquals(View.GONE, shown(R.id.ll_lyzy));
        assertEquals(View.GONE, shown(R.id.ll_lyxl));
        assertEquals(WebActivity.class.getName(), open(R.id.rv_qt, 1).getComponent().getClassName());
    }

    @Test
    public void emptyKeywordAsksForOne() {
        search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A keyword of spaces only counts as empty: a toast with R.string.qsrgjz appears and no
        // section is shown.
        run("   ");
        assertEquals(search.getString(R.string.qsrgjz), ShadowToast.getTextOfLatestToast());
        for (int section : new int[]{R.id.ll_zx, R.id.ll_lyzy, R.id.ll_lyxl, R.id.ll_qt}) {
            assertEquals(View.GONE, shown(section));
        }
    }
}
