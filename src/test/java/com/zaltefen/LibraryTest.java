/*
 * Robolectric tests of the library page: the profile header, the owned-course grid, the subject
 * filter, course removal, and MyLibraryActivity. Each test seeds a backend user through owner(),
 * then opens the page through the home drawer with openLibrary(). It polls with Host.idleUntil
 * until the adapter has built the expected rows, because answers arrive on background threads.
 * Views are read back through the grid's adapter with header(), rows() and rowState(), and started
 * activities are checked through the application shadow.
 */
package com.zaltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.home.MainMenuItem;
import com.zaltefen.education.library.LibraryFragment;
import com.zaltefen.education.library.LibraryMyCourseAdapter;
import com.zaltefen.education.loginregister.AddressActivity;
import com.zaltefen.education.loginregister.LoginActivity;
import com.zaltefen.education.scanfuture.ScanFutureResultActivity;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.education.store.user.MyLibraryActivity;
import com.zaltefen.event.LibraryChangeEvent;
import com.zaltefen.global.Url;
import com.zaltefen.model.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * A quiz result with three faculty_list entries. Those entries give the header's count of 3
     * and the three entries sent to ScanFutureResultActivity.
     */
    static final String QUIZ = "{\"code\": 2, \"result_id\": 7, \"personality\": {\"number\": 2, \"title\": \"Conventional\"},"
            + " \"faculty_list\": [{\"id\": 1, \"name\": \"Accounting\", \"color\": \"#3fa9f5\"},"
            + " {\"id\": 2, \"name\": \"Economics\", \"color\": \"#f5a93f\"}, {\"id\": 3, \"name\": \"Law\", \"color\": \"#a93ff5\"}]}";

    Application app;

    @Before
    public void setUp() {
        // Host.start runs before every test, so each test begins with cleared preferences. Each
        // test also uses its own email, because Host.member reuses any user already registered
        // under an email.
        Host.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * A member owning Algebra (not started), Mechanics (its video watched, its link not: 50 %) and Reading for Exams
     * (its one video watched: completed), with a quiz result. The videos are stamped as the player stamps them.
     */
    Store.User owner(String email) throws IOException {
        Store.User u = Host.member(email);
        u.courses.add("101");
        u.courses.add("103");
        u.courses.add("105");
        // Videos 1031 and 1051 belong to courses 103 and 105. Only those two get stamps, so
        // Algebra (101) stays not started.
        for (String video : new String[]{"1031", "1051"})
            for (int action : new int[]{1, 5}) // START, then FINISH at the end
                new URL(Url.videoTimeCounter(video, Account.getToken(), "00:00:01", action)).openStream().close();
        // The quiz result is set directly on the backend's user object, not through a request.
        u.quizResult = new JsonParser().parse(QUIZ).getAsJsonObject();
        return u;
    }

    /** HomeActivity with the drawer's library item (907) clicked where the drawer has it (a member's). */
    LibraryFragment openLibrary() {
        // setup() takes the activity through create, start and resume, so the drawer list and its
        // adapter exist.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView menu = (ListView) home.findViewById(R.id.list1);
        for (int p = 0; p < menu.getAdapter().getCount(); p++) {
            View row = menu.getAdapter().getView(p, null, menu);
            // Rows are matched by their MainMenuItem id rather than by position, because the
            // drawer's content depends on whether a member is signed in. The loop does not stop at
            // the first match.
            if (row.getTag() instanceof MainMenuItem && ((MainMenuItem) row.getTag()).getId() == 907)
                menu.performItemClick(row, p, p);
        }
        // The library page is searched as a child of a top-level fragment, one level deep.
        for (Fragment store : home.getSupportFragmentManager().getFragments())
            for (Fragment f : store.getChildFragmentManager().getFragments())
                if (f instanceof LibraryFragment) return (LibraryFragment) f;
        throw new AssertionError("no library page");
    }

    /** The library page, which must be the page the home screen shows. */
    static LibraryFragment shown(HomeActivity home) {
        for (Fragment store : home.getSupportFragmentManager().getFragments())
            for (Fragment f : store.getChildFragmentManager().getFragments())
                if (f instanceof LibraryFragment && f.getUserVisibleHint()) return (LibraryFragment) f;
        throw new AssertionError("the library page is not shown");
    }

    static GridView grid(LibraryFragment f) {
        return (GridView) f.getView().findViewById(R.id.headerGridView);
    }

    static View header(LibraryFragment f) {
        // Position 0 is the header. The adapter is asked with no view to reuse, so the result
        // reflects the adapter's current data.
        return grid(f).getAdapter().getView(0, null, grid(f));
    }

    /** The course rows the grid's adapter gives (header cells have no row holder). */
    static List<View> rows(LibraryFragment f) {
        List<View> rows = new ArrayList<>();
        GridView grid = grid(f);
        // Before the library has loaded the grid has no adapter. The empty list lets idleUntil
        // keep polling instead of failing.
        if (grid.getAdapter() == null) return rows;
        for (int p = 0; p < grid.getAdapter().getCount(); p++) {
            View v = grid.getAdapter().getView(p, null, grid);
            if (v.getTag() instanceof LibraryMyCourseAdapter.ViewHolder) rows.add(v);
        }
        return rows;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String rowState(View row) {
        // While the progress bar shows, the percentage is read; otherwise the status line is read.
        // In owner()'s data this gives "Not started", "50%" and "Completed".
        return row.findViewById(R.id.linear_status_progress).getVisibility() == View.VISIBLE
                ? text(row, R.id.course_percent) : text(row, R.id.status_text);
    }

    void removeRow(View row) throws InterruptedException {
        // A long press opens a confirmation dialog, and its positive button confirms. The removal
        // itself finishes asynchronously, so callers idle afterwards.
        row.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myLibraryShowsProfileOwnedCoursesWithProgressFilterAndScanFutureResult() throws Exception {
        Store.User u = owner("library-show@example.com");
        LibraryFragment f = openLibrary();
        // The wait covers both the three rows and a filled name, so the header assertions below
        // cannot run on an empty header.
        Host.idleUntil(() -> rows(f).size() == 3 && text(header(f), R.id.text_name).length() > 0);
        View header = header(f);

        assertEquals("Test Member", text(header, R.id.text_name));
        assertEquals("library-show@example.com", text(header, R.id.text_school));
        assertEquals("My courses ( 3 )", text(header, R.id.txt_image_tab_course));
        // The count of 3 comes from the three faculty_list entries in QUIZ.
        assertEquals("3 คณะ >", text(header, R.id.button_profile_faculties));
        List<View> rows = rows(f);
        assertEquals("Algebra Basics", text(rows.get(0), R.id.text_profile));
        assertEquals("Mathematics", text(rows.get(0), R.id.text2));
        assertEquals("Not started", rowState(rows.get(0)));
        assertEquals("Mechanics and Motion", text(rows.get(1), R.id.text_profile));
        assertEquals("50%", rowState(rows.get(1)));
        assertEquals("Completed", rowState(rows.get(2)));

        Spinner subjects = (Spinner) header.findViewById(R.id.spinner_subject);
        // Four entries, with Physics at position 2. Selecting it leaves only Mechanics (103).
        assertEquals(4, subjects.getCount());
        assertEquals("Physics", subjects.getItemAtPosition(2));
        subjects.setSelection(2);
        Host.idleUntil(() -> rows(f).size() == 1);
        assertEquals("Mechanics and Motion", text(rows(f).get(0), R.id.text_profile));

        header.findViewById(R.id.button_profile_faculties).performClick();
        // getNextStartedActivity takes started intents one by one in order, so each check reads
        // the next intent.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanFutureResultActivity.class.getName(), result.getComponent().getClassName());
        // The extra carries the quiz result as a JSON string, which is parsed back here.
        JsonObject sent = new JsonParser().parse(result.getStringExtra(ScanFutureResultActivity.EXTRA_RESULT)).getAsJsonObject();
        assertEquals(3, sent.getAsJsonArray("faculty_list").size());
        header.findViewById(R.id.linear_edit_profile_btn).performClick();
        assertEquals(AddressActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Filtering and opening other screens left the backend's courses untouched.
        assertEquals(3, u.courses.size());
    }

    /** The profile tab of a member who owns courses but has no quiz result: the profile part, its "no result" line, no "no courses" line. */
    @Test
    public void profileTabShowsTheProfilePart() throws Exception {
        // The quiz result that owner() set is cleared afterwards, so the member owns courses but
        // has no result.
        owner("library-profile@example.com").quizResult = null;
        LibraryFragment f = openLibrary();
        Host.idleUntil(() -> rows(f).size() == 3);
        header(f).findViewById(R.id.image_tab_buffet).performClick();

        assertEquals(View.VISIBLE, header(f).findViewById(R.id.profile_container).getVisibility());
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.text_no_scan_future).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.text_no_course).getVisibility());
    }

    @Test
    public void removingACourseReloadsTheLibraryOnTheCourseTab() throws Exception {
        Store.User u = owner("library-remove@example.com");
        LibraryFragment f = openLibrary();
        Host.idleUntil(() -> rows(f).size() == 3);
        // The tab is clicked first, so the removal starts from a tab other than the course tab.
        header(f).findViewById(R.id.image_tab_buffet).performClick();

        // Row 0 is Algebra (101).
        removeRow(rows(f).get(0));
        Host.idleUntil(() -> rows(f).size() == 2);

        assertFalse(u.courses.contains("101"));
        assertEquals("Removed!", ShadowToast.getTextOfLatestToast());
        assertEquals("My courses ( 2 )", text(header(f), R.id.txt_image_tab_course));
        // The course tab's label is white after the reload.
        assertEquals(app.getResources().getColor(R.color.white),
                ((TextView) header(f).findViewById(R.id.txt_image_tab_course)).getCurrentTextColor());
        assertEquals("Mechanics and Motion", text(rows(f).get(0), R.id.text_profile));
    }

    @Test
    public void openingALibraryCourseOpensItsDetails() throws Exception {
        owner("library-open@example.com");
        LibraryFragment f = openLibrary();
        Host.idleUntil(() -> rows(f).size() == 3);

        // Row 1 is Mechanics (103), which the extras below must name.
        rows(f).get(1).performClick();

        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("103", details.getStringExtra("EXTRA_ID"));
        assertEquals("Mechanics and Motion", details.getStringExtra("EXTRA_NAME"));
    }

    /** A course without a tutor: a tap on its tutor part opens nothing. */
    @Test
    public void tutorPartOfACourseWithoutTutorOpensNothing() throws Exception {
        owner("library-no-tutor@example.com");
        JsonObject reading = Backend.start().courses.get("105");
        // The tutor ids are taken out of the backend's own JSON for course 105 before the page
        // loads it.
        JsonElement tutors = reading.remove("tutor_ids");
        try {
            LibraryFragment f = openLibrary();
            Host.idleUntil(() -> rows(f).size() == 3);
            rows(f).get(2).findViewById(R.id.profile_linar).performClick();
            // Null means no activity was started by the tap.
            assertNull(shadowOf(app).getNextStartedActivity());
        } finally {
            // The tutor ids are put back whether or not the assertions pass.
            reading.add("tutor_ids", tutors);
        }
    }

    /** The page's view made again (detached, then attached): it registers on the bus once more and still takes library changes. */
    @Test
    public void libraryViewMadeAgainStillTakesChanges() throws Exception {
        owner("library-again@example.com");
        LibraryFragment f = openLibrary();
        Host.idleUntil(() -> rows(f).size() == 3);
        FragmentManager fm = f.getFragmentManager();
        fm.beginTransaction().detach(f).commitNow();
        // The detach and attach are committed synchronously, so the view is destroyed and made
        // again before the event is posted.
        fm.beginTransaction().attach(f).commitNow();

        ((App) app).getBus().post(new LibraryChangeEvent(HomeActivity.Page.LIBRARY_COURSES));
        // rows() reads the new view's grid, so reaching three rows shows that the re-made view
        // took the change.
        Host.idleUntil(() -> rows(f).size() == 3);
    }

    @Test
    public void myLibraryActivityLoadsTheScanFutureResult() throws Exception {
        owner("library-activity@example.com");
        Robolectric.buildActivity(MyLibraryActivity.class).setup();
        // The test passes only once a toast reading "2" appears, after the result has loaded.
        Host.idleUntil(() -> "2".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Once filtered, a row's status and its removal belong to the row's own course, not to the one at its position. */
    @Test
    public void filteredRowsKeepTheirOwnLibraryItem() throws Exception {
        Store.User u = owner("library-filter@example.com");
        LibraryFragment f = openLibrary();
        Host.idleUntil(() -> rows(f).size() == 3);
        ((Spinner) header(f).findViewById(R.id.spinner_subject)).setSelection(2);
        // Only Mechanics (103) remains, at position 0. In the unfiltered list, position 0 holds
        // Algebra (101).
        Host.idleUntil(() -> rows(f).size() == 1);

        View physics = rows(f).get(0);
        assertEquals("50%", rowState(physics));
        removeRow(physics);
        Host.idleUntil(() -> rows(f).size() == 2);

        // Removing the filtered row removed 103. Removing by position would have taken 101.
        assertFalse(u.courses.contains("103"));
        assertTrue(u.courses.contains("101") && u.courses.contains("105"));
    }

    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        // No owner() is called, and logging out leaves no token.
        Account.logout();
        LibraryFragment f = openLibrary();
        View notLogin = f.getView().findViewById(R.id.not_login);

        assertEquals(View.VISIBLE, notLogin.getVisibility());
        assertEquals(View.GONE, grid(f).getVisibility());
        notLogin.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A course removed meanwhile (another device) is refused by the backend: its message shows, the library stays. */
    @Test
    public void removingACourseNoLongerOwnedShowsTheRefusal() throws Exception {
        Store.User u = owner("library-refused@example.com");
        LibraryFragment f = openLibrary();
        Host.idleUntil(() -> rows(f).size() == 3);
        // The course is dropped on the backend only, so the page still lists it when the removal
        // is sent.
        u.courses.remove("101");

        removeRow(rows(f).get(0));
        Host.idleUntil(() -> "This course is not in your library.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the page unchanged, and the backend keeps the two courses it still
        // had.
        assertEquals(3, rows(f).size());
        assertEquals(2, u.courses.size());
    }

    /** An expired session: the library and MyLibraryActivity show the backend's message and nothing of the library. */
    @Test
    public void anExpiredSessionIsShown() throws Exception {
        owner("library-expired@example.com");
        // The token is replaced after owner() stamped its videos, so only the page's own requests
        // carry the expired token.
        Account.login("expired-token");
        LibraryFragment f = openLibrary();
        Host.idleUntil(() -> "Your session has expired. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(f).size());

        // The toast is reset so that the second wait cannot pass on the toast from the library
        // page.
        ShadowToast.reset();
        Robolectric.buildActivity(MyLibraryActivity.class).setup();
        Host.idleUntil(() -> "Your session has expired. Please log in again.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
