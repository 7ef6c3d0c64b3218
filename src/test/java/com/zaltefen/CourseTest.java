/*
 * Robolectric tests of the course screens: details for a guest, a member and an owner, taking a
 * free course, an unpaid purchase, privilege content, materials, the video players' stamps and
 * ping timers, and sharing. Static helpers sign a member in or out, find and tap views by text,
 * and answer dialogs. Other helpers open details, play a WebView's part, and build player intents
 * from the course JSON the backend serves. Players are checked through the backend's store
 * (progress, video sessions) and through the java.util.Timer threads they leave running; other
 * test classes also call helpers such as answer.
 */
package com.zaltefen;

import static org.junit.Assert.*;
import static com.zaltefen.Host.screen;
import static com.zaltefen.Host.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.facebook.Session;
import com.google.gson.*;
import com.joanzapata.pdfview.PDFView;
import com.zaltefen.adapter.FaqExpandableAdapter;
import com.zaltefen.backend.*;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.loginregister.*;
import com.zaltefen.education.payment.PaymentPromotionWebview;
import com.zaltefen.education.scanfuture.WebViewActivity;
import com.zaltefen.education.store.course.*;
import com.zaltefen.education.store.practice.PDFViewActivity;
import com.zaltefen.education.store.video.VideoActivity;
import com.zaltefen.global.Url;
import com.zaltefen.global.Util;
import com.zaltefen.model.*;
import com.zaltefen.response.VideoResponse;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

