/*
 * Shows a course page built from a header and footer wrapped around an ExpandableListView.
 * onCreate reads the id, name, cover and mode extras, sets the title, finds the views, then starts
 * two HTTP requests and fills the header from the extras. The details request only reports a
 * non-success status. The related-items request fills the footer's course and practice rows.
 * onClick compares the clicked view with the three share icons, shares the course by Facebook,
 * Twitter or email and logs an analytics event. onResume reloads details on every resume after the
 * first, tracked by firstLoad, and onPause closes any open Facebook session.
 */
package com.zaltefen.education.store.course;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFacebookActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.Course;
import com.zaltefen.response.CourseFilterResponse;
import com.zaltefen.response.RelatedCourseResponse;
import com.zaltefen.view.ExpandableTextView;
import com.zaltefen.view.StoreRowView;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import de.hdodenhof.circleimageview.CircleImageView;

import org.apache.http.Header;

public class CourseFilterActivity extends BaseFacebookActivity implements View.OnClickListener {

    View headerView;
    View footerView;
    StoreRowView relatedCourseRow;
    StoreRowView relatedPracticeRow;

    String courseId;
    String courseTitle;
    String coverUrl;

    /**
     * onCreate already loads details, so the first onResume skips the reload; later resumes, such
     * as returning from another screen, reload.
     */
    boolean firstLoad = true;

    public enum Mode {
        MARKET,
        LIBRARY,
        RESULT
    }

    private Course course;
    private Mode mode = Mode.MARKET;

    ImageView courseImage;
    ImageView facebookShare;
    ImageView twitterShare;
    ImageView emailShare;
    CircleImageView tutorImage;
    Button getButton;
    TextView tutorName;
    TextView tutorInstitute;
    TextView courseName;
    ExpandableTextView courseDescription;
    TextView courseDescriptionHeader;
    TextView courseCreate;
    TextView courseUpdate;
    TextView courseAccess;

    TextView outlineHeader;
    View outlineLine;
    LinearLayout outlineHeaderGroup;
    LinearLayout tutorPanel;

    TextView courseOutlineText;
    ExpandableListView outlineList;

    /**
     * Cover and title are drawn only when their extras were given. The three date and access lines
     * are formatted with an empty string, so they show their labels with a blank value.
     */
    private void bindHeader() {

        if (coverUrl != null) {

            getImageLoader().displayImage(coverUrl, courseImage, App.loadingOptions);
        }

        if (courseTitle != null) {

            courseName.setText(courseTitle);
        }

        courseCreate.setText(String.format(getString(R.string.course_create), ""));
        courseUpdate.setText(String.format(getString(R.string.course_update), ""));
        courseAccess.setText(String.format(getString(R.string.course_access), ""));
    }

    /**
     * Each footer row receives its list serialized back to JSON with Gson, gets no see-all mode
     * and uses the same light green header color.
     */
    final void showRelatedCourses(RelatedCourseResponse response) {

        // Show Related Course
        relatedCourseRow.bind(this,
                StoreRowView.ContentType.COURSE,
                R.drawable.icon_course,
                getString(R.string.relate_course),
                new Gson().toJson(response.getCourses()),
                StoreRowView.SeeAllMode.NONE);

        relatedCourseRow.setHeaderColor(getResources().getColor(R.color.AISLisghtGreen));

        // Show Related Practice
        relatedPracticeRow.bind(this,
                StoreRowView.ContentType.PRACTICE,
                R.drawable.icon_prac,
                getString(R.string.relate_practice),
                new Gson().toJson(response.getPractices()),
                StoreRowView.SeeAllMode.NONE);

        relatedPracticeRow.setHeaderColor(getResources().getColor(R.color.AISLisghtGreen));
    }

    private void readIntentExtras() {

        Intent intent = getIntent();
        courseId = intent.getStringExtra("EXTRA_ID");
        courseTitle = intent.getStringExtra("EXTRA_NAME");
        coverUrl = intent.getStringExtra("EXTRA_COVER");

        // getSerializableExtra returns null when EXTRA_MODE is absent, so this replaces the MARKET
        // default with null in that case.
        mode = (Mode) getIntent().getSerializableExtra("EXTRA_MODE");
    }

