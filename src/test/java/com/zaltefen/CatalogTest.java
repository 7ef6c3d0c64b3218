/*
 * Robolectric tests that drive the store screens (home tabs, detail screens, filter layers,
 * search) against the in-process backend, whose data Backend.start returns as a Store. Each test
 * opens a screen and waits through Host for the backend's answers. It then takes the intent the
 * screen started with next(), which consumes it, and opens that intent with open(). The static
 * helpers at the end find views, wait for adapters and skip grid header cells, and other test
 * classes reuse home and next. Tests that change the store put it back in a finally block.
 */
package com.zaltefen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.library.LibraryFragment;
import com.zaltefen.education.scanfuture.WebViewActivity;
import com.zaltefen.education.scanfuture.ScanFutureActivity;
import com.zaltefen.education.store.*;
import com.zaltefen.education.store.course.*;
import com.zaltefen.education.store.featured.*;
import com.zaltefen.education.store.filter.*;
import com.zaltefen.education.store.institute.*;
import com.zaltefen.education.store.lesson.*;
import com.zaltefen.education.store.subject.*;
import com.zaltefen.education.store.tutor.*;
import com.zaltefen.model.Highlight;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * The backend's data for the running test, taken in setUp; expected totals such as the tab
     * headers' counts are computed from its maps rather than fixed.
     */
    Store store;

    @Before
    public void setUp() {
        // Host is started before the backend on every test, and the test bodies rely on both: Host
        // for idling and sign-in, the store for expected data.
        Host.start();
        store = Backend.start();
    }

    @Test
    public void lessonsTabOpensTheLessonPageTheBackendServes() throws Exception {
        // The list is taken once its adapter is set; it holds one row more than the store has
        // lessons, and position 1 is the lesson checked here.
        RecyclerView grid = list(tab(home(HomeActivity.Page.LESSON), LessonFragment.class));
        assertEquals(store.lessons.size() + 1, grid.getAdapter().getItemCount());
        assertShows(row(grid, 1), "Solving Linear Equations", "Anna Carter", "Mathematics tutor");
        // A tap on the card starts WebViewActivity, and its "link" extra is fetched straight from
        // the backend, so the page's content is checked without a WebView.
        row(grid, 1).findViewById(R.id.card_view).performClick();
        String html = fetch(next(WebViewActivity.class).getStringExtra("link"));
        assertTrue(html, html.contains("<h1>Solving Linear Equations</h1>") && html.contains("Algebra Basics"));

        // The details screen is opened directly from extras: it must show the given title and load
        // detail_url unchanged into its WebView.
        Activity lesson = open(new Intent(host(), LessonDetailsActivity.class).putExtra("id", "202")
                .putExtra("title", "Graphing Lines").putExtra("detail_url", "https://localhost/lesson/202/"));
        assertShows(d(lesson), "Graphing Lines");
        assertEquals("https://localhost/lesson/202/", shadowOf(find(d(lesson), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void tutorsTabOpensTutorWithCourses() throws Exception {
        HomeActivity home = home(HomeActivity.Page.TUTOR);
        // Item 1 counts after any header cells, as clickItem skips them; the tab header must also
        // read the store's tutor total.
        clickItem(grid(tab(home, TutorFragment.class)), 1);
        assertShows(tab(home, TutorFragment.class), store.tutors.size() + " tutors");
        Activity tutor = open(next(TutorDetailsActivity.class));
        // Called only for its wait: it returns once the tutor's course grid has an adapter, so the
        // course titles asserted below are on screen.
        grid(d(tutor));
        // Ben teaches 103 and 107, and 106 with David
        assertShows(d(tutor), "Ben Walsh", "Riverside Learning Centre", "3 courses", "Mechanics and Motion", "Organic Chemistry Starter");
    }

    @Test
    public void subjectsTabOpensSectionsAndPlayboxGrid() throws Exception {
        HomeActivity home = home(HomeActivity.Page.SUBJECT);
        int subjects = count(grid(tab(home, SubjectFragment.class)));
        // Detaching and attaching the same page destroys and remakes its view; the grid must come
        // back with as many subjects as before, not empty.
        Fragment page = page(home, SubjectFragment.class);
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow(); // a new view of the same page
        assertEquals(subjects, count(grid(tab(home, SubjectFragment.class))));
        clickItem(grid(tab(home, SubjectFragment.class)), 0);
        Intent intent = next(SubjectDetailsActivity.class);
        Activity subject = open(intent);
        // header, a row per level of Mathematics, its tutors, footer
        assertEquals(2 + 2 + 1, list(d(subject)).getAdapter().getItemCount());
        assertShows(d(subject), "MATHEMATICS", "Lower secondary", "Algebra Basics");

        // The same intent, retargeted with setClass, opens the playbox variant, which lists the
        // subject's courses as a grid; its first item must start course 101's details.
        AdapterView<?> courses = grid(d(open(intent.setClass(host(), SubjectDetailsPlayboxActivity.class))));
        assertEquals(3, count(courses));   // 101, 102, 109
        clickItem(courses, 0);
        assertEquals("101", next(CourseDetailsActivity.class).getStringExtra("EXTRA_ID"));
    }

    @Test
    public void institutesTabOpensSectionsDescriptionAndGrid() throws Exception {
        View tab = tab(home(HomeActivity.Page.INSTITUTE), InstituteFragment.class);
        clickItem(grid(tab), 0);
        assertShows(tab, "Hilltop Language School", "Mathematics \u2022 Physics \u2022 Chemistry");
        assertEquals(store.institutes.size() + " institutes", ((TextView) tab.findViewById(R.id.headerText)).getText().toString());
        // Built through a controller so the screen can be recreated below, as after a
        // configuration change.
        ActivityController<InstituteDetailsActivity> turned = Robolectric.buildActivity(InstituteDetailsActivity.class,
                next(InstituteDetailsActivity.class)).setup();
        RecyclerView sections = list(d(turned.get()));
        // header, Mathematics, Physics, Chemistry (taught by Anna, Ben), tutors, footer with the description
        assertEquals(6, sections.getAdapter().getItemCount());
        assertShows(row(sections, 5), "Evening and weekend classes in mathematics and the sciences.");
        // The loaded flag of the fragment in the container must still be true after recreate, so
        // the restored page does not ask the backend again.
        FragmentActivity institute = turned.recreate().get(); // the restored page stays, none is added or loaded again
        assertEquals(1, institute.getSupportFragmentManager().getFragments().size());
        assertTrue(((BaseStoreFragment) institute.getSupportFragmentManager().findFragmentById(R.id.container)).loaded);

        // The playbox fragment takes the restored page's arguments, so it is asked for the same
        // institute; commitNow makes its view exist before the grid is looked up.
        Fragment playbox = new InstituteDetailPlayBoxFragment();
        playbox.setArguments(institute.getSupportFragmentManager().findFragmentById(R.id.container).getArguments());
        institute.getSupportFragmentManager().beginTransaction().replace(R.id.container, playbox).commitNow();
        assertEquals(6, count(grid(playbox.getView())));   // all but English (104, 105, 108)
    }

    @Test
    public void seeAllGoesThroughBothFilterLayers() throws Exception {
        // Position 5 of the featured list is the upper secondary level row; its see-all leads to
        // FilterLayer2Activity, whose subject rows each have a see-all into FilterLayer3Activity.
        View level = row(list(tab(home(HomeActivity.Page.FEATURED), FeaturedFragment.class)), 5);
        assertShows(level, "Upper secondary");
        level.findViewById(R.id.text_see_all).performClick();
        RecyclerView subjects = list(d(open(next(FilterLayer2Activity.class))));
        // upper secondary courses of Mathematics, Physics, English, Chemistry
        assertEquals(4, subjects.getAdapter().getItemCount());
        assertShows(row(subjects, 1), "Physics");
        row(subjects, 1).findViewById(R.id.text_see_all).performClick();
        Activity layer3 = open(next(FilterLayer3Activity.class));
        AdapterView<?> courses = grid(d(layer3));
        assertEquals(2, count(courses));  // 103, 107
        assertShows(d(layer3), "Upper secondary / Physics", "Mechanics and Motion");
        // a store grid has nothing to remove: a long press offers no removal
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // The first view tagged with a MediaGridAdapter.ViewHolder is the first course cell, so
        // header cells are passed over; an unchanged latest dialog means the long press showed
        // none.
        all(courses, v -> v.getTag() instanceof MediaGridAdapter.ViewHolder).get(0).performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sectionRowsAndHighlightsOpenTheirScreens() throws Exception {
        HomeActivity home = home(HomeActivity.Page.FEATURED);
        RecyclerView sections = list(tab(home, FeaturedFragment.class));
        // Rows 1 to 5 each hold a nested RecyclerView; tapping one item of each must start the
        // matching details screen, with string ids for courses and subjects and long extras for
        // tutors and institutes.
        row(find(row(sections, 1), RecyclerView.class), 0).performClick();
        assertEquals("102", next(CourseDetailsActivity.class).getStringExtra("EXTRA_ID"));
        row(find(row(sections, 2), RecyclerView.class), 1).performClick();
        assertEquals(2, next(TutorDetailsActivity.class).getLongExtra("EXTRA_TUTOR", 0));
        row(find(row(sections, 3), RecyclerView.class), 2).performClick();
        assertEquals("3", next(SubjectDetailsActivity.class).getStringExtra("EXTRA_ID"));
        row(find(row(sections, 4), RecyclerView.class), 1).performClick();
        assertEquals(2, next(InstituteDetailsActivity.class).getLongExtra("EXTRA_INSTITUTE", 0));
        // status 3 is not out yet
        row(find(row(sections, 5), RecyclerView.class), 0).performClick();
        // The unreleased item only toasts the coming-soon text, and the null next intent shows
        // that it starts no activity.
        assertEquals(home.getString(R.string.toast_comingsoon), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // a row that has no more shows no see-all
        assertEquals(View.GONE, row(sections, 1).findViewById(R.id.text_see_all).getVisibility());

        // Row 0 holds the highlight pager; each child's tag is its Highlight, whose type picks the
        // expected screen from the array below.
        ViewPager pager = find(row(sections, 0), ViewPager.class);
        // Indexed by Highlight.getType(): types 1, 3, 4 and 5 name the screens started. A type of
        // 0 or 2 would hand null to next, which then fails on getName, and a type above 5 is out
        // of bounds, so every highlight the pager shows must use a listed type.
        Class<?>[] screens = {null, CourseDetailsActivity.class, null, TutorDetailsActivity.class, ScanFutureActivity.class, InstituteDetailsActivity.class};
        // Only the child views the pager has made at this point are tapped, not necessarily every
        // highlight in the store.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            next(screens[((Highlight) pager.getChildAt(i).getTag()).getType()]);
        }
    }

    @Test
    public void topCoursesListsFreeAndPaidMostOwnedFirst() throws Exception {
        // Three extra members each take 106, making it the most owned paid course, so it is
        // expected at the top of the paid list.
        for (String m : new String[] {"top1@example.com", "top2@example.com", "top3@example.com"})
            Host.member(m).courses.add("106");
        View tab = tab(home(HomeActivity.Page.TOP_CONTENT), TopFragment.class);
        RecyclerView grid = list(tab);
        // free: 101, 104 and 107; 109 (status 3) is not listed
        assertEquals(3, grid.getAdapter().getItemCount());
        // The paid button changes the content of the same list, so the count is read again from
        // the same RecyclerView.
        tab.findViewById(R.id.button_top_paid).performClick();
        assertEquals(5, grid.getAdapter().getItemCount());   // 102, 103, 105, 106, 108
        assertShows(row(grid, 0), "Organic Chemistry Starter");
        row(grid, 0).performClick();
        assertEquals("106", next(CourseDetailsActivity.class).getStringExtra("EXTRA_ID"));
    }

    @Test
    public void featuredGridAndCampaignTab() throws Exception {
        HomeActivity home = home(HomeActivity.Page.FEATURED);
        // The playbox fragment replaces the tab pager in the home container; commitNow creates its
        // view before the grid and pager are looked up.
        Fragment playbox = new FeaturedFragmentPlayBox();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, playbox).commitNow();
        AdapterView<?> grid = grid(playbox.getView());
        assertEquals(5, count(grid));   // the featured courses
        // The banner pager's adapter reports 32 pages for each highlight in the store, so its
        // count is checked as that product rather than as a fixed number.
        assertEquals(store.highlights.size() * 32, find(playbox.getView(), ViewPager.class).getAdapter().getCount());
        clickItem(grid, 2);
        assertEquals("103", next(CourseDetailsActivity.class).getStringExtra("EXTRA_ID"));

        Fragment campaign = new CampaignFragment();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, campaign).commitNow();
        // The campaign grid has no items; after 200 ms of idling, the cover image must be shown in
        // their place.
        assertEquals(0, count(grid(campaign.getView())));
        Host.idle(200);
        assertTrue(campaign.getView().findViewById(R.id.imageCover).isShown());
    }

    /** The playbox store with no banners at the moment, and one press of down on its banner pager. */
    @Test
    public void playboxWithoutBannersAndOnePressOfDown() throws Exception {
        // The highlights are copied before clearing so that the finally block can put them back
        // even when an assertion fails.
        Map<String, JsonObject> banners = new LinkedHashMap<>(store.highlights);
        store.highlights.clear();
        try {
            HomeActivity home = home(HomeActivity.Page.FEATURED);
            Fragment playbox = new FeaturedFragmentPlayBox();
            home.getSupportFragmentManager().beginTransaction().replace(R.id.container, playbox).commitNow();
            AdapterView<?> grid = grid(playbox.getView());
            assertEquals(5, count(grid));
            ViewPager pager = find(playbox.getView(), ViewPager.class);
            assertEquals(0, pager.getAdapter().getCount());

            // a remote's press of down is a key-down and a key-up: the first press stays on the pager, the second goes to the grid
            InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
            // With touch mode off, focus and selection answer D-pad keys as on a remote; the pager
            // takes focus before the grid's selection is set.
            pager.requestFocus();
            // The selection starts two items into the grid. It must still be there after the first
            // press and reach the first item only after the second.
            grid.setSelection(first(grid) + 2);
            for (int press = 1; press <= 2; press++) {
                assertEquals(first(grid) + 2, grid.getSelectedItemPosition());
                pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                pager.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
            }
            assertEquals(first(grid), grid.getSelectedItemPosition());
        } finally {
            store.highlights.putAll(banners);
        }
    }

    /** A course with no tutor: its card shows no tutor (not a recycled cell's), and a tap on the tutor area opens nothing. */
    @Test
    public void courseWithoutTutorShowsNoneAndItsTutorAreaOpensNothing() throws Exception {
        // The tutor ids are removed from course 102's JSON for this test; remove returns the old
        // element, which the finally block adds back.
        JsonElement tutors = store.courses.get("102").remove("tutor_ids");
        try {
            HomeActivity home = home(HomeActivity.Page.FEATURED);
            // Position 1 of the featured list holds the course row whose first card is course 102.
            // No intent is taken between the tutor-area tap and the assertNull below, so that
            // check covers this tap too.
            View card = row(find(row(list(tab(home, FeaturedFragment.class)), 1), RecyclerView.class), 0);
            assertShows(card, "Calculus for Beginners");
            card.findViewById(R.id.tutor_area).performClick();

            Fragment playbox = new FeaturedFragmentPlayBox();
            home.getSupportFragmentManager().beginTransaction().replace(R.id.container, playbox).commitNow();
            AdapterView<?> grid = grid(playbox.getView());
            // the grid hands the cell of 101 (Anna Carter) back for 102
            ListAdapter cells = (ListAdapter) grid.getAdapter();
            // getView for item 1 is handed the view made for item 0 as its convertView, as a grid
            // does when it recycles a cell; the reused cell must be cleared rather than keep the
            // first course's tutor.
            View cell = cells.getView(first(grid) + 1, cells.getView(first(grid), null, grid), grid);
            // text_profile must show the course title, while text4 and text5 must hold empty
            // strings.
            for (int id : new int[] {R.id.text_profile, R.id.text4, R.id.text5})
                assertEquals(id == R.id.text_profile ? "Calculus for Beginners" : "", ((TextView) cell.findViewById(id)).getText().toString());
            cell.findViewById(R.id.profile_linar).performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            store.courses.get("102").add("tutor_ids", tutors);
        }
    }

    /** A tab whose view is made again (a pager drops and remakes it) or whose saved state comes back shows its content. */
    @Test
    public void storeTabsShowTheirContentWhenRemadeOrRestored() throws Exception {
        HomeActivity home = home(HomeActivity.Page.TOP_CONTENT);
        Fragment top = page(home, TopFragment.class);
        assertEquals(3, list(top.getView()).getAdapter().getItemCount());
        FragmentManager pages = top.getFragmentManager();
        // Detach then attach remakes TopFragment's view; the new RecyclerView must be filled again
        // with the same three free courses.
        pages.beginTransaction().detach(top).commitNow();
        pages.beginTransaction().attach(top).commitNow();
        assertEquals(3, find(top.getView(), RecyclerView.class).getAdapter().getItemCount());

        Fragment featured = page(home, FeaturedFragment.class);
        // Waits for the featured list's adapter, so the state saved below comes from a loaded
        // page.
        list(featured.getView());
        Fragment restored = new FeaturedFragment();
        // A fresh FeaturedFragment is given the loaded page's saved state before it is added; its
        // list must still receive an adapter.
        restored.setInitialSavedState(pages.saveFragmentInstanceState(featured));
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, restored).commitNow();
        assertNotNull(find(restored.getView(), RecyclerView.class).getAdapter());
    }

    @Test
    public void homeSearchShowsCourseAndPracticeMatches() throws Exception {
        HomeActivity home = home(HomeActivity.Page.FEATURED);
        // Submitting the query through the toolbar's SearchView, with submit set to true, starts
        // SearchResultActivity.
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search))).setQuery("anna", true);
        Activity result = open(next(SearchResultActivity.class));
        AdapterView<?> grid = grid(d(result));
        assertShows(d(result), "ANNA", "Algebra Basics", "Calculus for Beginners");
        assertEquals(3, count(grid));   // Anna's 101, 102, 109
        // The practice tab loads its results during a short idle; the expected count is the number
        // of practices in the store whose tutor_ids hold 1.
        result.findViewById(R.id.image_tab_practice).performClick();
        Host.idle(200);
        // Anna's practices (her name matches no practice's own text)
        assertEquals(store.practices.values().stream().filter(p -> p.getAsJsonArray("tutor_ids").contains(new JsonPrimitive(1))).count(), count(grid));
        assertShows(d(result), "Linear Equations Drill");

        // a tab tapped before the first answer has come does nothing; the answer then shows the courses
        Activity early = Robolectric.buildActivity(SearchResultActivity.class, new Intent(home, SearchResultActivity.class)
                .putExtra("EXTRA_QUERY", "anna")).create().get();
        ((View) ReflectionHelpers.getField(early, "practiceTab")).performClick();   // its header is not laid out yet
        // early was only created, never started or resumed, so its practice tab, reached by
        // reflection, is tapped before any answer; grid then waits for the answer, which must
        // still show the three course results.
        assertEquals(3, count(grid(d(early))));

        // A query that matches nothing must give an empty grid and the no-courses text.
        Activity none = open(new Intent(home, SearchResultActivity.class).putExtra("EXTRA_QUERY", "zebra"));
        assertEquals(0, count(grid(d(none))));
        assertShows(d(none), "No courses");
    }

    @Test
    public void freeCourseFoundBySearchGoesToTheLibraryOfTheSameHome() throws Exception {
        // A signed-in member is needed for a free course to be taken into the library.
        Host.member("search-free@example.com");
        // The home is kept as a controller so that the later HomeActivity intent can be delivered
        // to this same instance by Host.deliver.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Searching waits until the home has loaded the member's profile.
        Host.idleUntil(() -> home.get().getProfile() != null);
        Toolbar toolbar = (Toolbar) home.get().findViewById(R.id.toolbar);
        ((SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search))).setQuery("algebra", true);
        all(grid(d(open(next(SearchResultActivity.class)))), v -> v.getTag() instanceof MediaGridAdapter.ViewHolder).get(0).performClick();
        Activity course = open(next(CourseDetailsActivity.class));
        // The get button is pressed only once its label is the free-course text, which shows that
        // the course's answer has arrived.
        Host.idleUntil(() -> Host.texts(d(course), new ArrayList<>()).contains(course.getString(R.string.course_free_button)));
        course.findViewById(R.id.get_button).performClick();
        // CourseTest.answer waits for the go-to-library dialog and presses its positive button,
        // which starts HomeActivity.
        CourseTest.answer(course.getString(R.string.alert_go_to_library), DialogInterface.BUTTON_POSITIVE);
        Host.deliver(home, next(HomeActivity.class));
        LibraryFragment library = LibraryTest.shown(home.get());
        // The library must list exactly one course, the one just taken.
        Host.idleUntil(() -> LibraryTest.rows(library).size() == 1);
        assertEquals("Algebra Basics", LibraryTest.text(LibraryTest.rows(library).get(0), R.id.text_profile));
    }

    @Test
    public void courseFilterScreenShowsItsExtras() throws Exception {
        Host.member("filter@example.com");
        Activity filter = open(new Intent(host(), CourseFilterActivity.class)
                .putExtra("EXTRA_ID", "101").putExtra("EXTRA_NAME", "Algebra Basics"));
        Host.idle(500);
        assertShows(d(filter), "Algebra Basics");
    }

    @Test
    public void unknownItemsAndFiltersToastTheBackendsMessage() throws Exception {
        // Ids that the store does not hold: each screen must toast the exact text the backend
        // returns, which the test waits for.
        open(new Intent(host(), TutorDetailsActivity.class).putExtra("EXTRA_TUTOR", 99L));
        Host.idleUntil(() -> "This tutor could not be found.".equals(ShadowToast.getTextOfLatestToast()));
        SubjectDetailsActivity.start(host(), "99", "Nothing", null, MediaGridAdapter.GridContentType.COURSE);
        open(next(SubjectDetailsActivity.class));
        Host.idleUntil(() -> "This subject could not be found.".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown filter key must produce a toast naming that key.
        FilterLayer2Activity.start(host(), Config.Page.FEATURED, "colour", "1", "Colours");
        open(next(FilterLayer2Activity.class));
        Host.idleUntil(() -> "Unknown filter: colour".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Starts HomeActivity on the given page from a throwaway host, opens the intent that was
     * started, and idles 200 ms for the tabs to load.
     */
    static HomeActivity home(HomeActivity.Page page) throws Exception {
        HomeActivity.start(host(), page);
        HomeActivity home = (HomeActivity) open(next(HomeActivity.class));
        Host.idle(200);
        return home;
    }

    /**
     * A new plain Activity, set up, used as the context for start calls and intents.
     */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The activity class is taken from the intent's component name, so the intent must name one;
     * setup takes it through create, start and resume.
     */
    static Activity open(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static View d(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Takes the next started intent off Robolectric's queue, so each call consumes one; fails when
     * its class differs, and throws when no activity was started.
     */
    static Intent next(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static View tab(HomeActivity home, Class<? extends Fragment> type) {
        return page(home, type).getView();
    }

    /**
     * Looks only inside StoreFragment instances among the home's fragments, through their child
     * fragment managers; the first page of the type wins.
     */
    static Fragment page(HomeActivity home, Class<? extends Fragment> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof StoreFragment)
                for (Fragment page : f.getChildFragmentManager().getFragments())
                    if (type.isInstance(page)) return page;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Depth-first with the root first: a matching root comes before its first child, and that
     * child's own descendants come before the second child.
     */
    static List<View> all(View v, Predicate<View> p) {
        List<View> out = new ArrayList<>();
        if (p.test(v)) out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(all(((ViewGroup) v).getChildAt(i), p));
        return out;
    }

    /**
     * The first match in that order; a root with no match throws from get(0).
     */
    static <T> T find(View root, Class<T> type) {
        return type.cast(all(root, type::isInstance).get(0));
    }

    /**
     * Only TextViews that are shown count, so hidden or GONE views do not satisfy a text; each
     * text must equal a shown text exactly.
     */
    static void assertShows(View root, String... texts) {
        List<String> shown = new ArrayList<>();
        for (View v : all(root, v -> v instanceof TextView && v.isShown())) shown.add(((TextView) v).getText().toString());
        for (String text : texts) assertTrue(text + " not in " + shown, shown.contains(text));
    }

    /** The first list under root, once the backend's answer has given it an adapter. */
    static RecyclerView list(View root) throws Exception {
        RecyclerView list = find(root, RecyclerView.class);
        Host.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Takes the first AdapterView, waits for its adapter, then idles a further 200 ms before the
     * grid is used.
     */
    static AdapterView<?> grid(View root) throws Exception {
        AdapterView<?> grid = find(root, AdapterView.class);
        Host.idleUntil(() -> grid.getAdapter() != null);
        Host.idle(200);
        return grid;
    }

    /** The laid-out view of an adapter position, scrolled into place. */
    static View row(RecyclerView rv, int position) throws Exception {
        // Scrolls, then idles, so a holder for the position exists; if it is still not laid out,
        // the lookup gives null and this throws.
        rv.scrollToPosition(position);
        Host.idle(200);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Item count of a grid's own adapter, without its header cells. */
    static int count(AdapterView<?> grid) {
        return grid.getAdapter().getCount() - first(grid);
    }

    /**
     * Counts leading positions whose view type is ITEM_VIEW_TYPE_IGNORE: with two header cells,
     * first is 2 and item 0 is position 2. It stops at the first other type, so ignored cells
     * further on count as items.
     */
    static int first(AdapterView<?> grid) {
        int i = 0;
        while (i < grid.getAdapter().getCount() && grid.getAdapter().getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_IGNORE) i++;
        return i;
    }

    /** Clicks the grid's item (header cells not counted) as a tap on its cell does. */
    static void clickItem(AdapterView<?> grid, int item) {
        // A fresh cell is made with a null convertView and passed to performItemClick with id 0,
        // as the grid would do for a tap.
        int position = first(grid) + item;
        grid.performItemClick(((ListAdapter) grid.getAdapter()).getView(position, null, (ViewGroup) grid), position, 0);
    }

    /**
     * Reads the whole response body and decodes it as UTF-8; try-with-resources closes the stream.
     */
    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
