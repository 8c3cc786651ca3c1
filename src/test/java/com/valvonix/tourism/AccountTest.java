/*
 * Robolectric tests that drive the account flows through the real views. Fields are typed, views
 * clicked, and each asynchronous result is awaited with waitUntil on a toast, a finishing activity
 * or a row count. The checks cover the intents started, the static MainActivity fields and the
 * "account" preferences. The tests rely on a known account demo with password 123456, nickname
 * Demo and id u1, on fixed favourites for u1, and on those statics carrying state between
 * activities within a test.
 */
package com.valvonix.tourism;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab; login, register, user info, change info and logout; the favourites. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {

    /**
     * These are the same preferences the app saves the logged-in account to; tests read them to
     * check what was saved and write them to fake an earlier login.
     */
    private static SharedPreferences account() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String field(Activity a, int id) {
        return field(a.getWindow().getDecorView(), id);
    }

    private static String field(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only the latest toast counts, so a matching toast followed by another one keeps the wait
     * going.
     */
    private static void waitToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The me tab of a started MainActivity. */
    private static View meTab(ActivityController<MainActivity> c) {
        // The fragment switch completes asynchronously, so the view is returned only once
        // fragment_four has one and is resumed.
        c.get().findViewById(R.id.buttom_four).performClick();
        waitUntil(() -> c.get().fragment_four.getView() != null && c.get().fragment_four.isResumed());
        return c.get().fragment_four.getView();
    }

    private static Intent click(Activity a, View v) {
        // Clearing first makes the returned intent, or null, belong to this click alone; idling
        // the main looper runs any work the click posted before the intent is read.
        shadowOf(a).clearNextStartedActivities();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void meTabLoggedOutGatesFavouritesAndOpensWebPages() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View me = meTab(c);
        // With no saved account, the nickname view shows the djdl text and the username view is
        // hidden.
        assertEquals(main.getString(R.string.djdl), field(me, R.id.tv_nickname));
        assertEquals(View.GONE, me.findViewById(R.id.tv_username).getVisibility());

        // While logged out, both favourites entries toast qdl and send the user to LoginActivity
        // instead.
        for (int entry : new int[]{R.id.tv_scdjd, R.id.tv_scdxl}) {
            Intent next = click(main, me.findViewById(entry));
            assertEquals(main.getString(R.string.qdl), ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
        assertEquals(LoginActivity.class.getName(),
                click(main, me.findViewById(R.id.tv_nickname)).getComponent().getClassName());
        // These entries need no login; each passes a short type code and its title string as
        // extras.
        Intent ts = click(main, me.findViewById(R.id.tv_tsjy));
        assertEquals(WebActivity.class.getName(), ts.getComponent().getClassName());
        assertEquals("ts", ts.getStringExtra("type"));
        assertEquals(main.getString(R.string.tsjy), ts.getStringExtra("title"));
        Intent gy = click(main, me.findViewById(R.id.tv_gy));
        assertEquals("gy", gy.getStringExtra("type"));
        assertEquals(main.getString(R.string.gy), gy.getStringExtra("title"));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, every entry, login included, starts nothing and toasts wlbwd;
        // the toast is reset for each entry so each assertion sees its own.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (int entry : new int[]{R.id.tv_nickname, R.id.tv_scdjd, R.id.tv_scdxl, R.id.tv_tsjy, R.id.tv_gy}) {
            ShadowToast.reset();
            assertNull(click(main, me.findViewById(entry)));
            assertEquals(main.getString(R.string.wlbwd), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void meTabLoggedInOpensFavouritesAndUserInfoAndLogoutShowsLoggedOut() {
        // commit writes synchronously, so the saved login is in place before MainActivity is
        // built.
        account().edit().putString("username", "demo").putString("nickname", "Demo").putString("id", "u1").commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        View me = meTab(c);
        // Building MainActivity loads the saved id into the static MainActivity.id.
        assertEquals("u1", MainActivity.id);
        assertEquals("demo", field(me, R.id.tv_username));
        assertEquals("Demo", field(me, R.id.tv_nickname));
        assertEquals(CollectionXLActivity.class.getName(),
                click(main, me.findViewById(R.id.tv_scdxl)).getComponent().getClassName());
        assertEquals(CollectionJQActivity.class.getName(),
                click(main, me.findViewById(R.id.tv_scdjd)).getComponent().getClassName());

        // The username and nickname extras of this intent are reused below to build UserActivity
        // twice.
        Intent user = click(main, me.findViewById(R.id.tv_username));
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("demo", user.getStringExtra("username"));
        assertEquals("Demo", user.getStringExtra("nickname"));
        // Paused and stopped so it can be restarted and resumed later, as after returning from the
        // user screen.
        c.pause().stop();

        UserActivity info = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        assertEquals("demo", field(info, R.id.tv_username));
        assertEquals("Demo", field(info, R.id.tv_nickname));
        info.findViewById(R.id.bt_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog finishes the user screen and sets the static id and username to
        // empty strings, not null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(info::isFinishing);
        assertEquals("", MainActivity.id);
        assertEquals("", MainActivity.username);

        // The restarted me tab must show the logged-out state, and a newly built MainActivity must
        // load no id, which shows that logout also cleared the saved account.
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.djdl), field(me, R.id.tv_nickname));
        assertEquals(View.GONE, me.findViewById(R.id.tv_username).getVisibility());
        View fresh = meTab(Robolectric.buildActivity(MainActivity.class).setup());
        assertEquals("", MainActivity.id);
        assertEquals(main.getString(R.string.djdl), field(fresh, R.id.tv_nickname));

        // tv_change forwards the nickname to ChangeActivity and finishes the user screen.
        UserActivity again = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        Intent change = click(again, again.findViewById(R.id.tv_change));
        assertEquals(ChangeActivity.class.getName(), change.getComponent().getClassName());
        assertEquals("Demo", change.getStringExtra("nickname"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginSavesTheAccountAndCloses() {
        // Login is asynchronous, so the toast and the finish are awaited before the statics and
        // the saved preferences are checked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "demo");
        type(login, R.id.et_password, "123456");
        login.findViewById(R.id.bt_login).performClick();
        waitToast("登录成功");
        waitUntil(login::isFinishing);
        assertEquals("demo", MainActivity.username);
        assertEquals("u1", MainActivity.id);
        assertEquals("demo", account().getString("username", null));
        assertEquals("Demo", account().getString("nickname", null));
        assertEquals("u1", account().getString("id", null));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, "demo");
        // A password of only spaces counts as empty and is refused at once with bnwk, so no wait
        // is needed.
        type(login, R.id.et_password, "  ");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(login.getString(R.string.bnwk), ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.bt_login).performClick();
        waitToast("用户名或密码错误");
        // Waiting until the static client has no running calls keeps a late response from changing
        // state after the checks; both fields must then be cleared.
        waitUntil(() -> LoginActivity.client.dispatcher().runningCallsCount() == 0);
        waitUntil(() -> field(login, R.id.et_username).isEmpty() && field(login, R.id.et_password).isEmpty());
        assertFalse(login.isFinishing());
        assertEquals("", MainActivity.id);
        assertFalse(account().contains("id"));
    }

    /** Registers a new account through CreatActivity. */
    private static void register(String name, String password) {
        // All four fields are filled with matching passwords; success toasts and finishes the
        // screen, and the account can then be used to log in.
        CreatActivity creat = Robolectric.buildActivity(CreatActivity.class).setup().get();
        type(creat, R.id.et_username, name);
        type(creat, R.id.et_nickname, "Nick");
        type(creat, R.id.et_password, password);
        type(creat, R.id.et_password2, password);
        creat.findViewById(R.id.bt_creat).performClick();
        waitToast("注册成功");
        assertTrue(creat.isFinishing());
    }

    @Test
    public void registerChecksFieldsAndTakenNames() {
        CreatActivity creat = Robolectric.buildActivity(CreatActivity.class).setup().get();
        // The nickname is still blank, so bnwk_2 comes before any password check.
        type(creat, R.id.et_username, "demo");
        type(creat, R.id.et_password, "abc");
        type(creat, R.id.et_password2, "abc");
        creat.findViewById(R.id.bt_creat).performClick();
        assertEquals(creat.getString(R.string.bnwk_2), ShadowToast.getTextOfLatestToast());

        type(creat, R.id.et_nickname, "Nick");
        type(creat, R.id.et_password2, "abd");
        creat.findViewById(R.id.bt_creat).performClick();
        assertEquals(creat.getString(R.string.mmbyz), ShadowToast.getTextOfLatestToast());

        // demo is taken: the refusal comes asynchronously, the screen stays open and all four
        // fields are emptied.
        type(creat, R.id.et_password2, "abc");
        creat.findViewById(R.id.bt_creat).performClick();
        waitToast("用户名已被使用");
        assertFalse(creat.isFinishing());
        for (int id : new int[]{R.id.et_username, R.id.et_nickname, R.id.et_password, R.id.et_password2}) {
            assertEquals("", field(creat, id));
        }

        // nanoTime makes the name unlikely to clash with one registered in an earlier run.
        register("td-reg-" + System.nanoTime(), "abc");
    }

    @Test
    public void changeInfoChecksPasswordsThenSendsToLogin() {
        String name = "td-chg-" + System.nanoTime();
        register(name, "old1");
        // Fakes a logged-in session for the new name in both the statics and the preferences, so
        // the success case can be seen clearing them.
        MainActivity.username = name;
        MainActivity.id = "x";
        account().edit().putString("username", name).putString("id", "x").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangeActivity.class).putExtra("nickname", "Nick");
        ChangeActivity change = Robolectric.buildActivity(ChangeActivity.class, intent).setup().get();
        assertEquals(name, field(change, R.id.et_username));
        assertEquals("Nick", field(change, R.id.et_nickname));
        type(change, R.id.et_password, "old1");
        type(change, R.id.et_password2, "new1");
        // The two new passwords differ, so xmmbyz is toasted at once.
        type(change, R.id.et_password3, "new2");
        change.findViewById(R.id.bt_change).performClick();
        assertEquals(change.getString(R.string.xmmbyz), ShadowToast.getTextOfLatestToast());

        // Now the new passwords match but the old one is wrong: the screen stays open and the
        // session is kept.
        type(change, R.id.et_password, "bad");
        type(change, R.id.et_password3, "new1");
        change.findViewById(R.id.bt_change).performClick();
        waitToast("原密码错误");
        waitUntil(() -> ChangeActivity.client.dispatcher().runningCallsCount() == 0);
        assertFalse(change.isFinishing());
        assertEquals(name, MainActivity.username);

        // A successful change ends the session: the statics are emptied, the saved id is removed,
        // and LoginActivity is started next.
        type(change, R.id.et_password, "old1");
        type(change, R.id.et_nickname, "Nick2");
        change.findViewById(R.id.bt_change).performClick();
        waitToast("修改成功");
        waitUntil(change::isFinishing);
        assertEquals("", MainActivity.username);
        assertEquals("", MainActivity.id);
        assertFalse(account().contains("id"));
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // Logging in with the new password saves Nick2, showing that both the password and the
        // nickname were changed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.et_username, name);
        type(login, R.id.et_password, "new1");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(login::isFinishing);
        assertEquals("Nick2", account().getString("nickname", null));
    }

    /**
     * Reads each laid-out row's title in child order, which matches list order only while every
     * row is on screen.
     */
    private static List<String> rowTitles(RecyclerView list, int titleId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(titleId)).getText().toString());
        }
        return out;
    }

    @Test
    public void favouritesListTheUsersScenicSpotsAndRoutes() {
        // The collection screens take the user from the static id, so no login is needed here.
        MainActivity.id = "u1";
        CollectionJQActivity jq = Robolectric.buildActivity(CollectionJQActivity.class).setup().get();
        RecyclerView spots = jq.findViewById(R.id.rv_scenic);
        // u1 has three saved spots; the rows appear once the asynchronous load has been bound.
        waitUntil(() -> spots.getChildCount() == 3);
        assertEquals(List.of("镜湖", "月牙温泉", "经幡坡"), rowTitles(spots, R.id.tv_scenic_title));
        // The clicked row passes its own id and title to ScenicInfoActivity.
        Intent scenic = click(jq, spots.getChildAt(1));
        assertEquals(ScenicInfoActivity.class.getName(), scenic.getComponent().getClassName());
        assertEquals("s5", scenic.getStringExtra("id"));
        assertEquals("月牙温泉", scenic.getStringExtra("title"));

        CollectionXLActivity xl = Robolectric.buildActivity(CollectionXLActivity.class).setup().get();
        RecyclerView routes = xl.findViewById(R.id.rv_hotel);
        waitUntil(() -> routes.getChildCount() == 1);
        assertEquals(List.of("草原峡谷两日游"), rowTitles(routes, R.id.tv_lx_title));
        Intent route = click(xl, routes.getChildAt(0));
        assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("r2", route.getStringExtra("id"));
        assertEquals("草原峡谷两日游", route.getStringExtra("title"));

        // With lang "1", a rebuilt screen lists the same spots under the English titles below, so
        // lang is read each time the screen is built.
        MainActivity.lang = "1";
        RecyclerView en = Robolectric.buildActivity(CollectionJQActivity.class).setup().get().findViewById(R.id.rv_scenic);
        waitUntil(() -> en.getChildCount() == 3);
        assertEquals(List.of("Mirror Lake", "Crescent Hot Spring", "Prayer Flag Slope"), rowTitles(en, R.id.tv_scenic_title));
    }
}