    /**
     * headerView and footerView must already be inflated, because this attaches them to the list
     * and looks up every header and footer view inside them.
     */
    private void initViews() {

        outlineList = (ExpandableListView) findViewById(R.id.expandable_outline);
        outlineList.addHeaderView(headerView);
        outlineList.addFooterView(footerView);

        Typeface face = fontHelvethaicamonx();

        relatedCourseRow = (StoreRowView) footerView.findViewById(R.id.storeRowRelatedCourse);
        relatedPracticeRow = (StoreRowView) footerView.findViewById(R.id.storeRowRelatedPractice);

        courseImage = (ImageView) headerView.findViewById(R.id.course_image);
        facebookShare = (ImageView) headerView.findViewById(R.id.share_facebook);
        twitterShare = (ImageView) headerView.findViewById(R.id.share_twitter);
        emailShare = (ImageView) headerView.findViewById(R.id.share_email);
        tutorImage = (CircleImageView) headerView.findViewById(R.id.tutor_image);
        getButton = (Button) headerView.findViewById(R.id.get_button);
        tutorName = (TextView) headerView.findViewById(R.id.tutor_name);
        tutorInstitute = (TextView) headerView.findViewById(R.id.tutor_institute);
        courseName = (TextView) headerView.findViewById(R.id.course_name);
        courseDescription = (ExpandableTextView) headerView.findViewById(R.id.course_description);
        courseDescriptionHeader = (TextView) headerView.findViewById(R.id.course_description_header);
        courseCreate = (TextView) headerView.findViewById(R.id.course_create);
        courseUpdate = (TextView) headerView.findViewById(R.id.course_update);
        courseAccess = (TextView) headerView.findViewById(R.id.course_access);
        outlineHeader = (TextView) headerView.findViewById(R.id.course_outline_header);
        // Uses the same id as outlineHeader, so both fields refer to one TextView.
        courseOutlineText = (TextView) headerView.findViewById(R.id.course_outline_header);
        outlineLine = headerView.findViewById(R.id.line_outline);
        outlineHeaderGroup = (LinearLayout) headerView.findViewById(R.id.course_outline_header_group);
        tutorPanel = (LinearLayout) headerView.findViewById(R.id.tutor_panal);

        tutorName.setTypeface(face);
        tutorInstitute.setTypeface(face);
        courseName.setTypeface(face);
        courseDescription.setTypeface(face);
        courseDescriptionHeader.setTypeface(face);
        courseCreate.setTypeface(face);
        courseUpdate.setTypeface(face);
        courseAccess.setTypeface(face);
        outlineHeader.setTypeface(face);
        getButton.setTypeface(face);
        courseOutlineText.setTypeface(face);

        // Only the tutor panel gets this activity as its click listener here.
        tutorPanel.setOnClickListener(this);
    }