/** Course jobs: details, a free course, a paid one (billing unpaid), privilege content, materials, players, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h4000dp") // a tall screen, so that the whole outline list is laid out
public class CourseTest {

    Store store;

    @Before
    public void setUp() {
        Host.start();
        store = Backend.start();
        // The log is cleared so that the log check in videoActivityRefusesAnUnpinnedServer sees
        // only entries from its own run.
        ShadowLog.clear();
    }

    /** A member signed in, with the profile the app keeps after loading it. */
    static Store.User member(String email) {
        // Host.member signs the user in; the profile the backend gives for that user is then
        // parsed and set on App, so screens see a loaded profile at once.
        Store.User u = Host.member(email);
        ((App) RuntimeEnvironment.getApplication()).setProfile(new Gson().fromJson(Backend.start().profile(u), Profile.class));
        return u;
    }

    static void guest() {
        // Logs out and clears App's profile, so screens treat the user as a guest.
        Account.logout();
        ((App) RuntimeEnvironment.getApplication()).setProfile(null);
    }

    /**
     * Depth-first with the root first; returns the first match, or null when nothing matches.
     */
    static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    static <T extends View> T find(View view, Class<T> type) {
        // type.cast(null) gives null, so this also returns null when nothing matches, which video
        // relies on while it waits.
        return type.cast(find(view, type::isInstance));
    }

    /** Taps the row (or button) showing the text. */
    static void tap(Activity a, String text) {
        // Finds the TextView with exactly that text, then climbs to the nearest ancestor with a
        // click listener, since the click may be set on the row rather than on its text.
        View v = find(a.getWindow().getDecorView(), w -> w instanceof TextView && text.equals(((TextView) w).getText().toString()));
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static Intent next() {
        // Takes the next started intent off the queue, or gives null when nothing was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for a dialog with the message, then answers it with the button. */
    static void answer(String message, int button) throws Exception {
        // Waits until the latest dialog is showing and holds the message, then clicks the given
        // AlertDialog button and idles 100 ms for its effects.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>()).contains(message));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Host.idle(100);
    }

    static String message(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /** Opens a course's details as the app does, and waits until the course and its related rows are shown. */
    static CourseDetailsActivity details(String id) throws Exception {
        // Started from a set-up plain activity; waiting for the related-practice heading means the
        // details and their related rows are on screen.
        CourseDetailsActivity.startWithDetails(Robolectric.setupActivity(Activity.class), id, null, null);
        CourseDetailsActivity a = Robolectric.buildActivity(CourseDetailsActivity.class, next()).setup().get();
        Host.idleUntil(() -> screen(a).contains(message(R.string.relate_practice)));
        return a;
    }

    /** Plays the WebView's part: fetches the page it loads and follows where the page leads. */
    static String browse(WebView view) throws Exception {
        // Fetches the page the WebView last loaded and takes the address after "url=" up to the
        // next quote; the page must contain one.
        String page = fetch(shadowOf(view).getLastLoadedUrl());
        Matcher m = Pattern.compile("url=([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        // The WebViewClient is asked about the address, the view loads it, and onPageFinished
        // follows in that order, so the screen's client reacts as it would to a real navigation.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, m.group(1));
        view.loadUrl(m.group(1));
        shadowOf(view).getWebViewClient().onPageFinished(view, m.group(1));
        return m.group(1);
    }

    @Test
    public void detailsShowCourseOutlineFaqAndRelated() throws Exception {
        guest();
        List<String> shown = screen(details("102"));
        assertTrue(shown.toString(), shown.containsAll(List.of("Calculus for Beginners", "Anna Carter", "790 Baht", "180 days",
                "Limits", "Approaching a value", "Video - 00:15:00", "Is algebra required?", "Algebra Basics", "Linear Equations Drill")));
        // an owned course shows the progress layout; expiry "0" reads unlimited
        Store.User u = member("owner@example.com");
        u.courses.add("104");
        shown = screen(details("104"));
        assertTrue(shown.toString(), shown.contains("You completed 0 out of 3 items"));
        assertTrue(shown.contains("Unlimited") && shown.contains("Tense tables"));
        // a member whose session has expired gets an answer without is_purchased: the course is offered for sale
        store.sessions.remove(Account.getToken());
        assertTrue(screen(details("104")).contains(message(R.string.course_free_button)));
    }

    @Test
    public void freeCourseJoinsLibraryAndGuestLogsInFirst() throws Exception {
        guest();
        // A guest's get is refused with the need-login dialog, and its positive button starts
        // LoginActivity.
        details("101").findViewById(R.id.get_button).performClick();
        answer(message(R.string.alert_needlogin), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());

        Store.User u = member("free@example.com");
        // A member taking free course 101 gets the go-to-library dialog; by then the course is in
        // the member's library, and the positive button opens home on the library courses page.
        details("101").findViewById(R.id.get_button).performClick();
        answer(message(R.string.alert_go_to_library), DialogInterface.BUTTON_POSITIVE);
        assertTrue(u.courses.contains("101"));
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(HomeActivity.Page.LIBRARY_COURSES, home.getSerializableExtra("EXTRA_PAGE"));
    }

    @Test
    public void paidCourseStaysLockedWhileBillingAnswersUnpaid() throws Exception {
        Store.User u = member("buyer@example.com");
        // Confirming the order starts the payment web view with the new order id, and the store
        // holds that order as unpaid.
        details("102").findViewById(R.id.get_button).performClick();
        answer(message(R.string.alert_confirm_order), DialogInterface.BUTTON_POSITIVE);
        Intent pay = next();
        assertEquals(PaymentPromotionWebview.class.getName(), pay.getComponent().getClassName());
        long orderId = pay.getLongExtra("EXTRA_ORDER_ID", 0);
        assertFalse(store.orders.get(String.valueOf(orderId)).get("paid").getAsBoolean());

        Activity page = Robolectric.buildActivity(PaymentPromotionWebview.class, pay).setup().get();
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("order/webview/" + orderId + "/payment/list/"));
        // browse follows the payment list page to a fail status address; the app then shows the
        // failure dialog, whose button leads to the library.
        assertTrue(browse(web).endsWith("/status/fail/"));
        answer(message(R.string.alert_payment_fail), DialogInterface.BUTTON_POSITIVE);
        assertEquals(HomeActivity.Page.LIBRARY_COURSES, next().getSerializableExtra("EXTRA_PAGE"));
        assertFalse(u.courses.contains("102"));
        // still locked: the course offers itself for sale, and a material asks for the order again
        CourseDetailsActivity again = details("102");
        assertTrue(screen(again).contains("790 Baht"));
        // A material of the unowned course asks for the order again; the negative button starts
        // nothing.
        tap(again, "Limits summary");
        answer(message(R.string.alert_confirm_order), DialogInterface.BUTTON_NEGATIVE);
        assertNull(next());
    }

    @Test
    public void privilegeContentOffersVerification() throws Exception {
        Store.User u = member("plain@example.com");
        // For course 107 the privilege dialog's positive button leads to phone-number activation,
        // and the course is not added.
        details("107").findViewById(R.id.get_button).performClick();
        answer(message(R.string.alert_privilege_content), DialogInterface.BUTTON_POSITIVE);
        assertEquals(AisActivationPhoneNumberActivity.class.getName(), next().getComponent().getClassName());
        assertFalse(u.courses.contains("107"));
    }

    /** The video player: START on prepare, FINISH on completion, then the next video; another device ends the session. */
    @Test
    public void videoPlaysStampsProgressAndMovesOn() throws Exception {
        Store.User u = member("viewer@example.com");
        u.courses.add("101");
        tap(details("101"), "What is an equation");
        Intent play = next();
        assertEquals(CoursePlaylistActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<CoursePlaylistActivity> c = Robolectric.buildActivity(CoursePlaylistActivity.class, play).setup();
        VideoView video = find(c.get().getWindow().getDecorView(), VideoView.class);
        // Waits until the player is given the first video's file.
        Host.idleUntil(() -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith("/1011.mp4"));
        // Android's part: a VideoView hands its controller the player once the media opens
        ((MediaController) ReflectionHelpers.getField(video, "mMediaController")).setMediaPlayer(video);
        // onPrepared sends START, which sets this member's progress for 1011 to 1; onCompletion
        // sends FINISH, which raises it to 2, and moves the player on to 1012.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        Host.idleUntil(() -> store.progress.getOrDefault(u.id + "/1011", 0) == 1);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        Host.idleUntil(() -> String.valueOf(shadowOf(video).getVideoURIString()).endsWith("/1012.mp4"));
        assertEquals(2, (int) store.progress.get(u.id + "/1011"));

        // another device starts watching: this one's next stamp is answered inactive. First this one's START of 1012
        // must have reached the backend (it puts the session anew: a new entry); its other stamps also mark progress.
        String held = store.videoSessions.get(u.id);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        Host.idleUntil(() -> store.videoSessions.get(u.id) != held);
        assertEquals(1, (int) store.progress.get(u.id + "/1012"));
        // A stamp with another uuid takes over the video session, so the next stamp from this
        // device is answered inactive.
        new URL("https://localhost/api/v2/accessibility/1012/stamp/?token=" + Account.getToken()
                + "&uuid=other-device&duration=00:00:05&action=1").openStream().close();
        // Seeking sends a stamp; its inactive answer brings up the session-expired dialog, whose
        // positive button finishes the player.
        video.seekTo(3000);
        answer(message(R.string.alert_session_expire), DialogInterface.BUTTON_POSITIVE);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void linkAndDocumentOpenWhenOwnedOrOpen() throws Exception {
        Store.User u = member("reader@example.com");
        u.courses.add("101");
        CourseDetailsActivity a = details("101");
        // The practice material is a link that opens WebViewActivity on the material's html file;
        // the wait peeks, so the intent is left for next.
        tap(a, "Equation solver practice");
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent web = next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("link").endsWith("/files/material/1013.html"));

        // course 108 is open (permission 2): its document opens without owning it
        tap(details("108"), "Weekly planner");
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The document opens in PDFViewActivity; once its single page is loaded, the action bar
        // click asks whether to open the document elsewhere, and yes starts ACTION_VIEW for
        // application/pdf.
        PDFViewActivity pdf = Robolectric.buildActivity(PDFViewActivity.class, next()).setup().get();
        PDFView view = find(pdf.getWindow().getDecorView(), PDFView.class);
        Host.idleUntil(() -> view.getPageCount() == 1);
        pdf.onActionBarClick(null);
        answer(message(R.string.alert_open_document), DialogInterface.BUTTON_POSITIVE);
        Intent open = next();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertFalse(u.courses.contains("108"));
    }

    /** A player's intent as the course screen makes it: the course as served, and a material of its first outline. */
    static Intent player(Class<?> type, String courseId, int material) throws Exception {
        // The course is fetched with the current token, and both it and the chosen material are
        // passed as JSON strings in the extras the players read.
        JsonObject course = new Gson().fromJson(fetch("https://localhost/api/v4/course/" + courseId + "/?token=" + Account.getToken()),
                JsonObject.class).getAsJsonObject("result").getAsJsonObject("course");
        // material indexes the first outline's video_list; material 1 is the one opened below for
        // the player that is closed before it is ready.
        JsonElement m = course.getAsJsonArray("outline_list").get(0).getAsJsonObject().getAsJsonArray("video_list").get(material);
        return new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("EXTRA_COURSE", course.toString()).putExtra("EXTRA_VDOOBJ", m.toString());
    }

    /** The video view once it plays the material's file. */
    static VideoView video(Activity a, String material) throws Exception {
        // Looks the VideoView up again on each check, since it may not exist yet; String.valueOf
        // turns a null URI into "null", so the check does not throw.
        Host.idleUntil(() -> find(a.getWindow().getDecorView(), VideoView.class) != null && String.valueOf(
                shadowOf(find(a.getWindow().getDecorView(), VideoView.class)).getVideoURIString()).endsWith("/" + material + ".mp4"));
        return find(a.getWindow().getDecorView(), VideoView.class);
    }

    /** The ping timers (java.util.Timer threads) running now that were not among those given. */
    static List<Thread> timers(Set<Thread> before) {
        // Timers are recognised by their thread class, java.util.TimerThread; threads in before
        // are left out, so only timers started during the test count.
        List<Thread> running = new ArrayList<>();
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getClass().getName().equals("java.util.TimerThread") && !before.contains(t)) running.add(t);
        return running;
    }

    @Test
    public void playlistActivityPlaysFromItsExtras() throws Exception {
        member("playlist@example.com").courses.add("104");
        PlaylistActivity a = Robolectric.buildActivity(PlaylistActivity.class, player(PlaylistActivity.class, "104", 0)).setup().get();
        video(a, "1041");
        assertTrue(screen(a).contains("Present and past"));
    }

    /** Left for the background, either course player stops pinging until its video plays again; a YouTube player left unready closes. */
    @Test
    public void playersPingOnlyWhileShownAndCloseBeforeYouTubeIsReady() throws Exception {
        member("pings@example.com").courses.add("104");
        Set<Thread> before = new HashSet<>(timers(Set.of()));
        // Each player must start exactly one ping timer once its video is prepared, stop it when
        // paused and stopped, start one again on resume, and end it on destroy.
        for (Class<? extends Activity> type : List.of(CoursePlaylistActivity.class, CoursePlaylistPlayboxActivity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, player(type, "104", 0)).setup();
            shadowOf(video(c.get(), "1041")).getOnPreparedListener().onPrepared(new MediaPlayer());
            assertEquals(1, timers(before).size());
            c.pause().stop();
            Host.idleUntil(() -> timers(before).isEmpty());
            c.start().resume();   // the video plays on
            assertEquals(1, timers(before).size());
            c.pause().stop().destroy();
            Host.idleUntil(() -> timers(before).isEmpty());
        }
        // Material 1 is opened with create only, so the player never reaches its ready state; once
        // its list adapter is set, the screen is destroyed.
        ActivityController<CoursePlaylistActivity> youtube = Robolectric.buildActivity(CoursePlaylistActivity.class,
                player(CoursePlaylistActivity.class, "104", 1)).create();
        Host.idleUntil(() -> find(youtube.get().getWindow().getDecorView(), ExpandableListView.class).getExpandableListAdapter() != null);
        youtube.destroy();
    }

    /** A player left before its video's answer comes: sent home, it plays the video on return; closed or turned, the old screen ignores it. */
    @Test
    public void playersLeftBeforeTheVideoAnswers() throws Exception {
        member("leaver@example.com").courses.add("104");
        for (Class<? extends Activity> type : List.of(CoursePlaylistActivity.class, CoursePlaylistPlayboxActivity.class, PlaylistActivity.class)) {
            Intent intent = player(type, "104", 0);
            ActivityController<? extends Activity> home, back, turned;
            // Inside the block, home is left stopped, back is finished and destroyed, and turned
            // is recreated, so all of them have asked for the video before any answer is given.
            synchronized (Backend.start()) {   // the backend answers once this ends
                home = Robolectric.buildActivity(type, intent).setup().pause().stop();
                back = Robolectric.buildActivity(type, intent).setup();
                back.get().finish();
                back.pause().stop().destroy();
                turned = Robolectric.buildActivity(type, intent).setup().recreate();
            }
            // turned must play the video first; the idle then gives the answers for the destroyed
            // screens time to arrive before home is resumed and must play it too.
            video(turned.get(), "1041");
            Host.idle(1000);
            video(home.start().resume().get(), "1041");
        }
    }

    /** Picking videos in the playlist: the earlier pings stop; a pick that cannot load leaves the playing video and its
     *  progress as they were; leaving after another device took the session shows nothing on the closed screen. */
    @Test
    public void playlistPicksAndLeaving() throws Exception {
        Store.User u = member("picker@example.com");
        u.courses.add("101");
        Set<Thread> before = new HashSet<>(timers(Set.of()));
        ActivityController<PlaylistActivity> c = Robolectric.buildActivity(PlaylistActivity.class, player(PlaylistActivity.class, "101", 0)).setup();
        shadowOf(video(c.get(), "1011")).getOnPreparedListener().onPrepared(new MediaPlayer());
        tap(c.get(), "Balancing both sides");
        VideoView second = video(c.get(), "1012");
        ((MediaController) ReflectionHelpers.getField(second, "mMediaController")).setMediaPlayer(second);
        shadowOf(second).getOnPreparedListener().onPrepared(new MediaPlayer());

        // the course leaves the library meanwhile (another device), so the next pick is refused
        u.courses.remove("101");
        // Picking another video while the course is not owned must toast the refusal, leaving 1012
        // playing.
        tap(c.get(), "Reading inequalities");
        Host.idleUntil(() -> "Please get this course first.".equals(ShadowToast.getTextOfLatestToast()));
        u.courses.add("101");
        // With the course back, completion of 1012 stamps FINISH and the player moves on to 1015.
        shadowOf(second).getOnCompletionListener().onCompletion(new MediaPlayer());
        video(c.get(), "1015");   // the next one after 1012
        Host.idleUntil(() -> store.progress.getOrDefault(u.id + "/1012", 0) == 2);   // its FINISH

        // Another device takes the session just before the screen is closed.
        new URL("https://localhost/api/v2/accessibility/1015/stamp/?token=" + Account.getToken()
                + "&uuid=other-device&duration=00:00:05&action=1").openStream().close();
        c.get().finish();
        c.pause().stop().destroy();
        // Closing must stop every ping timer; after the extra idle, no dialog may be showing for
        // the closed screen.
        Host.idleUntil(() -> timers(before).isEmpty());
        Host.idle(1000);   // the final PAUSE is answered inactive
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** VideoActivity pins the server's key: the stand-in's key is refused, said and the screen closed; behind the pin, the video answer is played. */
    @Test
    public void videoActivityRefusesAnUnpinnedServer() throws Exception {
        Store.User u = member("pinned@example.com");
        u.courses.add("101");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("EXTRA_TITLE", "What is an equation").putExtra("EXTRA_COURSE_ID", "101").putExtra("EXTRA_VDO_ID", "1011");
        VideoActivity a = Robolectric.buildActivity(VideoActivity.class, i).setup().get();
        // The refusal is logged under the doInBackground tag; the screen then finishes with the
        // permission-denied toast and without a video path.
        Host.idleUntil(() -> ShadowLog.getLogsForTag("doInBackground").stream().anyMatch(l -> l.msg.contains("unexpected public key")));
        Host.idleUntil(a::isFinishing);
        assertEquals(message(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        VideoView video = find(a.getWindow().getDecorView(), VideoView.class);
        assertNull(shadowOf(video).getVideoPath());

        // Calling onVideoResponse directly with the backend's answer shows that, once past the key
        // check, the answer's file is played.
        a.onVideoResponse(new Gson().fromJson(fetch("https://localhost/api/v4/course/101/video/1011/?token=" + Account.getToken()), VideoResponse.class));
        assertTrue(shadowOf(video).getVideoPath().endsWith("/files/material/1011.mp4"));
    }

    /** The course's parts outside its screens: FAQ rows, a material's progress through a parcel, the subscribe address. */
    @Test
    public void faqRowsProgressParcelAndSubscribeAddress() throws Exception {
        CourseDetailsActivity a = details("102");
        ExpandableListView list = new ExpandableListView(a);
        // One group with one child; texts collects the texts in the views the adapter makes for
        // them.
        FaqExpandableAdapter faq = new FaqExpandableAdapter(a, new ArrayList<>(List.of("Is algebra required?")),
                new ArrayList<>(List.of(new ArrayList<>(List.of("Only the basics.")))));
        assertEquals(List.of("Is algebra required?"), texts(faq.getGroupView(0, false, null, list), new ArrayList<>()));
        assertEquals(List.of("Only the basics."), texts(faq.getChildView(0, 0, true, null, list), new ArrayList<>()));

        // The progress is written and then read back; setDataPosition(0) rewinds the parcel so the
        // read starts at the first field, and all four fields must survive.
        Progress progress = new Gson().fromJson("{\"debug\":\"d\",\"status\":1,\"percent\":40,\"progress_status\":2}", Progress.class);
        Parcel parcel = Parcel.obtain();
        progress.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Progress back = Progress.CREATOR.createFromParcel(parcel);
        assertEquals("d 1 40 2", back.getDebug() + " " + back.getStatus() + " " + back.getPercent() + " " + back.getProgresStatus());

        // The subscribe address takes the token and uuid as query parameters after the course id.
        assertEquals("https://localhost/api/v2/course/102/subscribe/?token=t&uuid=u", Url.v2subscribeCourse("t", "u", "102"));
    }

    /** A second request timer replaces the first: shutting down stops both. */
    @Test
    public void requestTimerStartedTwiceStopsOnShutdown() throws Exception {
        // The first timer's thread is captured inside its own task, so it can be joined after
        // shutdown.
        Thread[] first = new Thread[1];
        CountDownLatch ran = new CountDownLatch(1);
        Util.sendRequestTimer(() -> { first[0] = Thread.currentThread(); ran.countDown(); }, 1);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        Util.sendRequestTimer(() -> { }, 1);
        // shutDownRequestTimer must end the first timer as well as the one that replaced it; join
        // waits at most five seconds.
        Util.shutDownRequestTimer();
        first[0].join(5000);
        assertFalse("the first timer still runs", first[0].isAlive());
    }

    @Test
    public void shareByFacebookTwitterAndEmail() throws Exception {
        guest();
        CourseDetailsActivity a = details("103");
        // The email share goes through a chooser whose EXTRA_INTENT is an ACTION_SENDTO, with the
        // course title as subject and its page address at the end of the text.
        a.findViewById(R.id.share_email).performClick();
        Intent chooser = next();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Mechanics and Motion", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://localhost/course/103/"));
        // No twitter client is installed in the shadow package manager, so the share only toasts
        // that none was found.
        a.findViewById(R.id.share_twitter).performClick();
        Host.idle(100);
        assertEquals(message(R.string.twitter_client_not_found), ShadowToast.getTextOfLatestToast());
        // Installing a package with that name makes the facebook share open a session and send the
        // course address directly to that package.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(a.getPackageManager()).installPackage(facebook);
        a.findViewById(R.id.share_facebook).performClick();
        Host.idle(100);
        assertTrue(Session.getActiveSession().isOpened());
        Intent share = next();
        assertEquals("com.facebook.katana", share.getPackage());
        assertEquals("https://localhost/course/103/", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
