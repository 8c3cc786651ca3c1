/*
 * Robolectric tests of the app's entry screens: the splash hand-off, MainActivity's location
 * permission request and tab bar, its rebuilt state after recreation, the version check with its
 * update download, the language picker and saved locale, and the two-press back exit. Each test
 * builds its activities with Robolectric and moves time on the main looper by hand, through idle
 * or the inherited waitUntil, so posted and delayed work runs only when the test allows it.
 * Network results come from the server the app talks to, so the update and version tests wait on
 * real calls before asserting.
 */
package com.valvonix.tourism;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.valvonix.tourism.tools.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the language switch and back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {

    /**
     * One Application instance per test object, used for package info, preferences and the shadow
     * that records started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start, resume and visible, so its first tab and
     * any startup network calls are already under way.
     */
    private MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
    }

    /**
     * Moves the main looper's clock on by ms and runs every task that falls due, so delayed posts
     * such as the splash timer fire only when asked.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Splash delay, location permission request (and the denial dialog), tab switching. */
    @Test
    public void splashOpensMainWhichAsksLocationAndSwitchesTabs() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // After 1900 ms nothing has started, and after 100 ms more MainActivity has, so the splash
        // delay lies above 1900 ms and at most 2000 ms.
        idle(1900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Request code 0 is the code onRequestPermissionsResult is then fed below.
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)));
        // One grant and one denial is enough to bring up the dialog titled qxsz.
        main.onRequestPermissionsResult(0, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.qxsz), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Each row pairs a tab button with its label; the fragments array follows the same order,
        // and the loop ends on buttom_one to check the way back to the home tab.
        int[][] tabs = {{R.id.buttom_two, R.id.tvxl}, {R.id.buttom_three, R.id.tvdt},
                {R.id.buttom_four, R.id.tvwd}, {R.id.buttom_one, R.id.tvsy}};
        android.support.v4.app.Fragment[] fragments = {main.fragment_two, main.fragment_three,
                main.fragment_four, main.fragment_one};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i][0]).performClick();
            // Runs the fragment transaction the click posted before its result is checked.
            idle(0);
            for (int j = 0; j < tabs.length; j++) {
                boolean selected = i == j;
                // The selected tab's button and label are disabled while every other tab's stay
                // enabled, and only the selected fragment is both added and not hidden.
                assertEquals(!selected, main.findViewById(tabs[j][0]).isEnabled());
                assertEquals(!selected, main.findViewById(tabs[j][1]).isEnabled());
                assertEquals(selected, fragments[j].isAdded() && !fragments[j].isHidden());
            }
        }
    }

    /** A recreated MainActivity holds only its new home tab, not the restored tabs beside it. */
    @Test
    public void recreatedMainHoldsOnlyItsNewHomeTab() {
        // The controller is kept so the same activity can be recreated through save and restore.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        c.get().findViewById(R.id.buttom_two).performClick();
        idle(0);
        c.recreate();
        idle(0);
        MainActivity main = c.get();
        List<android.support.v4.app.Fragment> tabs = new ArrayList<>();
        // Only fragments placed in fl_content count as tabs; restored ones in other containers are
        // ignored.
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_content) tabs.add(f);
        }
        assertEquals(Arrays.asList(main.fragment_one), tabs);
    }

    /** Server version 2 against versionCode 1 → update dialog; update downloads ganzi.apk and opens the installer. */
    @Test
    public void otherVersionOffersUpdateWhichDownloadsTheApk() {
        // Removing any earlier download makes the length check below depend on this run's download
        // alone.
        File apk = new File(Environment.getExternalStorageDirectory() + "/ganzi", "ganzi.apk");
        apk.delete();
        MainActivity main = main();
        // The version check runs over the network, so the dialog only appears after its response
        // comes back.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The update dialog is the support-library AlertDialog, so it is fetched through
        // ShadowDialog and cast.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList(
                main.getString(R.string.fxxbb), "新增路线收藏，修复已知问题。")));
        // Clears activities started so far so the next started one is the installer intent.
        shadowOf(app).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download is complete when the file reaches the 4096 bytes the server sends.
        waitUntil(() -> apk.length() == 4096);
        // No toast means the download took no failure path.
        assertNull(ShadowToast.getTextOfLatestToast());
        // peek waits without consuming the intent that is read on the next line.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /** The same version (versionCode set to the server's "2") → no dialog. */
    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // Setting the installed versionCode to the server's 2 makes the check find no newer
        // version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        main();
        // Reflection reads the private client of the OkHttpUtils singleton to reach its
        // dispatcher.
        Field f = OkHttpUtils.class.getDeclaredField("client");
        f.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) f.get(OkHttpUtils.getInstance())).dispatcher();
        // Zero running plus queued calls means the version request has finished; idle(100) then
        // lets any callback it posted run before checking for a dialog.
        waitUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle(100);
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The language picker saves type and lang only for a real change, then restarts (kill recorded). */
    @Test
    public void languagePickerSavesChoiceAndRestarts() {
        MainActivity main = main();
        // Drops anything started during setup so only the restart can be found later.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.buttom_four).performClick();
        idle(0);
        TextView current = main.findViewById(R.id.tv_yy2);
        // With nothing saved the picker shows Chinese as current.
        assertEquals(main.getString(R.string.zhw), current.getText().toString());
        SharedPreferences prefs = app.getSharedPreferences("language", 0);
        // -1 confirms with no item chosen, 0 picks the current language and 1 picks English.
        int[] picks = {-1, 0, 1};
        for (int pick : picks) {
            main.findViewById(R.id.ll_lan).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(main.getString(R.string.xzyy), shadowOf(dialog).getTitle());
            assertEquals(Arrays.asList("中文", " English", "བོད་ཡིག"), Arrays.asList(shadowOf(dialog).getItems()));
            if (pick >= 0) {
                shadowOf(dialog).clickOnItem(pick);
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(0);
            // Picks -1 and 0 must leave no type saved, start nothing and leave the process alive.
            if (pick < 1) {
                // Nothing chosen, or the current language: nothing saved, no restart.
                assertFalse(prefs.contains("type"));
                assertNull(shadowOf(main).getNextStartedActivity());
                assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            }
        }
        // Only the English pick saves: type holds the label without its leading space and lang
        // holds its index as the string "1".
        assertEquals("English", prefs.getString("type", null));
        assertEquals("1", prefs.getString("lang", null));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent carries FLAG_ACTIVITY_NEW_TASK.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // ShadowProcess records the kill of this pid instead of ending the test process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** Each saved language type gives its locale, and the screens built after it speak it. */
    @Test
    public void savedLanguageSetsTheLocaleOfTheScreens() {
        // Each case is the saved type, the locale string expected from it and the home-tab label
        // in that language.
        String[][] cases = {{"Chinese", "zh_CN", "首页"}, {"Tibetan", "bo", "གཙོ་ངོས།"}, {"English", "en", "Home"}};
        for (String[] c : cases) {
            // commit writes synchronously, so the preference is in place before main() reads it.
            app.getSharedPreferences("language", 0).edit().putString("type", c[0]).commit();
            MainActivity main = main();
            assertEquals(c[1], main.getResources().getConfiguration().getLocales().get(0).toString());
            assertEquals(c[2], ((TextView) main.findViewById(R.id.tvsy)).getText().toString());
        }
    }

    /** The EN button of the me tab (android:onClick="en") switches to English and restarts. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void enButtonSwitchesToEnglishAndRestarts() {
        // The zh-rCN qualifier starts the screens in Chinese.
        MainActivity main = main();
        assertEquals("首页", ((TextView) main.findViewById(R.id.tvsy)).getText().toString());
        main.findViewById(R.id.buttom_four).performClick();
        idle(0);
        View en = null;
        // The EN control is found among the me tab's touchable views by its text; the last match
        // is kept.
        for (View v : main.fragment_four.getView().getTouchables()) {
            if (v instanceof TextView && "EN".contentEquals(((TextView) v).getText())) {
                en = v;
            }
        }
        en.performClick();
        assertTrue(main.isFinishing());
        // The click switches the resources' configuration locale to en-US before finishing.
        assertEquals(Locale.forLanguageTag("en-US"), main.getResources().getConfiguration().locale);
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // A fresh activity built from the restart intent shows the home label in English.
        MainActivity again = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("Home", ((TextView) again.findViewById(R.id.tvsy)).getText().toString());
    }

    /** The first back shows zayctc, a second within 2 s finishes, one after 2 s asks again. */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        MainActivity main = main();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The back press is consumed, so onKeyDown returns true.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(main.getString(R.string.zayctc), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        Thread.sleep(2100); // the app reads the wall clock
        // Resetting lets the next assertion see a toast shown after the wait, not the first one.
        ShadowToast.reset();
        // More than 2 s after the first press, this press counts as a first press again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.zayctc), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Pressed right after the previous one, well within 2 s, this press finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }
}