    private void loadCourseDetails() {

        // Logged-in users request Url.Filter with the course id and "0"; everyone else requests
        // Url.courseDetail.
        String url = Account.isLogin() ? Url.Filter(courseId, "0") : Url.courseDetail(courseId);

        getClient().get(this, url, new BaseJsonHttpResponseHandler<CourseFilterResponse>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, CourseFilterResponse response) {

                handleSuccess(statusCode, headers, rawJsonData, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, CourseFilterResponse response) {

                handleFailure(statusCode, headers, e, rawJsonData, response);
            }

            // The library calls this to turn the raw body into the typed response handed to
            // onSuccess or onFailure; isFailure is ignored, so error bodies are parsed with the
            // same class.
            @Override
            protected CourseFilterResponse parseResponse(String rawJsonData, boolean isFailure) {

                return parseCourseFilterResponse(rawJsonData, isFailure);
            }

            protected CourseFilterResponse parseCourseFilterResponse(String rawJson, boolean isFailure) {

                return new Gson().fromJson(rawJson, CourseFilterResponse.class);
            }


            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, CourseFilterResponse response) {

                // Only a non-success status is acted on, by toasting its message; a successful
                // response is not read further here.
                if (!response.isSuccess()) {

                    toast(response.getStatusMessage());
                }
            }

            // A transport failure on the details request shows nothing to the user.
            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, CourseFilterResponse response) {

            }
        });
    }

    private void loadRelatedCourses() {

        getClient().get(this, Url.relatedCourse(this.courseId), new BaseJsonHttpResponseHandler<RelatedCourseResponse>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, RelatedCourseResponse response) {

                handleSuccess(statusCode, headers, rawJsonData, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, String rawJsonData, RelatedCourseResponse response) {

                handleFailure(statusCode, headers, e, rawJsonData, response);
            }

            @Override
            protected RelatedCourseResponse parseResponse(String rawJsonData, boolean isFailure) {

                return parseRelatedCourseResponse(rawJsonData, isFailure);
            }

            protected RelatedCourseResponse parseRelatedCourseResponse(String rawJson, boolean isFailure) {

                return new Gson().fromJson(rawJson, RelatedCourseResponse.class);
            }


            public void handleSuccess(int statusCode, Header[] headers, String rawJsonResponse, RelatedCourseResponse response) {

                // Success fills both footer rows; a non-success status toasts the server's message
                // instead.
                if (response.isSuccess()) {

                    showRelatedCourses(response);

                }else {

                    toast(response.getStatusMessage());
                }
            }

            public void handleFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RelatedCourseResponse response) {

                // A transport failure toasts the exception message.
                toast(throwable.getMessage());
            }
        });
    }

    private void openFacebookSession() {

        // Passing true allows the Facebook login UI to appear. The callback runs on session state
        // changes, and sharing starts only once the session is open.
        Session.openActiveSession(this, true, new Session.StatusCallback() {

            // callback when session changes state
            @Override
            public void call(Session session, SessionState state, Exception exception) {

                if (session != null && session.isOpened()) {

                    shareToFacebook();
                }
            }
        });
    }

    /**
     * Builds the share dialog from the course's image, name, info and description, and links to
     * the app_link string.
     */
    final void shareToFacebook() {

        new FacebookDialog.ShareDialogBuilder(this)
                .setPicture(this.course.getImage())
                .setName(this.course.getName())
                .setCaption(this.course.getInfo())
                .setDescription(this.course.getDesc())
                .setLink(getString(R.string.app_link))
                .build()
                .present();
    }

    @Override
    public void onClick(View view) {

        // Views are matched by identity. Each branch starts the share and then logs an analytics
        // event with the course's long id; for Facebook the event is sent before the login
        // callback shares anything.
        if (view == facebookShare) {

            openFacebookSession();
            sendEvent(R.string.analytic_cate_share,
                    R.string.analytic_action_course,
                    R.string.analytic_labal_facebook,
                    this.course.getLongId());

        }else
        if (view == twitterShare) {

            // For a course named "Algebra" the tweet reads "Algebra", a space, the app link, two
            // spaces, then "via @example_account".
            tweet(String.format("%s %s  via @example_account", this.course.getName(), getString(R.string.app_link)));
            sendEvent(R.string.analytic_cate_share,
                    R.string.analytic_action_course,
                    R.string.analytic_labal_twitter,
                    this.course.getLongId());

        }else
        if (view == emailShare) {

            // The email subject is the course name, and the body is the description, a blank line,
            // then the app link.
            shareEmail(this.course.getName(), String.format("%s\n\n%s", this.course.getDesc(), getString(R.string.app_link)));
            sendEvent(R.string.analytic_cate_share,
                    R.string.analytic_action_course,
                    R.string.analytic_labal_email,
                    this.course.getLongId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);

        // Inflated with no parent because initViews attaches them to the list as header and
        // footer.
        headerView = getLayoutInflater().inflate(R.layout.header_course_details, null);
        footerView = getLayoutInflater().inflate(R.layout.footer_course_details, null);

        // Passing null still marks the views clickable, so taps on the header and footer are
        // consumed there instead of acting as list item clicks.
        headerView.setOnClickListener(null);
        footerView.setOnClickListener(null);

        // Extras must be read first: the action bar needs courseTitle and both requests need
        // courseId.
        readIntentExtras();

        setupActionBar(courseTitle);

        initViews();

        loadCourseDetails();

        loadRelatedCourses();
        // Runs after initViews has found the header views; the two requests answer asynchronously,
        // so their order relative to this call does not matter.
        bindHeader();

        sendPage("course/filter");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the session on pause means the next Facebook share opens a new session through
        // openFacebookSession.
        Session session = Session.getActiveSession();

        if (session != null && session.isOpened()) {

            session.close();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (!firstLoad) {

            loadCourseDetails();
        }

        firstLoad = false;
    }
}
