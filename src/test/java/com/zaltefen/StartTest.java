/*
 * Drives the app's start and home screens under Robolectric, with setUp starting the backend
 * through Host before each test. Tests move time forward with Host.idle or Host.idleUntil. They
 * learn which screen the app opened through nextStarted, which consumes one started intent per
 * call. menuIds reads the drawer's MainMenuItem ids, and nextStartedOrHome waits for the next
 * started intent. Tests that need a fresh value from this run clear it first, as with
 * Config.highlight and the backend's pushIds.
 */
package com.zaltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zaltefen.Host.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltefen.backend.Backend;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.home.MainMenuItem;
import com.zaltefen.education.home.SplashActivity;
import com.zaltefen.global.Storage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.start();
    }

    /**
     * Robolectric removes the intent it returns, so each start is seen only once; null means
     * nothing is left.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Only MainMenuItem rows count; any other adapter item, the footer's among them, fails the
     * instanceof check and is skipped.
     */
    private static List<Integer> menuIds(HomeActivity home) {
        ListView menu = (ListView) home.findViewById(R.id.list1);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (menu.getAdapter().getItem(i) instanceof MainMenuItem) ids.add(((MainMenuItem) menu.getAdapter().getItem(i)).getId());
        return ids;
    }

    @Test
    public void appStartRegistersForPushFetchesConfigAndOpensHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] home = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled; calling nextStarted
        // again afterwards would take the next intent instead.
        Host.idleUntil(() -> (home[0] = nextStarted()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals("1.0", Config.appVersion);
        assertEquals("5f3c2a1b9e7d4c60", Config.deviceId);
        assertNotNull(Backend.start().pushIds.get(Config.deviceId));
        assertTrue(Storage.loadBoolean("PROPERTY_SEND_REG_ID_TO_SERVER"));
        // The config may arrive after home was started, so it gets its own wait.
        Host.idleUntil(() -> Config.highlight != null && Config.menuDisplay != null);
        assertEquals("New: Calculus for Beginners", Config.highlight.getTitle());

        // Registered once: the next start opens home after its delay without registering again.
        Backend.start().pushIds.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // 2100 ms must cover the splash delay, since no registration runs this time.
        Host.idle(2100);
        assertNotNull(nextStarted());
        assertTrue(Backend.start().pushIds.isEmpty());
    }

    @Test
    public void offlineFirstStartStillOpensHome() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.idle(2100);
        Intent home = nextStarted();
        assertNotNull(home);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void homeShowsTheFeaturedStoreTheDrawerAndTheHighlight() throws Exception {
        // Cleared so that the wait below sees this run's config answer, not a value left from an
        // earlier start.
        Config.highlight = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.idleUntil(() -> Config.highlight != null);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, nextStartedOrHome()).setup();
        HomeActivity home = controller.get();
        View decor = home.getWindow().getDecorView();
        Host.idleUntil(() -> texts(decor, new ArrayList<>()).contains("Calculus for Beginners"));
        List<String> shown = texts(decor, new ArrayList<>());
        assertTrue(shown.contains("Anna Carter"));          // a tutor row
        assertTrue(shown.contains("Riverside Learning Centre")); // an institute row
        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // A guest menu holds 901 and not 905; the member menu below is the reverse.
        List<Integer> guest = menuIds(home);
        assertTrue(guest.contains(901));
        assertFalse(guest.contains(905));

        // The guest home is destroyed first; the member home is built after Host.member, so its
        // menu is made with the member signed in.
        controller.pause().stop().destroy();
        Host.member("home@example.com");
        HomeActivity member = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<Integer> ids = menuIds(member);
        assertFalse(ids.contains(901));
        assertTrue(ids.contains(905));
    }

    private static Intent nextStartedOrHome() throws InterruptedException {
        Intent[] next = new Intent[1];
        Host.idleUntil(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The drawer's footer (the app's name under the menu rows) is no menu item: a tap on it opens nothing. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void tappingTheDrawerFooterOpensNothing() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.list1);
        // getChildAt covers laid-out rows only; the h2000dp qualifier gives room for all of them,
        // so the last child is the footer, as the findViewById check confirms.
        View footer = menu.getChildAt(menu.getChildCount() - 1);
        assertNotNull(footer.findViewById(R.id.menu_footer));
        Host.tap(menu, footer);
        assertNull(nextStarted());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // The first press arms the exit, and the 2100 ms wait lets the two-second window lapse.
        // The second press then arms it again, and the third press, right after, finishes home.
        Host.idle(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}

