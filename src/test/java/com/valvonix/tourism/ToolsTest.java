/*
 * Checks two helpers the app's requests rely on. OkHttpUtils must call back on the main looper,
 * reporting HTTP codes through success and a stopped server through failure. FastJsonTools must
 * read nested strings and give mutable lists.
 */
package com.valvonix.tourism;

import android.os.Looper;

import com.valvonix.tourism.domain.Scenic;
import com.valvonix.tourism.tools.FastJsonTools;
import com.valvonix.tourism.tools.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: OkHttpUtils answers on the main thread, FastJsonTools' lists and strings. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest extends AppTest {

    /**
     * One entry per callback, such as "true 200 512". The checks read the entries by index, so the
     * requests are waited on one at a time.
     */
    private final List<String> seen = new ArrayList<>();

    private void get(String url) {
        OkHttpUtils.getInstance().doGet(url, new OkHttpUtils.OkHttpCallBackLinener() {
            @Override
            public void success(String body, int httpCode) {
                // Records whether the callback ran on the main thread, then the HTTP code and the
                // body length.
                seen.add(onMain() + " " + httpCode + " " + body.length());
            }

            @Override
            public void failure(Exception e) {
                seen.add(onMain() + " failure");
            }
        });
    }

    private static boolean onMain() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void okHttpUtilsAnswersOnTheMainThreadAndReportsAStoppedServer() {
        get(MainActivity.strUrl + "scenic/detail?id=s5");
        waitUntil(() -> seen.size() == 1);
        // The entry is passed as the message so that a failing check shows what actually arrived.
        assertTrue(seen.get(0), seen.get(0).startsWith("true 200 "));
        get(MainActivity.strUrl + "scenic/detail?id=none");
        waitUntil(() -> seen.size() == 2);
        // A 404 still arrives through success, carrying its code, not through failure.
        assertTrue(seen.get(1), seen.get(1).startsWith("true 404 "));
        withServerDown(() -> {
            get(MainActivity.strUrl + "scenic/detail?id=s5");
            waitUntil(() -> seen.size() == 3);
            // With the server stopped, failure is reported, also on the main thread.
            assertEquals("true failure", seen.get(2));
        });
    }

    @Test
    public void fastJsonToolsGivesListsForMissingKeysAndStatusAsText() {
        String json = "{\"status\":true,\"user\":{\"id\":\"u1\"},\"list\":[{\"id\":\"s5\",\"name\":\"A\"}]}";
        // The JSON boolean true comes back as the text "true".
        assertEquals("true", FastJsonTools.getString(json, "status"));
        assertEquals("u1", FastJsonTools.getString2(json, "user", "id"));
        List<Scenic> list = FastJsonTools.getInfos2(json, Scenic.class, "list");
        assertEquals("A", list.get(0).getName());
        // A missing key and an empty array both give an empty ArrayList, and addAll confirms that
        // the list can be changed.
        for (List<Scenic> empty : List.of(FastJsonTools.getInfos2(json, Scenic.class, "missing"),
                FastJsonTools.getInfos("[]", Scenic.class))) {
            assertTrue(empty instanceof ArrayList && empty.isEmpty());
            empty.addAll(list);
        }
    }
}
