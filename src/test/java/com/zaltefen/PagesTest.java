/*
 * Drives the app from its splash screen to the home drawer, then checks where each drawer row
 * leads: the about page, the terms page, the web pages, the store link and push notifications. All
 * of this runs against the backend that setUp starts before every test. setUp keeps the backend's
 * Store, so tests can read push registrations and config from it and change its menu_display.
 * home() must come first, since menuIds and tap read the drawer of the HomeActivity it returns.
 * tap answers the intent the app started, and most tests build the activity from that intent
 * themselves.
 */
package com.zaltefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.home.SplashActivity;
import com.zaltefen.global.Util;
import com.zaltefen.push.GcmIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * The Robolectric application; its shadow records the activities and services the app starts,
     * and the tests take them from it in order.
     */
    private Application app;
    /**
     * The data that Backend.start returns for this test; tests read pushIds and config from it and
     * change config's menu_display.
     */
    private Store store;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        store = Backend.start();
    }

    /** The app's start up to HomeActivity: the splash registers for push and loads the config from the backend. */
    private HomeActivity home() throws Exception {
        // Clearing the field lets the wait below tell when the config has been loaded again; a
        // value left over from an earlier test would end the wait at once.
        Config.menuDisplay = null;
        // setup() runs the splash through create, start and resume, which is where it begins push
        // registration and the config load.
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<Intent> started = new ArrayList<>();
        // getNextStartedActivity removes the intent it returns, so every poll keeps what it
        // drains; an activity started before the config arrived is then not lost. The wait ends
        // only when both the config is loaded and at least one activity has started.
        Host.idleUntil(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null) started.add(i);
            return Config.menuDisplay != null && !started.isEmpty();
        });
        // The first activity started must be HomeActivity; it is built from that same intent so
        // that any extras the splash put in it reach it.
        assertEquals(HomeActivity.class.getName(), started.get(0).getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, started.get(0)).setup().get();
    }

    /** The ids of the drawer's rows. */
    private static List<Long> menuIds(HomeActivity home) {
        // Ids are read through the adapter, not from laid-out views, so rows that are off screen
        // count too.
        ListView list = (ListView) home.findViewById(R.id.list1);
        List<Long> ids = new ArrayList<>();
        // Footer rows are counted in getCount and come after the data rows, so they are left out.
        // For example, with 10 rows and 1 footer only positions 0 to 8 are read. getItemId gives
        // the menu id each row carries.
        for (int p = 0; p < list.getAdapter().getCount() - list.getFooterViewsCount(); p++) ids.add(list.getAdapter().getItemId(p));
        return ids;
    }

    /** Taps the drawer's row of the given menu id; answers the intent the app starts. */
    private Intent tap(HomeActivity home, int id) {
        ListView list = (ListView) home.findViewById(R.id.list1);
        // The cast makes indexOf box the id to Long, matching the list's elements; boxed as an
        // Integer it would never be equal to them, and the answer would always be -1.
        int p = menuIds(home).indexOf((long) id);
        assertTrue("menu has " + id, p >= 0);
        // The adapter makes a row view for that position, and the position and menu id are passed
        // along, so the drawer's click handler sees the same arguments a real tap gives it.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, id);
        // This is null when the tap started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    private static String title(ActionBarActivity activity) {
        // The title is read from the TextView in the action bar's custom view, not from the
        // activity's own title.
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    /**
     * Loads a URL over plain HTTP and answers the body as UTF-8 text; any status other than 200
     * fails the test, with the URL as the message.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void pushMessageShowsNotificationThatOpensSplash() throws Exception {
        home();
        // The registration is kept under Config.deviceId, so it must have been made during home().
        assertNotNull("the splash registered this device for push", store.pushIds.get(Config.deviceId));

        // GCM delivers a message for this registration to the app's receiver, which hands it to GcmIntentService.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("msg", "A new physics course is out"));
        // Idling the main looper delivers the broadcast to the receiver. Robolectric only records
        // the service that the receiver starts, so the test builds GcmIntentService from that
        // intent and runs onStartCommand itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(GcmIntentService.class, service).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification may be posted off the main thread, so the test polls for tag
        // "SimpleMessage" with id 0 before reading it.
        Host.idleUntil(() -> shadowOf(nm).getNotification("SimpleMessage", 0) != null);
        Notification n = shadowOf(nm).getNotification("SimpleMessage", 0);
        assertEquals("Zaltefen Education", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A new physics course is out", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Auto-cancel is one bit in flags, so it is tested with a mask.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);

        // Sending the content intent and idling records the activity it starts; that must be the
        // splash, not HomeActivity.
        n.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushWithoutExtrasShowsNothing() throws Exception {
        // An intent with no extras; the service must stop itself without posting anything.
        Intent empty = new Intent(app, GcmIntentService.class);
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, empty).create().startCommand(0, 1).get();
        // The notification count is checked only once the service has stopped itself, so a post it
        // made late would still be counted.
        Host.idleUntil(() -> shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aboutShowsHeaderFooterAndVersion() throws Exception {
        // The class to build is read from the tapped intent, so the test does not rely on which
        // activity row 903 names.
        Intent about = tap(home(), 903);
        ActionBarActivity activity = (ActionBarActivity) Robolectric.buildActivity(
                Class.forName(about.getComponent().getClassName()).asSubclass(ActionBarActivity.class), about).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The about text must end with the versionName taken from the package manager at run time.
        assertTrue(((TextView) activity.findViewById(R.id.about_text)).getText().toString().endsWith("Version " + version));
        // Header and footer visibility are compared with the resource booleans, so the check holds
        // whatever values a build sets.
        assertEquals(app.getResources().getBoolean(R.bool.display_about_header),
                activity.findViewById(R.id.about_header_image).getVisibility() == View.VISIBLE);
        assertEquals(app.getResources().getBoolean(R.bool.display_about_footer),
                activity.findViewById(R.id.about_footer_poweredby).getVisibility() == View.VISIBLE);
    }

    @Test
    public void termHeaderPlaysVideoThroughYouTube() throws Exception {
        // Row 909 opens the terms page; its header text and a non-empty detail text are checked
        // first.
        Intent term = tap(home(), 909);
        ActionBarActivity activity = (ActionBarActivity) Robolectric.buildActivity(
                Class.forName(term.getComponent().getClassName()).asSubclass(ActionBarActivity.class), term).setup().get();
        TextView header = (TextView) activity.findViewById(R.id.text_term_header);
        assertEquals("Terms of use", header.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.text_term_detail)).getText().length() > 0);

        // Tapping the header starts the video activity, which is built from the recorded intent.
        header.performClick();
        Intent video = shadowOf(app).getNextStartedActivity();
        android.app.Activity player = Robolectric.buildActivity(
                Class.forName(video.getComponent().getClassName()).asSubclass(android.app.Activity.class), video).setup().get();
        // A latest toast that starts with "Oops" counts as a failed player start; no toast at all
        // passes.
        String toast = ShadowToast.getTextOfLatestToast();
        assertFalse("no initialization failure: " + toast, toast != null && toast.startsWith("Oops"));
        // The stand-in player keeps the video the activity cued.
        View view = player.findViewById(R.id.youtubeplayerview);
        // getDeclaredField only searches the view's own class, not its superclasses; setAccessible
        // is needed because the field and the method are read by reflection, whatever their
        // access.
        Field f = view.getClass().getDeclaredField("player");
        f.setAccessible(true);
        Object cued = f.get(view);
        Method id = cued.getClass().getDeclaredMethod("getVideoId");
        id.setAccessible(true);
        assertEquals("k2mjadTm4A8", id.invoke(cued));
    }

    @Test
    public void menuWebPagesOpenTheBackendsPages() throws Exception {
        // The member is made before home(), so the drawer is built for a member; without one, row
        // 917 would be missing (see the guest check in menuFollowsFlagsAndTheBackendsMenuDisplay).
        Store.User member = Host.member("pages@example.com");
        HomeActivity home = home();
        // Each row holds the menu id to tap, the expected action bar title and the text expected
        // in the page's h1.
        String[][] pages = {{"912", "PAT Max", "PAT Max"}, {"916", "Admission Max", "Admission Max"},
                {"917", "Bank transfer request", "Bank transfer request"}, {"918", "Payment information", "Payment information"}};
        for (String[] page : pages) {
            Intent intent = tap(home, Integer.parseInt(page[0]));
            ActionBarActivity web = (ActionBarActivity) Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(ActionBarActivity.class), intent).setup().get();
            assertEquals(page[1], title(web));
            // The WebView is the first child of the content frame. Robolectric's WebView does not
            // load pages, so its last requested URL is fetched directly and the HTML checked.
            WebView view = (WebView) ((FrameLayout) web.findViewById(R.id.content)).getChildAt(0);
            String html = fetch(shadowOf(view).getLastLoadedUrl());
            assertTrue(html, html.contains("<h1>" + page[2] + "</h1>"));
            if (page[0].equals("917")) {
                // The bank-transfer page is the member's: their email as reference, the accounts from the backend's data.
                assertTrue(html.contains(member.email));
                // Every account_no in the backend's bank_accounts config must appear on the page.
                for (Object a : store.config.getAsJsonArray("bank_accounts"))
                    assertTrue(html.contains(((JsonObject) a).get("account_no").getAsString()));
            }
        }
    }

    @Test
    public void downloadAppOpensTheMarket() throws Exception {
        // With activity checks off, which is Robolectric's default, any intent is recorded as
        // started, so the market intent is the one the tap answers.
        Intent market = tap(home(), 915);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.zaltefen.education"), market.getData());
    }

    @Test
    public void downloadAppWithoutMarketOpensTheWebStore() throws Exception {
        HomeActivity home = home();
        // No market app on the device; a browser takes https links.
        shadowOf(app).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);

        Intent web = tap(home, 915);
        assertEquals("https", web.getData().getScheme());
        assertEquals("com.zaltefen.education", web.getData().getQueryParameter("id"));
    }

    @Test
    public void storeLinkWithoutAStoreAppLeavesTheScreenAsItIs() {
        // No activity is registered at all, so both links fail; openPlayStore must start nothing,
        // and it must not throw, or the test would fail.
        shadowOf(app).checkActivities(true);
        new Util().openPlayStore(Robolectric.setupActivity(android.app.Activity.class), R.string.app_name);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void menuFollowsFlagsAndTheBackendsMenuDisplay() throws Exception {
        // The backend's menu_display object is changed in place before home() loads it; the
        // finally block sets the flag back even when an assertion fails.
        JsonObject display = store.config.getAsJsonObject("menu_display");
        display.addProperty("admax", false);
        try {
            // No member is made here, so this is the guest menu: 917 must be missing, and 916 is
            // missing because of the flag.
            List<Long> guest = menuIds(home());
            assertTrue(guest.contains(912L));
            assertFalse("the backend turned AdMax off", guest.contains(916L));
            assertFalse("bank transfer is for members", guest.contains(917L));
            assertTrue(guest.contains(918L));
        } finally {
            display.addProperty("admax", true);
        }
    }
}
