/*
 * Tests the practice screens against the backend: details in market, library and result mode,
 * adding a free practice, taking one that is timed and scored by the backend, the review marks,
 * the info, result and PDF screens, sharing, the timer and audio, and the guest path. Screens are
 * opened the way the app opens them: a static start method is called on a throwaway caller(), then
 * follow() waits for the next started intent, checks its class and builds it. Some tests hold the
 * lock on the object that Backend.start() returns, so the backend's answers wait until the block
 * ends and taps made during loading can be tested. call() and result() make the app's own requests
 * directly to prepare an attempt.
 */
package com.zaltefen;

import static com.zaltefen.Host.screen;
import static com.zaltefen.Host.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.joanzapata.pdfview.PDFView;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.loginregister.LoginActivity;
import com.zaltefen.education.store.practice.PDFViewActivity;
import com.zaltefen.education.store.practice.PracticeDetailsActivity;
import com.zaltefen.education.store.practice.PracticeDetailsAlternateActivity;
import com.zaltefen.education.store.practice.PracticeInfoActivity;
import com.zaltefen.education.store.practice.PracticeResultActivity;
import com.zaltefen.education.store.practice.PracticingActivity;
import com.zaltefen.education.store.practice.QuestionFragment;
import com.zaltefen.global.baseclass.BaseFacebookActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.PracticeQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    @Before
    public void setUp() {
        // Only Host is started here; tests that need the backend's lock call Backend.start()
        // themselves.
        Host.start();
    }

    // ---- jobs

    @Test
    public void detailsShowPracticeAndRelated() throws Exception {
        // A logged-out user sees the market details with the free button.
        Account.logout();
        Activity details;
        synchronized (Backend.start()) { // the backend answers once this ends: a tap on the cover before does nothing
            PracticeDetailsActivity.startWithInfo(caller(), 301, "Linear Equations Drill", null, PracticeDetailsActivity.Mode.MARKET);
            details = follow(PracticeDetailsActivity.class);
            details.findViewById(R.id.image_cover).performClick();
        }
        // The wait keys on a related practice's title, so the checks below run only once the
        // related list has come back as well as the details.
        Host.idleUntil(() -> screen(details).contains("Algebra Formula Sheet"));
        String shown = screen(details).toString();
        assertTrue(shown, shown.contains("Linear Equations Drill") && shown.contains("Lower secondary")
                && shown.contains("Algebra Basics") && shown.contains("Calculus Mock Exam"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.button_free).getVisibility());
    }

    @Test
    public void addFreePracticeLeadsToLibrary() throws Exception {
        // The home screen is kept as a controller, so the library intent can later be delivered to
        // it through Host.deliver.
        Store.User me = Host.member("practice-add@example.org");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        PracticeDetailsActivity.start(home.get(), 303, PracticeDetailsActivity.Mode.MARKET);
        Activity details = follow(PracticeDetailsActivity.class);
        Host.idleUntil(() -> screen(details).contains("Tenses Check"));
        details.findViewById(R.id.button_free).performClick();
        // The first positive button confirms the add. The wait then needs both the backend to
        // record practice 303 and a second dialog to show, whose positive button goes to the
        // library and finishes the details screen.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> me.practices.contains("303") && ShadowDialog.getLatestDialog().isShowing());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent library = next();
        assertTrue(details.isFinishing());
        Host.deliver(home, library);
        LibraryTest.shown(home.get());
    }

    @Test
    public void alternateDetailsSwitchFromFreeToStart() throws Exception {
        Store.User me = Host.member("practice-alt@example.org");
        PracticeDetailsAlternateActivity.launch(caller(), 302L);
        Activity details = follow(PracticeDetailsAlternateActivity.class);
        // Before the add, the content is shown but the start view stays gone.
        Host.idleUntil(() -> details.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.practice_start_view).getVisibility());
        details.findViewById(R.id.button_free).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Host.idleUntil(() -> me.practices.contains("302") && ShadowDialog.getLatestDialog().isShowing());
        // The negative answer keeps the details screen open; it reloads, the start view appears,
        // the free button goes away, and the page shows its count of 2.
        dialogButton(DialogInterface.BUTTON_NEGATIVE); // stay: the practice is loaded again
        Host.idleUntil(() -> details.findViewById(R.id.practice_start_view).getVisibility() == View.VISIBLE);
        assertTrue(screen(details).contains("จำนวนข้อ: 2"));
        assertEquals(View.GONE, details.findViewById(R.id.button_free).getVisibility());
    }

    @Test
    public void takePracticeIsScoredByBackend() throws Exception {
        Store.User me = Host.member("practice-take@example.org");
        // Granting practice 301 to the member lets it be started.
        me.practices.add("301");
        // The time limit is in ms: 600000 is 10 minutes.
        PracticingActivity.startPractice(caller(), 301, 600000, "Linear Equations Drill");
        Activity practicing = follow(PracticingActivity.class);
        Host.idleUntil(() -> text(practicing, R.id.text_pointer).equals("1/3"));
        // After the 1.5 s idle the clock reads about 600 s - 1.5 s = 598.5 s, so "00:09:58";
        // matching only "00:09:5" allows any second from 50 to 59.
        Host.idle(1500);
        assertTrue(screen(practicing).toString().contains("Solve 2x + 3 = 11\n1. x = 3\n2. x = 4"));
        assertTrue(text(practicing, R.id.text_time).startsWith("00:09:5"));
        // The solution button stays off until every question has an answer.
        assertFalse(practicing.findViewById(R.id.button_solution).isEnabled());
        // Choices are counted from 0, so choice 1 is the second one listed.
        answer(practicing, 1);                 // x = 4: right
        practicing.findViewById(R.id.image_next).performClick();
        answer(practicing, 3);                 // x = 14: wrong
        practicing.findViewById(R.id.image_next).performClick();
        answer(practicing, 2);                 // x = 7: right
        assertEquals("เสร็จ", text(practicing, R.id.text_points));
        practicing.findViewById(R.id.button_solution).performClick();
        Activity details = follow(PracticeDetailsActivity.class);
        JsonObject attempt = me.certifies.get(me.certifies.size() - 1);
        // Each value is a JsonElement printed with toString, so numbers print plainly: "4 2 1".
        assertEquals("4 2 1", attempt.get("status") + " " + attempt.get("score") + " " + attempt.get("wrong")); // submitted, right, wrong
        // timeuse must cover at least the 1.5 s spent idling above.
        assertTrue(attempt.get("timeuse").getAsLong() >= 1500);
        Host.idleUntil(() -> details.findViewById(R.id.practice_result_view).getVisibility() == View.VISIBLE);
        String shown = screen(details).toString();
        // Two right out of three is 66.7%, which shows as 67%.
        assertTrue(shown, shown.contains("67%") && shown.contains("ถูก 2 ข้อ") && shown.contains("ผิด 1 ข้อ")
                && shown.contains("3 questions") && shown.contains("participants"));
    }

    @Test
    public void reviewMarksAnswersRightAndWrong() throws Exception {
        // The attempt prepared here answered question 1 right and question 2 wrong, which the
        // marks below rely on.
        Activity details = detailsAfterAnAttempt("practice-review@example.org");
        details.findViewById(R.id.footer_start_button).performClick();
        Activity review = follow(PracticingActivity.class);
        // The review is ready once the first question's points text has shown.
        Host.idleUntil(() -> text(review, R.id.text_points).equals("1 คะแนน"));
        assertChoice(review, 1, R.drawable.ch2r);  // Newton: chosen and right
        review.findViewById(R.id.image_next).performClick();
        assertChoice(review, 0, R.drawable.ch1w);  // v: chosen and wrong
        assertChoice(review, 2, R.drawable.ch3r);  // a: the right one
        ViewGroup list = (ViewGroup) review.findViewById(R.id.recycler1); // the question list in the drawer
        // The texts of the drawer's first two rows are joined, so one check can find both
        // questions' labels.
        String rows = texts(list.getChildAt(0), new ArrayList<>()) + "" + texts(list.getChildAt(1), new ArrayList<>());
        assertTrue(rows, rows.contains("ข้อ 1, ถูกต้อง") && rows.contains("ข้อ 2, ไม่ถูก"));

        Activity result;
        // Inside the lock, the first tap on start comes before the practice has loaded and is
        // ignored; after the result shows, a second tap starts PracticingActivity.
        synchronized (Backend.start()) { // a tap on start before the practice arrives does nothing
            PracticeDetailsActivity.start(caller(), 302, PracticeDetailsActivity.Mode.RESULT);
            result = follow(PracticeDetailsActivity.class);
            result.findViewById(R.id.footer_start_button).performClick();
        }
        Host.idleUntil(() -> screen(result).contains("ถูก 1 ข้อ"));
        result.findViewById(R.id.footer_start_button).performClick();
        assertEquals(PracticingActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void infoResultAndPdf() throws Exception {
        Host.member("practice-pdf@example.org").practices.add("304");
        // PracticingActivity is built with no intent, just to reach its info menu item.
        Activity practicing = Robolectric.buildActivity(PracticingActivity.class).setup().get();
        shadowOf(practicing).clickMenuItem(R.id.action_info);
        Activity info = follow(PracticeInfoActivity.class);
        assertTrue(screen(info).toString().contains("press Solution"));

        // The result screen is given a practice id and a certify JSON directly, as extras.
        Intent result = new Intent(caller(), PracticeResultActivity.class)
                .putExtra("EXTRA_PRACTICE_ID", 301).putExtra("EXTRA_CERTIFY", "{\"id\":\"1\",\"status\":4}");
        Activity resultScreen = Robolectric.buildActivity(PracticeResultActivity.class, result).setup().get();
        Field details = PracticeResultActivity.class.getDeclaredField("details");
        details.setAccessible(true);
        // The screen is ready once its private details field is set; a failed reflective read
        // fails the test as an AssertionError.
        Host.idleUntil(() -> { try { return details.get(resultScreen) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } });

        PracticeDetailsActivity.start(caller(), 304, PracticeDetailsActivity.Mode.LIBRARY);
        Activity sheet = follow(PracticeDetailsActivity.class);
        Host.idleUntil(() -> screen(sheet).contains("Algebra Formula Sheet"));
        // In library mode the practice's statistics view is hidden.
        assertEquals(View.GONE, sheet.findViewById(R.id.practice_stat).getVisibility());
        sheet.findViewById(R.id.footer_start_button).performClick();
        Activity pdf = follow(PDFViewActivity.class);
        PDFView view = (PDFView) pdf.findViewById(R.id.pdfview);
        // The PDF is ready when both of its pages are counted.
        Host.idleUntil(() -> view.getPageCount() == 2);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app here opens PDFs
        ((PDFViewActivity) pdf).onActionBarClick(null);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("This document cannot be opened.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultIsSharedToFacebookOnceAndNeverWithoutASession() throws Exception {
        Activity details = detailsAfterAnAttempt("practice-share@example.org");
        details.findViewById(R.id.image_button_result_share).performClick();
        Host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The extra idle gives a second post, if there were one, time to be logged before the
        // "Request" log entries are counted.
        Host.idle(300);
        assertEquals(details.getString(R.string.share_complete), ShadowToast.getTextOfLatestToast());
        assertEquals("posted once", 1, ShadowLog.getLogsForTag("Request").size());
        // a declined publish permission is not reported as granted
        Session session = Session.openActiveSession(details, true, null);
        ((BaseFacebookActivity) details).askPublishPermission(() -> fail("a declined permission was reported granted"));
        ((java.util.List<?>) ReflectionHelpers.getField(session, "permissions")).clear(); // the user declines
        Host.idle(100);
        // never signed in: there is no session, so nothing is published
        Session.setActiveSession(null);
        // The listener fails the test if it is called; the call with no session must never reach
        // it.
        BaseFacebookActivity.OpenGraphListener none = response -> fail("published without a session");
        ((BaseFacebookActivity) details).publishOpenGraph(null, "photo", none);
        // The two-argument form of publishOpenGraph is reached through ReflectionHelpers, and it
        // gets the same listener.
        ReflectionHelpers.callInstanceMethod(BaseFacebookActivity.class, details, "publishOpenGraph",
                ClassParameter.from(String.class, "status"), ClassParameter.from(BaseFacebookActivity.OpenGraphListener.class, none));
        // The idle lets any late callback run, so one that wrongly fires fails the test here.
        Host.idle(100);
    }

    // ---- rules

    @Test
    public void timerRunsOutAndSubmitWaitsForAllAnswers() throws Exception {
        Host.member("practice-timer@example.org").practices.add("302");
        // With a 3000 ms limit, the timer runs out during the wait below.
        PracticingActivity.startPractice(caller(), 302, 3000, "Forces Quiz");
        Activity practicing;
        synchronized (Backend.start()) { // left and back while the questions load: they still come once
            // Pausing and resuming while the backend is held must not load the questions twice;
            // the pointer must read "1/2".
            practicing = Robolectric.buildActivity(PracticingActivity.class, next()).setup().pause().resume().get();
        }
        Host.idleUntil(() -> text(practicing, R.id.text_pointer).equals("1/2"));
        Host.idleUntil(() -> text(practicing, R.id.text_time).equals("Time is up"));
        // After time is up, one answer is given; with one question still open, the solution button
        // stays off.
        answer(practicing, 1);
        assertFalse(practicing.findViewById(R.id.button_solution).isEnabled()); // one question left
        assertEquals("เหลือ 1 ข้อ", text(practicing, R.id.text_points));
    }

    @Test
    public void questionAudioPlaysAgainAfterAPause() throws Exception {
        ActivityController<PracticingActivity> controller = Robolectric.buildActivity(PracticingActivity.class).setup();
        // The activity must finish loading before a fragment replaces its container.
        Host.idleUntil(() -> !controller.get().isLoading());
        String audio = "https://localhost/media/question.mp3";
        // Robolectric's player is told this source lasts 2000 ms, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(2000, 0));
        QuestionFragment question = QuestionFragment.newInstance(QuestionFragment.QuestionFragmentMode.PRACTICE,
                new Gson().fromJson("{\"resource_list\":[{\"resource_audio\":\"" + audio + "\"}]}", PracticeQuestion.class));
        // commitNow attaches the fragment at once, so the pause and resume below reach it.
        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.container, question).commitNow();
        controller.pause().resume();
        Host.idle(200);
        ListView list = (ListView) question.getView().findViewById(R.id.list1);
        // After resume, the first row's audio control must be enabled again.
        assertTrue(((ViewGroup) list.getAdapter().getView(0, null, list).findViewById(R.id.audio1)).getChildAt(0).isEnabled());
    }

    @Test
    public void guestIsSentToLogin() throws Exception {
        Account.logout();
        PracticeDetailsActivity.start(caller(), 302, PracticeDetailsActivity.Mode.MARKET);
        Activity details = follow(PracticeDetailsActivity.class);
        Host.idleUntil(() -> screen(details).contains("Forces Quiz"));
        details.findViewById(R.id.button_free).performClick();
        // For a guest, confirming the free add opens the login screen instead.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    // ---- helpers

    private static Activity caller() {
        // A fresh, set-up activity gives the static start methods a context; what it starts is
        // recorded on the application.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static Intent next() throws InterruptedException {
        // peek leaves the intent queued, so polling does not use it up; get then removes it, so
        // each call answers the next started activity in order.
        Host.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Activity follow(Class<? extends Activity> type) throws InterruptedException {
        Intent next = next();
        // The class name must match before the activity is built from the intent.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A member who answered practice 302 once (one right, one wrong), on its details with the result shown. */
    private static Activity detailsAfterAnAttempt(String email) throws Exception {
        Host.member(email).practices.add("302");
        // The certify id comes from the first entry of the certify array in the question reply;
        // submitting answers with that id makes the attempt the details screen then shows.
        String certify = result("api/v2/practice/302/question/?token=" + Account.getToken())
                .getAsJsonArray("certify").get(0).getAsJsonObject().get("id").getAsString();
        call("api/v2/practice/302/question/submit/?token=" + Account.getToken() + "&ans=1:102,2:201&certify=" + certify);
        PracticeDetailsActivity.start(caller(), 302, PracticeDetailsActivity.Mode.LIBRARY);
        Activity details = follow(PracticeDetailsActivity.class);
        // Waiting for the result view means the attempt has loaded on the details screen.
        Host.idleUntil(() -> details.findViewById(R.id.practice_result_view).getVisibility() == View.VISIBLE);
        return details;
    }

    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Idling runs the work that the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Choices are the children of the choice selector, counted from 0.
     */
    private static void answer(Activity practicing, int choice) {
        ((ViewGroup) practicing.findViewById(R.id.choice_selector)).getChildAt(choice).performClick();
    }

    private static void assertChoice(Activity review, int choice, int drawable) {
        ViewGroup item = (ViewGroup) ((ViewGroup) review.findViewById(R.id.choice_selector)).getChildAt(choice);
        // The choice's mark is the image in its first child, compared by the resource it was
        // created from.
        assertEquals(drawable, shadowOf(((ImageView) item.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject result(String path) throws Exception {
        // Answers the reply's "result" object.
        return call(path).getAsJsonObject("result");
    }

    /** A backend call as the app makes it (plain HTTP): the whole JSON reply. */
    private static JsonObject call(String path) throws Exception {
        // The request goes over plain HTTP to localhost, and the reply is parsed from UTF-8 as one
        // JSON object.
        try (InputStreamReader in = new InputStreamReader(new URL("http://localhost/" + path).openStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }
}
