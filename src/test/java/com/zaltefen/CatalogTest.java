package com.zaltefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zaltefen.backend.Backend;
import com.zaltefen.backend.Store;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.scanfuture.WebViewActivity;
import com.zaltefen.education.store.SearchResultActivity;
import com.zaltefen.education.store.StoreFragment;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.education.store.course.CourseFilterActivity;
import com.zaltefen.education.store.course.TopFragment;
import com.zaltefen.education.store.featured.CampaignFragment;
import com.zaltefen.education.store.featured.FeaturedFragment;
import com.zaltefen.education.store.featured.FeaturedFragmentPlayBox;
import com.zaltefen.education.store.filter.FilterLayer2Activity;
import com.zaltefen.education.store.filter.FilterLayer3Activity;
import com.zaltefen.education.store.institute.InstituteDetailPlayBoxFragment;
import com.zaltefen.education.store.institute.InstituteDetailsActivity;
import com.zaltefen.education.store.institute.InstituteFragment;
import com.zaltefen.education.store.lesson.LessonDetailsActivity;
import com.zaltefen.education.store.lesson.LessonFragment;
import com.zaltefen.education.store.subject.SubjectDetailsActivity;
import com.zaltefen.education.store.subject.SubjectDetailsPlayboxActivity;
import com.zaltefen.education.store.subject.SubjectFragment;
import com.zaltefen.education.store.tutor.TutorDetailsActivity;
import com.zaltefen.education.store.tutor.TutorFragment;
import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.model.Highlight;
import com.zaltefen.view.SectionRowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    Store store;

    @Before
    public void setUp() {
        Host.start();
        store = Backend.start();
    }

    // ---- jobs

    @Test
    public void lessonsTabOpensTheLessonPageTheBackendServes() throws Exception {
        HomeActivity home = home(HomeActivity.Page.LESSON);
        RecyclerView grid = find(tab(home, LessonFragment.class).getView(), RecyclerView.class);
        Host.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(store.lessons.size() + 1, grid.getAdapter().getItemCount());
        View card = row(grid, 1).findViewById(R.id.card_view);
        assertEquals("Solving Linear Equations", ((TextView) row(grid, 1).findViewById(R.id.lesson_title)).getText().toString());
        card.performClick();
        Intent page = next(WebViewActivity.class);
        String html = fetch(page.getStringExtra("link"));
        assertTrue(html, html.contains("<h1>Solving Linear Equations</h1>") && html.contains("Algebra Basics"));

        Intent details = new Intent(home, LessonDetailsActivity.class).putExtra("id", "202")
                .putExtra("title", "Graphing Lines").putExtra("detail_url", "https://localhost/lesson/202/");
        Activity lesson = Robolectric.buildActivity(LessonDetailsActivity.class, details).setup().get();
        assertShows(lesson, "Graphing Lines");
        assertEquals("https://localhost/lesson/202/", shadowOf(find(lesson.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void tutorsTabOpensTutorWithCourses() throws Exception {
        HomeActivity home = home(HomeActivity.Page.TUTOR);
        AdapterView<?> grid = find(tab(home, TutorFragment.class).getView(), AdapterView.class);
        Host.idleUntil(() -> grid.getAdapter() != null);
        assertShows(home, store.tutors.size() + " tutors");
        clickItem(grid, 1);
        Activity tutor = open(next(TutorDetailsActivity.class));
        Host.idleUntil(() -> shows(tutor, "Ben Walsh"));
        // Ben teaches 103 and 106 (with David)
        assertShows(tutor, "2 courses", "Mechanics and Motion", "Organic Chemistry Starter");
        assertShows(tutor, "Riverside Learning Centre");
    }

    @Test
    public void subjectsTabOpensSectionsAndPlayboxGrid() throws Exception {
        HomeActivity home = home(HomeActivity.Page.SUBJECT);
        AdapterView<?> grid = find(tab(home, SubjectFragment.class).getView(), AdapterView.class);
        Host.idleUntil(() -> grid.getAdapter() != null);
        clickItem(grid, 0);
        Intent intent = next(SubjectDetailsActivity.class);
        Activity subject = open(intent);
        RecyclerView sections = find(subject.getWindow().getDecorView(), RecyclerView.class);
        Host.idleUntil(() -> sections.getAdapter() != null);
        // header, a row per level of Mathematics, its tutors, footer
        assertEquals(2 + 2 + 1, sections.getAdapter().getItemCount());
        assertShows(subject, "MATHEMATICS", "Lower secondary", "Algebra Basics");

        intent.setClass(home, SubjectDetailsPlayboxActivity.class);
        Activity playbox = open(intent);
        AdapterView<?> courses = find(playbox.getWindow().getDecorView(), AdapterView.class);
        Host.idleUntil(() -> courses.getAdapter() != null);
        assertEquals(3, count(courses));   // 101, 102, 107
        clickItem(courses, 0);
        assertEquals("101", next(CourseDetailsActivity.class).getStringExtra("EXTRA_ID"));
    }

    @Test
    public void institutesTabOpensSectionsDescriptionAndGrid() throws Exception {
        HomeActivity home = home(HomeActivity.Page.INSTITUTE);
        AdapterView<?> grid = find(tab(home, InstituteFragment.class).getView(), AdapterView.class);
        Host.idleUntil(() -> grid.getAdapter() != null);
        assertShows(home, "Hilltop Language School", "Mathematics \u2022 Physics \u2022 Chemistry");
        assertEquals(store.institutes.size() + " institutes", ((TextView) tab(home, InstituteFragment.class).getView().findViewById(R.id.headerText)).getText().toString());
        clickItem(grid, 0);
        FragmentActivity institute = (FragmentActivity) open(next(InstituteDetailsActivity.class));
        RecyclerView sections = find(institute.getWindow().getDecorView(), RecyclerView.class);
        Host.idleUntil(() -> sections.getAdapter() != null);
        // header, Mathematics, Physics, Chemistry (taught by Anna, Ben), tutors, footer with the description
        assertEquals(6, sections.getAdapter().getItemCount());
        assertShows(row(sections, 5), "Evening and weekend classes in mathematics and the sciences.");

        Fragment playbox = new InstituteDetailPlayBoxFragment();
        playbox.setArguments(institute.getSupportFragmentManager().findFragmentById(R.id.container).getArguments());
        institute.getSupportFragmentManager().beginTransaction().replace(R.id.container, playbox).commitNow();
        AdapterView<?> courses = find(playbox.getView(), AdapterView.class);
        Host.idleUntil(() -> courses.getAdapter() != null);
        assertEquals(5, count(courses));   // all but English
    }

    @Test
    public void seeAllGoesThroughBothFilterLayers() throws Exception {
        HomeActivity home = home(HomeActivity.Page.FEATURED);
        RecyclerView sections = find(tab(home, FeaturedFragment.class).getView(), RecyclerView.class);
        Host.idleUntil(() -> sections.getAdapter() != null);
        SectionRowView level = find(row(sections, 5), SectionRowView.class);
        assertShows(level, "Upper secondary");
        level.findViewById(R.id.text_see_all).performClick();
        Activity layer2 = open(next(FilterLayer2Activity.class));
        RecyclerView subjects = find(layer2.getWindow().getDecorView(), RecyclerView.class);
        Host.idleUntil(() -> subjects.getAdapter() != null);
        // upper secondary courses of Mathematics, Physics, English, Chemistry
        assertEquals(4, subjects.getAdapter().getItemCount());
        SectionRowView physics = find(row(subjects, 1), SectionRowView.class);
        assertShows(physics, "Physics");
        physics.findViewById(R.id.text_see_all).performClick();
        Intent intent = next(FilterLayer3Activity.class);
        Activity layer3 = open(intent);
        AdapterView<?> courses = find(layer3.getWindow().getDecorView(), AdapterView.class);
        Host.idleUntil(() -> courses.getAdapter() != null);
        assertShows(layer3, "Upper secondary / Physics");
        assertEquals(1, count(courses));  // 103
        assertShows(layer3, "Mechanics and Motion");
        // a store grid has nothing to remove: a long press offers no removal
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        List<View> cells = new ArrayList<>();
        collect(courses, v -> v.getTag() instanceof MediaGridAdapter.ViewHolder, cells);
        cells.get(0).performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sectionRowsAndHighlightsOpenTheirScreens() throws Exception {
        HomeActivity home = home(HomeActivity.Page.FEATURED);
        View tab = tab(home, FeaturedFragment.class).getView();
        RecyclerView sections = find(tab, RecyclerView.class);
        Host.idleUntil(() -> sections.getAdapter() != null);
        RecyclerView courses = find(row(sections, 1), RecyclerView.class);
        row(courses, 0).performClick();
        assertEquals("102", next(CourseDetailsActivity.class).getStringExtra("EXTRA_ID"));
        row(find(row(sections, 2), RecyclerView.class), 1).performClick();
        assertEquals(2, next(TutorDetailsActivity.class).getLongExtra("EXTRA_TUTOR", 0));
        row(find(row(sections, 3), RecyclerView.class), 2).performClick();
        assertEquals("3", next(SubjectDetailsActivity.class).getStringExtra("EXTRA_ID"));
        row(find(row(sections, 4), RecyclerView.class), 1).performClick();
        assertEquals(2, next(InstituteDetailsActivity.class).getLongExtra("EXTRA_INSTITUTE", 0));
        // status 3 is not out yet
        row(find(row(sections, 5), RecyclerView.class), 0).performClick();
        assertEquals(home.getString(R.string.toast_comingsoon), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // rows that are not "more" show no see-all
        assertEquals(View.GONE, row(sections, 1).findViewById(R.id.text_see_all).getVisibility());

        ViewPager pager = find(row(sections, 0), ViewPager.class);
        Class<?>[] screens = {null, CourseDetailsActivity.class, null, TutorDetailsActivity.class, null, InstituteDetailsActivity.class};
        for (int i = 0; i < pager.getChildCount(); i++) {
            Highlight h = (Highlight) pager.getChildAt(i).getTag();
            pager.getChildAt(i).performClick();
            assertEquals(screens[h.getType()].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void topCoursesListsFreeAndPaidMostOwnedFirst() throws Exception {
        for (String m : new String[] {"top1@example.com", "top2@example.com", "top3@example.com"})
            Host.member(m).courses.add("106");
        HomeActivity home = home(HomeActivity.Page.TOP_CONTENT);
        View tab = tab(home, TopFragment.class).getView();
        RecyclerView grid = find(tab, RecyclerView.class);
        Host.idleUntil(() -> grid.getAdapter() != null);
        // free: 101 and 104; 107 (status 3) is not listed
        assertEquals(2, grid.getAdapter().getItemCount());
        tab.findViewById(R.id.button_top_paid).performClick();
        assertEquals(4, grid.getAdapter().getItemCount());
        Host.idle(300);
        assertShows(row(grid, 0), "Organic Chemistry Starter");
        row(grid, 0).performClick();
        assertEquals("106", next(CourseDetailsActivity.class).getStringExtra("EXTRA_ID"));
    }

    @Test
    public void featuredGridAndCampaignTab() throws Exception {
        HomeActivity home = home(HomeActivity.Page.FEATURED);
        Fragment playbox = new FeaturedFragmentPlayBox();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, playbox).commitNow();
        AdapterView<?> grid = find(playbox.getView(), AdapterView.class);
        Host.idleUntil(() -> grid.getAdapter() != null);
        assertEquals(5, count(grid));   // the featured courses
        assertEquals(store.highlights.size() * 32, find(playbox.getView(), ViewPager.class).getAdapter().getCount());
        clickItem(grid, 2);
        assertEquals("103", next(CourseDetailsActivity.class).getStringExtra("EXTRA_ID"));

        Fragment campaign = new CampaignFragment();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container, campaign).commitNow();
        Host.idle(200);
        AdapterView<?> empty = find(campaign.getView(), AdapterView.class);
        assertEquals(0, count(empty));
        assertTrue(campaign.getView().findViewById(R.id.imageCover).isShown());
    }

    @Test
    public void homeSearchShowsCourseAndPracticeMatches() throws Exception {
        HomeActivity home = home(HomeActivity.Page.FEATURED);
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.action_search));
        search.setQuery("anna", true);
        SearchResultActivity result = (SearchResultActivity) open(next(SearchResultActivity.class));
        AdapterView<?> grid = find(result.getWindow().getDecorView(), AdapterView.class);
        Host.idleUntil(() -> grid.getAdapter() != null);
        assertShows(result, "ANNA", "Algebra Basics", "Calculus for Beginners");
        assertEquals(3, count(grid));   // Anna's 101, 102, 107
        result.findViewById(R.id.image_tab_practice).performClick();
        Host.idle(200);
        assertEquals(1, count(grid));
        assertShows(result, "Linear Equations Drill");

        SearchResultActivity none = (SearchResultActivity) open(new Intent(home, SearchResultActivity.class).putExtra("EXTRA_QUERY", "zebra"));
        Host.idleUntil(() -> shows(none, "No courses"));
        assertEquals(0, count(find(none.getWindow().getDecorView(), AdapterView.class)));
    }

    @Test
    public void courseFilterScreenShowsItsExtras() throws Exception {
        Host.member("filter@example.com");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseFilterActivity.class)
                .putExtra("EXTRA_ID", "101").putExtra("EXTRA_NAME", "Algebra Basics");
        Activity filter = open(intent);
        Host.idle(500);
        assertShows(filter, "Algebra Basics");
    }

    // ---- error paths

    @Test
    public void unknownItemsAndFiltersToastTheBackendsMessage() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), TutorDetailsActivity.class).putExtra("EXTRA_TUTOR", 99L));
        Host.idleUntil(() -> "This tutor could not be found.".equals(ShadowToast.getTextOfLatestToast()));
        SubjectDetailsActivity.start(host(), "99", "Nothing", null, MediaGridAdapter.GridContentType.COURSE);
        open(next(SubjectDetailsActivity.class));
        Host.idleUntil(() -> "This subject could not be found.".equals(ShadowToast.getTextOfLatestToast()));
        FilterLayer2Activity.start(host(), Config.Page.FEATURED, "colour", "1", "Colours");
        open(next(FilterLayer2Activity.class));
        Host.idleUntil(() -> "Unknown filter: colour".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- helpers

    HomeActivity home(HomeActivity.Page page) throws Exception {
        HomeActivity.start(host(), page);
        HomeActivity home = (HomeActivity) open(next(HomeActivity.class));
        Host.idle(200);
        return home;
    }

    /** An activity to start others from, as the app's screens do. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent next(Class<?> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Fragment> T tab(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof StoreFragment)
                for (Fragment page : f.getChildFragmentManager().getFragments())
                    if (type.isInstance(page)) return type.cast(page);
        throw new AssertionError("no " + type.getSimpleName());
    }

    static <T> T find(View root, Class<T> type) {
        List<View> all = new ArrayList<>();
        collect(root, v -> type.isInstance(v), all);
        if (all.isEmpty()) throw new AssertionError("no " + type.getSimpleName());
        return type.cast(all.get(0));
    }

    static void collect(View v, Predicate<View> p, List<View> into) {
        if (p.test(v)) into.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), p, into);
    }

    static void assertShows(Activity a, String... texts) {
        assertShows(a.getWindow().getDecorView(), texts);
    }

    static void assertShows(View root, String... texts) {
        List<View> all = new ArrayList<>();
        collect(root, v -> v instanceof TextView && v.isShown(), all);
        List<String> shown = new ArrayList<>();
        for (View v : all) shown.add(((TextView) v).getText().toString());
        for (String text : texts) assertTrue(text + " not in " + shown, shown.contains(text));
    }

    static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    static boolean shows(View root, String text) {
        List<View> hits = new ArrayList<>();
        collect(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text), hits);
        return !hits.isEmpty();
    }

    /** The laid-out view of an adapter position, scrolled into place. */
    static View row(RecyclerView rv, int position) throws Exception {
        rv.scrollToPosition(position);
        Host.idle(200);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Item count of a grid's own adapter, without its header cells. */
    static int count(AdapterView<?> grid) {
        return grid.getAdapter().getCount() - first(grid);
    }

    static int first(AdapterView<?> grid) {
        ListAdapter a = (ListAdapter) grid.getAdapter();
        int i = 0;
        while (i < a.getCount() && a.getItemViewType(i) == AdapterView.ITEM_VIEW_TYPE_IGNORE) i++;
        return i;
    }

    /** Clicks the grid's item (not counting header cells) as a tap on its cell does. */
    static void clickItem(AdapterView<?> grid, int item) {
        int position = first(grid) + item;
        View cell = ((ListAdapter) grid.getAdapter()).getView(position, null, (ViewGroup) grid);
        grid.performItemClick(cell, position, 0);
    }

    static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
