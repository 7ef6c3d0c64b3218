/*
 * Shows the signed-in user's library as a grid of owned courses under a header that holds the
 * profile, two tabs and filter spinners. loadLibrary asks the server for the library with the
 * account token. parseCourses copies the items of the response field into courses, and
 * setupAdapter posts the grid setup to the UI thread. Otto bus events drive tab changes, login,
 * profile and reloads, and onClick switches between the course view and the profile view.
 * onCreateView must run first, because every other method here uses views that initViews looks up.
 */
package com.zaltefen.education.library;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.education.store.course.CourseDetailsActivity.Mode;
import com.zaltefen.event.LibraryChangeEvent;
import com.zaltefen.event.LibraryNavigateEvent;
import com.zaltefen.event.LoginEvent;
import com.zaltefen.event.ProfileEvent;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFacebookFragment;
import com.zaltefen.model.Account;
import com.zaltefen.model.Course;
import com.zaltefen.model.Library;
import com.zaltefen.model.Practice;
import com.zaltefen.model.Profile;
import com.zaltefen.model.ScanFutureResult;
import com.zaltefen.response.LibraryResponse;
import com.zaltefen.view.HeaderGridView;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.LoginButton;
import com.soundcloud.android.crop.Crop;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LibraryFragment extends BaseFacebookFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        LibraryMyCourseAdapter.LibraryMyCourseAdapterListener {

    private View rootView;
    HeaderGridView gridView;
    /**
     * Latest library reply, null until set. parseCourses, bindScanFutureResult and the bus
     * producer read it.
     */
    LibraryResponse response;
    /**
     * Replaced by each ProfileEvent that carries a profile.
     */
    Profile profile;

    private TextView noCourseText;
    private TextView noPracticeText;
    private TextView noScanFutureText;

    private View headerView;
    private LinearLayout profileContainer;
    private LinearLayout facebookSection;

    FrameLayout courseTab;
    private FrameLayout buffetTab;
    private TextView countText;
    private CircleImageView profileImage;
    private TextView nameText;
    private TextView schoolText;
    private TextView scanFutureResultText;
    private TextView personalityText;
    private TextView facultiesText;
    private TextView friendResultText;
    private TextView loginFacebookText;
    private Spinner statusSpinner;
    private Spinner subjectSpinner;
    private ImageView personalityImage;
    private Button facultiesButton;
    private LoginButton facebookLoginButton;
    private TextView editProfileText;
    TextView courseTabText;
    private TextView buffetTabText;
    private LinearLayout libraryInfoSection;
    private View frameLine;

    ImageView notLoginImage;
    LinearLayout editProfileButton;

    /**
     * Owned courses from the latest response; parseCourses rebuilds it and setupFilter reads
     * subject names from it.
     */
    ArrayList<Course> courses = new ArrayList<Course>();
    private ArrayList<Course> courseBuffer = new ArrayList<Course>();
    LibraryMyCourseAdapter myCourseAdapter;

    /**
     * Shared by the edit-profile button and the not-logged-in image.
     */
    View.OnClickListener clickListener = new LibraryAccountClickListener(this);

    /**
     * Must run after rootView is inflated. Header widgets are looked up in the separately inflated
     * header, and grid-level widgets in rootView.
     */
    private void initViews() {
        gridView = (HeaderGridView) rootView.findViewById(R.id.headerGridView);
        noCourseText = (TextView) rootView.findViewById(R.id.text_no_course);
        noPracticeText = (TextView) rootView.findViewById(R.id.text_no_practice);
        noScanFutureText = (TextView) rootView.findViewById(R.id.text_no_scan_future);

        // Inflated with no parent; it is shown only through addHeaderView below.
        headerView = View.inflate(getActivity(), R.layout.fragment_library_header, null);
        profileImage = (CircleImageView) headerView.findViewById(R.id.image_course);
        frameLine = headerView.findViewById(R.id.frame_line);
        nameText = (TextView) headerView.findViewById(R.id.text_name);
        schoolText = (TextView) headerView.findViewById(R.id.text_school);

        countText = (TextView) headerView.findViewById(R.id.text_count);
        courseTab = (FrameLayout) headerView.findViewById(R.id.image_tab_course);
        buffetTab = (FrameLayout) headerView.findViewById(R.id.image_tab_buffet);
        editProfileText = (TextView) headerView.findViewById(R.id.edit_profile_btn);
        courseTabText = (TextView) headerView.findViewById(R.id.txt_image_tab_course);
        buffetTabText = (TextView) headerView.findViewById(R.id.txt_image_tab_buffet);
        statusSpinner = (Spinner) headerView.findViewById(R.id.spinner_status);
        subjectSpinner = (Spinner) headerView.findViewById(R.id.spinner_subject);
        editProfileButton = (LinearLayout) headerView.findViewById(R.id.linear_edit_profile_btn);
        editProfileButton.setOnClickListener(clickListener);

        libraryInfoSection = (LinearLayout) headerView.findViewById(R.id.library_info_section);
        profileContainer = (LinearLayout) headerView.findViewById(R.id.profile_container);
        facebookSection = (LinearLayout) headerView.findViewById(R.id.facebook_section);
        scanFutureResultText = (TextView) headerView
                .findViewById(R.id.text_profile_my_scan_future_result);
        personalityText = (TextView) headerView.findViewById(R.id.text_profile_your_personality);
        facultiesText = (TextView) headerView.findViewById(R.id.text_profile_proper_faculties);
        friendResultText = (TextView) headerView.findViewById(R.id.text_profile_my_friend_result);
        loginFacebookText = (TextView) headerView
                .findViewById(R.id.text_profile_login_facebook_to_see_friends);
        personalityImage = (ImageView) headerView.findViewById(R.id.image_profile_personality);
        facultiesButton = (Button) headerView.findViewById(R.id.button_profile_faculties);
        facebookLoginButton = (LoginButton) headerView.findViewById(R.id.loginButton);
        notLoginImage = (ImageView) rootView.findViewById(R.id.not_login);

        gridView.addHeaderView(headerView);
        gridView.setOnItemClickListener(this);
        courseTab.setOnClickListener(this);
        buffetTab.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        noCourseText.setTypeface(App.typefaceHelvethaica);
        editProfileText.setTypeface(App.typefaceHelvethaica);
        courseTabText.setTypeface(App.typefaceHelvethaica);
        buffetTabText.setTypeface(App.typefaceHelvethaica);
        nameText.setTypeface(App.typefaceHelvethaica);
        schoolText.setTypeface(App.typefaceHelvethaica);
        countText.setTypeface(App.typefaceHelvethaica);
        scanFutureResultText.setTypeface(App.typefaceHelvethaica);
        personalityText.setTypeface(App.typefaceHelvethaica);
        facultiesText.setTypeface(App.typefaceHelvethaica);
        friendResultText.setTypeface(App.typefaceHelvethaica);
        loginFacebookText.setTypeface(App.typefaceHelvethaica);
        facultiesButton.setTypeface(App.typefaceHelvethaica);
        // Starts with the course tab styled as selected.
        updateTabs(courseTab);
    }

    /**
     * Only restyles the two tabs. Any other view, such as profileImage, leaves the styling
     * unchanged.
     */
    private void updateTabs(View v) {
        if (v == courseTab) {
            courseTab.setBackgroundResource(R.drawable.shape_fill_green);
            courseTabText.setTextColor(getResources().getColor(R.color.white));
            buffetTab.setBackgroundResource(R.drawable.button_menu_library_page);
            buffetTabText.setTextColor(getResources().getColor(R.color.gray));

        } else if (v == buffetTab) {
            courseTab.setBackgroundResource(R.drawable.button_menu_library_page);
            courseTabText.setTextColor(getResources().getColor(R.color.gray));
            buffetTab.setBackgroundResource(R.drawable.shape_fill_green);
            buffetTabText.setTextColor(getResources().getColor(R.color.white));

        }
    }

    /**
     * The listener goes to LibraryLoadHandler together with this fragment; onLoginEvent and
     * onResume pass null.
     */
    void loadLibrary(LibraryLoadListener listener) {
        getClient().get(activity, Url.v3library(Account.getToken()), new LibraryLoadHandler(this, listener));

    }

    final void parseCourses() {
        // Cleared first so that a reload replaces the list instead of appending to it.
        courses.clear();
        if (response != null) {
            // One course per library item, its content, in reply order; with no response the list
            // stays empty.
            for ( int i = 0; i < response.getLibraryItems().size(); i++) {
                courses.add(response.getLibraryItems().get(i).getContent());
            }
        }
    }

    final void setupAdapter() {
        // A detached fragment has no activity to post to, so the setup is dropped.
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Views may only be touched on the UI thread, so the setup is posted there rather than run
        // on the calling thread.
        getActivity().runOnUiThread(new LibraryAdapterSetupTask(this));
    }

    /**
     * The subject dropdown lists "All Subjects" and the subjects of the owned courses; a choice
     * filters the grid through myCourseAdapter.
     */
    final void setupFilter() {
        ArrayList<String> subjects = new ArrayList<String>();
        subjects.add("All Subjects");
        // Names are added in first-seen order without duplicates. For example, courses in Math,
        // Physics and Math give [All Subjects, Math, Physics].
        for (Course course : courses) {
            if (!subjects.contains(course.getSubject().getName())) {
                subjects.add(course.getSubject().getName());
            }
        }
        subjectSpinner.setAdapter(new FilterAdapter(activity, subjects));
        subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The status is fixed to "All Status" here, and myCourseAdapter must already be
                // set when a selection arrives.
                myCourseAdapter.filterCourses((String) parent.getItemAtPosition(position), "All Status");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void bindProfile() {
        // Reads getProfile() into a local, which shadows the profile field.
        Profile profile = getProfile();
        getImageLoader().displayImage(profile.getImage(), profileImage, App.loadingOptions);
        nameText.setText(profile.getFullName());
        // The school line is filled with the profile's email.
        schoolText.setText(profile.getEmail());

        profileImage.setVisibility(View.VISIBLE);
    }

    /**
     * noPracticeText is hidden in both cases, and the divider line shows only when the adapter has
     * rows.
     */
    final void updateEmptyView() {
        if (myCourseAdapter.getCount() == 0) {
            noCourseText.setVisibility(View.VISIBLE);
            noPracticeText.setVisibility(View.GONE);
            frameLine.setVisibility(View.GONE);
        } else {
            noCourseText.setVisibility(View.GONE);
            noPracticeText.setVisibility(View.GONE);
            frameLine.setVisibility(View.VISIBLE);
        }
    }

    final void bindScanFutureResult() {
        // Before the first load (a page asked for just after log-in) there is nothing yet; the load binds it.
        if (response == null) return;
        final ScanFutureResult scanFutureResult = response.getScanFutureResult();
        // The listener is attached even when the result is null, and receives that null.
        facultiesButton.setOnClickListener(new LibraryFacultiesClickListener(this, scanFutureResult));

        if (scanFutureResult != null) {
            // The faculty count goes into the label; for example, 3 faculties give "3 คณะ >".
            facultiesButton.setText(String.format("%d คณะ >", scanFutureResult.getFacultyList()
                    .size()));
            // The personality number picks the drawable through getCharacterDrawable.
            personalityImage.setImageDrawable(getCharacterDrawable(scanFutureResult
                    .getPersonality().getNumber()));
            noScanFutureText.setVisibility(View.GONE);
        } else {
            noScanFutureText.setVisibility(View.VISIBLE);
        }
        // The filled profile part is shown; the course tab hides it again.
        profileContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the two views that bindScanFutureResult shows.
     */
    private void hideProfileSection() {
        profileContainer.setVisibility(View.GONE);
        noScanFutureText.setVisibility(View.GONE);
    }

    private void startImageCrop() {
        // The picker is started from the host activity, so its result is delivered to the
        // activity.
        Crop.pickImage(getActivity());
    }

    /**
     * Views are built before the bus registration, because subscribers and the produced response
     * touch them. Registration is undone in onDestroyView, so a view made again registers once.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_library, container, false);

        initViews();

        sendAnalytic("mylibrary");
        // Registered after initViews, because a produced response or an event may reach the
        // subscribers at once.
        getBus().register(this);
        return rootView;

    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view is torn down, so no event reaches views that are being
        // released.
        getBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onFacebookCallback(Session session, SessionState state, Exception exception) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only grid rows carry a LibraryMyCourseAdapter.ViewHolder tag. The header is never tagged
        // here, so clicks on it do nothing.
        if (view.getTag() != null) {
            Course course = ((LibraryMyCourseAdapter.ViewHolder) view.getTag()).course;
            // Opens the course in MARKET mode, passing its id, name and image.
            CourseDetailsActivity.startWithMode(getActivity(), course.getId(), course.getName(),
                    course.getImage(), CourseDetailsActivity.Mode.MARKET);
        }

    }

    @Override
    public void onRemove(final Course course, Practice practice, Library library) {
        String url = null;
        if (course != null) {
            url = Url.myLibraryRemoveCourse(Account.getToken(), library.getId());
        } else if (practice != null) {
            url = Url.v2removePractice(Account.getToken(), getUuid(), String.valueOf(practice.getId()));
        } else {
            throw new IllegalArgumentException(
                    "Courses and practices cannot both be null at the same time");
        }

        // The handler gets the course, which is null when a practice is removed.
        getClient().get(activity, url, new LibraryRemoveHandler(this, course));

    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            // Restyling runs for every view. profileImage matches neither tab, so its styling is
            // left alone.
            updateTabs(view);
            if (view == courseTab) {
                // The course tab rebuilds the grid, hides the profile part and hides the status
                // spinner.
                setupAdapter();
                hideProfileSection();
                statusSpinner.setVisibility(View.GONE);
            } else if (view == buffetTab) {
                noCourseText.setVisibility(View.GONE);
                // The buffet tab does not show the status spinner again.
                bindScanFutureResult();
            } else if (view == profileImage) {
                startImageCrop();
            }
        }
    }

    @Subscribe
    public void onLibraryNavigateEvent(LibraryNavigateEvent event) {
        // Goes through onClick, so the tab styling and the content match a tap. Other pages are
        // ignored.
        HomeActivity.Page page = event.getPage();
        if (page == HomeActivity.Page.LIBRARY_COURSES) {
            onClick(courseTab);
        } else if (page == HomeActivity.Page.PROFILE) {
            onClick(buffetTab);
        }
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        if (event.isLoggedIn()) {
            // Reloads on every login, then shows the grid.
            loadLibrary(null);
            gridView.setVisibility(View.VISIBLE);
            notLoginImage.setVisibility(View.GONE);
        } else {
            // On logout the grid and the empty texts are hidden, and the not-logged-in image is
            // shown with the shared listener.
            gridView.setVisibility(View.GONE);
            noPracticeText.setVisibility(View.GONE);
            noCourseText.setVisibility(View.GONE);
            notLoginImage.setVisibility(View.VISIBLE);
            notLoginImage.setOnClickListener(clickListener);
        }
    }

    @Subscribe
    public void onProfileEvent(ProfileEvent event) {
        // Events without a profile are ignored, so the last profile stays bound.
        if (event.getProfile() != null) {
            profile = event.getProfile();
            bindProfile();
        }
    }

    @Subscribe
    public void onLibraryChange(LibraryChangeEvent event) {
        // Each change triggers a full reload; the listener receives the event that caused it.
        loadLibrary(new LibraryChangeReloadListener(this, event));
    }

    /**
     * Otto calls this when a subscriber to LibraryResponse registers, so it gets the current reply
     * at once; Otto does not dispatch a null result.
     */
    @Produce
    public LibraryResponse produceLibraryResponse() {
        return response;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged in, the library loads only when there is no response yet, and later resumes
        // keep the existing one. When logged out, the grid is hidden and the not-logged-in image
        // is shown.
        if (response == null && Account.isLogin()) {
            loadLibrary(null);
            notLoginImage.setVisibility(View.GONE);
        } else if (!Account.isLogin()) {
            gridView.setVisibility(View.GONE);
            notLoginImage.setVisibility(View.VISIBLE);
            notLoginImage.setOnClickListener(clickListener);
        }
        Log.d("Page", "LIBRARY_COURSES");
        // Every resume records this page as the start page.
        Config.startPage = HomeActivity.Page.LIBRARY_COURSES;
    }
}
