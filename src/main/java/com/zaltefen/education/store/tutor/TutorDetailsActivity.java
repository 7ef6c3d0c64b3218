package com.zaltefen.education.store.tutor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Course;
import com.zaltefen.model.Tutor;
import com.zaltefen.response.TutorDetailsResponse;
import com.zaltefen.view.HeaderGridView;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import android.support.v4.view.MenuItemCompat;

import org.apache.http.Header;

import de.hdodenhof.circleimageview.CircleImageView;

public class TutorDetailsActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    HeaderGridView gridView;
    View headerView;
    ImageView coverImage;
    CircleImageView profileImage;
    TextView nameText, instituteText, subjectText, descriptionText;
    TextView courseHeaderText;

    /**
     * Null until a response flagged successful arrives. onResume treats null as "not loaded", so
     * after a failed or unsuccessful fetch the next resume tries again. bindTutor and setupCourses
     * read this field, so it must be set before they run.
     */
    TutorDetailsResponse response;
    /**
     * Holds -1 when the launching intent carried no tutor id.
     */
    private long tutorId;

    private void loadDetails() {
        String url = Url.tutorDetail(tutorId);
        // The request runs asynchronously. None of the views change until one of the callbacks
        // below runs.
        getClient().get(this, url, new BaseJsonHttpResponseHandler<TutorDetailsResponse>() {
            @Override
            protected TutorDetailsResponse parseResponse(String rawJsonData, boolean isFailure) {
                // The isFailure flag is not checked, so error bodies go through the same Gson
                // mapping as normal ones.
                Gson gson = new Gson();
                return gson.fromJson(rawJsonData, TutorDetailsResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, TutorDetailsResponse response) {
                // isSuccess is the server's own flag, separate from the HTTP status. An HTTP
                // success with this flag false only shows the status message and leaves the stored
                // response null.
                if (response.isSuccess()) {
                    // Must be assigned before the two calls below, since both read the field
                    // rather than the callback parameter.
                    TutorDetailsActivity.this.response = response;
                    bindTutor();
                    setupCourses();
                } else {
                    toast(response.getStatusMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, TutorDetailsResponse errorResponse) {
                // Reached on network or HTTP errors. Only the exception message is shown, and the
                // stored response stays null.
                toast(throwable.getMessage());
            }
        });
    }

    public static void start(Context context, long tutorId) {
        Intent intent = new Intent(context, TutorDetailsActivity.class);
        // The key must match the one readIntent uses, or the id falls back to -1.
        intent.putExtra("EXTRA_TUTOR", tutorId);
        context.startActivity(intent);
    }

    final void setupCourses() {
        gridView.setAdapter(new MediaGridAdapter(this, response.getCourses(), MediaGridAdapter.GridContentType.COURSE, null));
        // The total_course string is formatted with the course count, so a tutor with 3 courses
        // shows it with 3 in place of the zero set in initViews.
        courseHeaderText.setText(String.format(getString(R.string.total_course), response.getCourses().size()));
        gridView.setOnItemClickListener(this);
        gridView.setOnItemSelectedListener(this);
    }

    final void bindTutor() {
        Tutor tutor = response.getTutor();
        // With no cover URL the cover view is removed from the layout rather than left as an empty
        // gap. The description below is hidden the same way when isEmpty holds for it.
        if (tutor.getCover() == null) {
            coverImage.setVisibility(View.GONE);
        } else {
            getImageLoader().displayImage(tutor.getCover(), coverImage);
        }
        getImageLoader().displayImage(tutor.getImage(), profileImage);
        nameText.setText(tutor.getName());
        instituteText.setText(tutor.getInstituteName());
        subjectText.setText(tutor.getSubjectFull());
        if (isEmpty(tutor.getDesc())) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(tutor.getDesc());
        }
    }

    private void readIntent() {
        tutorId = getIntent().getLongExtra("EXTRA_TUTOR", -1);
    }

    private void initViews() {
        gridView = (HeaderGridView) findViewById(R.id.gridview);
        // Inflated without a parent because the grid, not a layout, becomes its container through
        // addHeaderView.
        headerView = getLayoutInflater().inflate(R.layout.item_tutor_detail_header, null);

        coverImage = (ImageView) headerView.findViewById(R.id.imageCover);
        profileImage = (CircleImageView) headerView.findViewById(R.id.profile_image);

        nameText = (TextView) headerView.findViewById(R.id.name);
        instituteText = (TextView) headerView.findViewById(R.id.institute);
        subjectText = (TextView) headerView.findViewById(R.id.subject);
        descriptionText = (TextView) headerView.findViewById(R.id.description);
        courseHeaderText = (TextView) headerView.findViewById(R.id.course_header);

        nameText.setTypeface(App.typefaceHelvethaica);
        instituteText.setTypeface(App.typefaceHelvethaica);
        subjectText.setTypeface(App.typefaceHelvethaica);
        descriptionText.setTypeface(App.typefaceHelvethaica);
        courseHeaderText.setTypeface(App.typefaceHelvethaica);

        // In Android, setting even a null click listener marks the view clickable, so the header
        // takes its own touches.
        headerView.setOnClickListener(null);
        // Height is screenDensity times 0.2916666, truncated to int. For example, a value of 1080
        // gives 314.99993, which becomes 314.
        coverImage.getLayoutParams().height = (int) (Config.screenDensity * 0.2916666f);

        gridView.addHeaderView(headerView);

        // Placeholder count until setupCourses replaces it with the real number.
        courseHeaderText.setText(String.format(getString(R.string.total_course), 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutor_details);
        // The id must be read before onResume, the first point where loadDetails runs.
        readIntent();
        setupToolbar();
        // Needs the content view set first, because the overridden setupActionBar looks up
        // text_title in it.
        setupActionBar(getString(R.string.title_activity_tutor_details));
        initViews();

        sendPage("tutor.detail");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hides the title while the search view is expanded and shows it again on collapse.
        // Returning true lets the expand or collapse go ahead.
        setupSearchView(menu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                TextView title = ((TextView) findViewById(R.id.text_title));
                title.setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                TextView title = ((TextView) findViewById(R.id.text_title));
                title.setVisibility(View.VISIBLE);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row carries no tag in this code, so tapping it is ignored. Using the holder
        // rather than the position also avoids the header's offset in grid positions.
        if (view.getTag() != null) {
            MediaGridAdapter.ViewHolder vh = (MediaGridAdapter.ViewHolder) view.getTag();
            Course course = vh.course;
            // The chosen course opens in MARKET mode, with its id, name and image passed along.
            CourseDetailsActivity.startWithMode(activity, course.getId(), course.getName(),
                    course.getImage(), CourseDetailsActivity.Mode.MARKET);
        }
    }

    /**
     * Empty selection callbacks, present only because the activity registers itself as the grid's
     * selection listener in setupCourses.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Prevents a second fetch when the activity resumes after a successful load.
        if (response == null) {
            loadDetails();
        }
    }

    @Override
    public void setupActionBar(String title) {
        TextView titleTxt = (TextView) findViewById(R.id.text_title);
        titleTxt.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
        titleTxt.setText(title.toUpperCase());
    }
}
