/*
 * Exercises the scan-future quiz under Robolectric: opening it from the drawer or a highlight,
 * answering its five questions, the result and its faculty and character details, sharing, and the
 * way on to the library's profile page. Helpers wait for the next started intent and build that
 * activity from it, so tests follow the app's own navigation. On each question, answer taps the
 * choice whose id is the question number times 100 plus the personality. The result's personality
 * number then shows which choices were scored. submit and reply call the local backend over HTTP
 * to make results without the quiz screens. setUp logs out, so each test starts as a guest until
 * Host.member makes someone current.
 */
package com.zaltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.zaltefen.adapter.ScanFutureChoiceAdapter;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.config.Config;
import com.zaltefen.config.Singleton;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.home.MainMenuItem;
import com.zaltefen.education.library.LibraryFragment;
import com.zaltefen.education.loginregister.LoginActivity;
import com.zaltefen.education.scanfuture.ScanFutureActivity;
import com.zaltefen.education.scanfuture.ScanFutureCharacterDetail;
import com.zaltefen.education.scanfuture.ScanFutureFacultyDetail;
import com.zaltefen.education.scanfuture.ScanFutureQuestionTwoColumnFragment;
import com.zaltefen.education.scanfuture.ScanFutureResultActivity;
import com.zaltefen.education.scanfuture.ScanFutureScanningActivity;
import com.zaltefen.education.scanfuture.WebViewActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.Faculty;
import com.zaltefen.model.Highlight;
import com.zaltefen.model.ScanFutureChoice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The scan-future jobs: taking the quiz, the result, its details, sharing it, and the way on to the library. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The running application, whose shadow holds the queue of started activities.
     */
    private Application app;
    /**
     * The backend's data, read directly to check saved results and edited to drop sessions.
     */
    private Store store;

    @Before
    public void setUp() {
        Host.start();
        app = RuntimeEnvironment.getApplication();
        store = Backend.start();
        Account.logout(); // the app's Storage outlives a test: start each as a guest
    }

    // ---- jobs

    @Test
    public void memberTakesQuizFromDrawerAndSeesResult() throws Exception {
        Store.User u = Host.member("quiz-member@example.com");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Hands the drawer item to home as a tap would, without finding its row in the list.
        home.handleMenuItem(new MainMenuItem(902, 0, R.string.app_name));
        ScanFutureActivity overview = start(ScanFutureActivity.class);
        overview.findViewById(R.id.button1).performClick();

        ScanFutureScanningActivity scanning = start(ScanFutureScanningActivity.class);
        assertEquals("On a free afternoon you would rather...", questionText(scanning));
        // Every answer scores personality 6, so the saved result must carry number 6.
        answerAll(scanning, 6);

        ScanFutureResultActivity result = start(ScanFutureResultActivity.class);
        assertTrue(scanning.isFinishing());
        assertEquals(6, number(u.quizResult));
        ListView faculties = (ListView) result.findViewById(R.id.list1);
        assertEquals(" 3 คณะนี้เลย", text(result, R.id.text5));
        assertEquals("Science", ((Faculty) faculties.getItemAtPosition(1)).getName());
        assertEquals(R.drawable.personality_investigative,
                shadowOf(((ImageView) result.findViewById(R.id.image_tutor)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void guestTakesQuizThenSignsInToSaveResult() throws Exception {
        // The guest's result is saved under this device id, which the test later reads from
        // quizResultsByUuid.
        Config.deviceId = "guest-device-1";
        // Registered but not signed in, so the quiz first runs as a guest; these credentials are
        // used for the later sign-in.
        Store.User later = store.register("quiz-guest@example.com", "secret12", "Guest", "Later");
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        // Opens the quiz through a home highlight instead of the drawer.
        new Gson().fromJson("{\"type\": 4}", Highlight.class).doAction(homeScreen.get());
        ScanFutureActivity overview = start(ScanFutureActivity.class);
        overview.findViewById(R.id.button1).performClick();
        // not signed in: the log-in screen comes first; its cancel goes on as a guest
        Intent loginIntent = next(LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.button4).performClick();
        // The two activities are built separately, so the login's result code is handed to the
        // overview by hand.
        shadowOf(overview).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);

        answerAll(start(ScanFutureScanningActivity.class), 5);
        ScanFutureResultActivity result = start(ScanFutureResultActivity.class);
        JsonObject saved = store.quizResultsByUuid.get("guest-device-1");
        // A guest's result is kept against the device id.
        assertEquals(5, number(saved));

        // the next arrow offers a log-in to save the result; signing in hands the result to the member
        result.getWindow().getDecorView().findViewById(R.id.right_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Log in to save your result.", shadowOf(dialog).getMessage().toString());
        // The positive button leads to the log-in screen.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        loginIntent = next(LoginActivity.class);
        LoginActivity signIn = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((TextView) signIn.findViewById(R.id.editText1)).setText("quiz-guest@example.com");
        ((TextView) signIn.findViewById(R.id.editText2)).setText("secret12");
        signIn.findViewById(R.id.button1).performClick();
        // Sign-in goes to the backend, so the test waits until the login screen finishes.
        Host.idleUntil(signIn::isFinishing);
        assertEquals(saved, later.quizResult);
        // The result moves to the member: the member now holds it and the device entry is gone.
        assertNull(store.quizResultsByUuid.get("guest-device-1"));
        shadowOf(result).receiveResult(loginIntent, shadowOf(signIn).getResultCode(), null);
        Intent home = next(HomeActivity.class);
        assertEquals(HomeActivity.Page.PROFILE, home.getSerializableExtra("EXTRA_PAGE"));
        assertTrue(result.isFinishing());
        // the home screen below opens its library on the profile part before the library has loaded for the member
        Host.deliver(homeScreen, home);
        LibraryFragment library = LibraryTest.shown(homeScreen.get());
        Host.idleUntil(() -> Host.texts(library.getView(), new ArrayList<>()).contains("3 คณะ >"));
    }

    @Test
    public void resultDetailsShowFacultyWithLinkAndCharacter() throws Exception {
        ScanFutureResultActivity result = resultOf(submit("uuid=details-device", 1));
        ListView faculties = (ListView) result.findViewById(R.id.list1);
        // No item view is passed; the click goes to position 2 with that row's id.
        faculties.performItemClick(null, 2, faculties.getItemIdAtPosition(2));
        ScanFutureFacultyDetail faculty = start(ScanFutureFacultyDetail.class);
        assertEquals("Architecture", text(faculty, R.id.cover_title));
        assertEquals("Mathematics, Physics, Art", text(faculty, R.id.detail4));
        faculty.findViewById(R.id.link).performClick();
        String link = next(WebViewActivity.class).getStringExtra("link");
        assertEquals("https://localhost/quiz/faculty/2", link);
        // The page behind the link is fetched over plain http from the local backend to check its
        // content.
        assertTrue(get(link.replace("https", "http")).contains("<h1>Architecture</h1>"));

        // button1 on the result screen opens the character detail.
        result.findViewById(R.id.button1).performClick();
        ScanFutureCharacterDetail character = start(ScanFutureCharacterDetail.class);
        assertTrue(text(character, R.id.detail1).startsWith("Imaginative"));
        assertEquals(R.drawable.personality_artistic, shadowOf(((ImageView) character.findViewById(
                R.id.character_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void shareAsksPublishPermissionThenPostsThePhoto() throws Exception {
        ScanFutureResultActivity result = resultOf(submit("uuid=share-device", 3));
        result.findViewById(R.id.image3).performClick();
        // The stand-in grants the permission and posts the photo: the app's success path runs.
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());
        // Idles longer after the toast, so a second post would also be logged before the count is
        // checked.
        Host.idle(300);
        assertEquals("posted once", 1, ShadowLog.getLogsForTag("Request").size());
        Session session = Session.getActiveSession();
        assertTrue(session.isPermissionGranted("publish_actions"));
        // The session held the publish permission and was closed after the post.
        assertTrue(session.isClosed());
    }

    @Test
    public void nextArrowOpensProfilePageOfLibrary() throws Exception {
        Store.User u = Host.member("quiz-next@example.com");
        ActivityController<HomeActivity> homeScreen = Robolectric.buildActivity(HomeActivity.class).setup();
        // Submitted with the member's token, so the result is saved to that member rather than a
        // device.
        ScanFutureResultActivity result = resultOf(submit("token=" + Account.getToken(), 4));
        assertEquals(4, number(u.quizResult));
        result.getWindow().getDecorView().findViewById(R.id.right_button).performClick();
        // A signed-in member gets no log-in dialog, unlike the guest.
        assertNull(ShadowAlertDialog.getLatestDialog());
        Intent home = next(HomeActivity.class);
        assertTrue(result.isFinishing());
        assertEquals(HomeActivity.Page.PROFILE, home.getSerializableExtra("EXTRA_PAGE"));
        // the home screen below opens its library, whose profile part shows the member's result
        Host.deliver(homeScreen, home);
        LibraryFragment library = LibraryTest.shown(homeScreen.get());
        Host.idleUntil(() -> Host.texts(library.getView(), new ArrayList<>()).contains("2 คณะ >"));
    }

    // ---- rules

    @Test
    public void earlierResultAsksBeforeTheQuizStartsAgain() throws Exception {
        Config.deviceId = "retry-device";
        // An earlier result exists for this device before the quiz is opened.
        submit("uuid=retry-device", 1);
        ScanFutureActivity.startScanFuture(launcher());
        ScanFutureActivity overview = start(ScanFutureActivity.class);
        overview.findViewById(R.id.button1).performClick();
        Intent loginIntent = next(LoginActivity.class);
        // Hands the overview a login result by hand, with result code 5853.
        shadowOf(overview).receiveResult(loginIntent, 5853, null);
        // A ProgressDialog is also an AlertDialog, so the wait skips it until the question dialog
        // shows.
        Host.idleUntil(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("You have done this quiz before. Do it again?", shadowOf(dialog).getMessage().toString());
        // Nothing starts until the question is answered.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Agreeing starts the quiz again from the first question.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("On a free afternoon you would rather...", questionText(start(ScanFutureScanningActivity.class)));
    }

    @Test
    public void aRecycledChoiceRowKeepsTheIconOfItsNewChoice() throws Exception {
        Singleton.getInstance().iconSize = 48; // as the scanning screen sets it
        ArrayList<ScanFutureChoice> choices = new Gson().fromJson("[{'id':1,'text':'a','color':'#AD1457','image':'https://localhost/media/quiz/recycled.png'},"
                + "{'id':2,'text':'b','color':'#283593','image':''}]", new TypeToken<ArrayList<ScanFutureChoice>>() {}.getType());
        // The adapter needs a real activity as its context; the last argument is the adapter's own
        // colour value.
        ScanFutureChoiceAdapter adapter = new ScanFutureChoiceAdapter(Robolectric.buildActivity(ScanFutureActivity.class).setup().get(), choices, "#FFFFFF");
        ListView list = new ListView(app);
        View row = adapter.getView(0, null, list);
        adapter.getView(1, row, list); // scrolled: the row shows the second choice before the first one's image arrives
        // The first choice's image in the memory cache shows its load has finished.
        Host.idleUntil(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(choices.get(0).getImage(), ImageLoader.getInstance().getMemoryCache()).isEmpty());
        Host.idle(200); // the loaded image is handed over on the main looper
        // The row now holds the second choice, so its left drawable must still be R.drawable.c2
        // and not the late bitmap.
        assertEquals(R.drawable.c2, shadowOf(((TextView) row.findViewById(R.id.text_profile)).getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void refusedSubmitShowsTheMessageAndKeepsTheQuizOpen() throws Exception {
        Store.User u = Host.member("quiz-expired@example.com");
        ScanFutureActivity.startScanFuture(launcher());
        start(ScanFutureActivity.class).findViewById(R.id.button1).performClick();
        ScanFutureScanningActivity scanning = start(ScanFutureScanningActivity.class);
        // Drops every backend session of this member, so the final submit is refused as expired.
        store.sessions.values().removeIf(user -> user == u);
        answerAll(scanning, 1);
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertFalse(scanning.isFinishing());
        // After the refusal the screen is left usable: not loading, nothing started, no result
        // saved.
        assertFalse(scanning.isLoading());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(u.quizResult);
    }

    /** The answers given survive a turn of the device; a last answer tapped again after an offline try is sent once. */
    @Test
    public void answersSurviveATurnAndARetriedLastAnswer() throws Exception {
        Store.User u = Host.member("quiz-retry@example.com");
        ScanFutureActivity.startScanFuture(launcher());
        start(ScanFutureActivity.class).findViewById(R.id.button1).performClick();
        // Kept as a controller so the activity can be recreated below.
        ActivityController<ScanFutureScanningActivity> scanning =
                Robolectric.buildActivity(ScanFutureScanningActivity.class, next(ScanFutureScanningActivity.class)).setup();
        // Answers questions 1 and 2 with personality 3, leaving the third question showing.
        answer(scanning.get(), 1, 2, 3);
        String third = questionText(scanning.get());
        // Recreating the activity stands for the turn; the third question must still show.
        scanning.recreate();
        assertEquals(third, questionText(scanning.get()));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the app sees itself offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Answers questions 3 to 5 while offline, so the last answer's submit fails.
        answer(scanning.get(), 3, 5, 3);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, only question 5 is answered again; every answer scored 3, so the result
        // must be 3.
        answer(scanning.get(), 5, 5, 3);
        start(ScanFutureResultActivity.class);
        assertEquals(3, number(u.quizResult));
    }

    // ---- helpers

    /** Waits for the next activity the app starts, which must be of the given type. */
    private Intent next(Class<? extends Activity> type) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polls. Each poll removes what it
        // returns, so an unexpected activity started first fails the class check.
        Intent[] found = new Intent[1];
        Host.idleUntil(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    private static Activity launcher() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T extends Activity> T start(Class<T> type) throws InterruptedException {
        // Waits for the next start, checks its class and builds that activity from its intent.
        return Robolectric.buildActivity(type, next(type)).setup().get();
    }

    private ScanFutureResultActivity resultOf(JsonObject result) throws InterruptedException {
        // Passes the result to the screen as a JSON string, starting it from a plain activity.
        ScanFutureResultActivity.start(launcher(), result.toString(), null, true, true);
        return start(ScanFutureResultActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Fragment question(ScanFutureScanningActivity a) {
        // Runs pending main-looper work first, so the fragment transaction for the next question
        // is committed before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String questionText(ScanFutureScanningActivity a) {
        ListView list = (ListView) question(a).getView().findViewById(R.id.list1);
        // The question text sits in the list header, at position 0 of the wrapping
        // HeaderViewListAdapter.
        View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        return ((TextView) header.findViewById(R.id.text_profile)).getText().toString();
    }

    private static void answerAll(ScanFutureScanningActivity a, int personality) {
        answer(a, 1, 5, personality);
    }

    /** Answers questions first to last with the choice that scores the given personality (choice id = question * 100 + n). */
    private static void answer(ScanFutureScanningActivity a, int first, int last, int personality) {
        for (int q = first; q <= last; q++) {
            Fragment f = question(a);
            AbsListView list = (AbsListView) f.getView().findViewById(
                    f instanceof ScanFutureQuestionTwoColumnFragment ? R.id.grid1 : R.id.list1);
            // Only question 5 uses the two-column grid; every other question uses a list.
            assertEquals(q == 5, f instanceof ScanFutureQuestionTwoColumnFragment);
            int position = 0;
            while (list.getItemIdAtPosition(position) != q * 100 + personality) position++;
            list.performItemClick(list.getAdapter().getView(position, null, list), position, q * 100 + personality);
        }
    }

    /** Submits the same choice for every question to the backend, as the app does, and returns the result. */
    private static JsonObject submit(String who, int personality) throws Exception {
        StringBuilder ans = new StringBuilder();
        // Builds the answers as question:choice pairs; personality 3 gives
        // 1:103,2:203,3:303,4:403,5:503.
        for (int q = 1; q <= 5; q++) ans.append(q == 1 ? "" : ",").append(q).append(':').append(q * 100 + personality);
        JsonObject r = reply("api/quiz/submit/?" + who + "&ans=" + ans);
        // The reply carries its own status field, 200 on success, with the result under result.
        assertEquals(200, r.get("status").getAsInt());
        return r.getAsJsonObject("result");
    }

    private static int number(JsonObject result) {
        // The personality number is the value every answering helper scores.
        return result.getAsJsonObject("personality").get("number").getAsInt();
    }

    private static JsonObject reply(String path) throws Exception {
        return new JsonParser().parse(get("http://localhost/" + path)).getAsJsonObject();
    }

    private static String get(String url) throws Exception {
        // try-with-resources closes the stream, and the whole body is read as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
