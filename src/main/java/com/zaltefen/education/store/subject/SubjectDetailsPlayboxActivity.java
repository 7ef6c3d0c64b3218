/*
 * Playbox variant of the subject screen: it loads the subject's courses and shows them in a header
 * grid under a cover image. start and readIntentExtras share the same four extra keys. onCreate
 * sets up the toolbar and grid, then requests the playbox detail URL with a
 * SubjectDetailsPlayboxResponseHandler. showCourses fills the grid and setCoverImage fills the
 * header. Tapping a course cell opens CourseDetailsActivity in market mode.
 */
package com.zaltefen.education.store.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.adapter.MediaGridAdapter.GridContentType;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Course;
import com.zaltefen.view.HeaderGridView;

import java.util.ArrayList;

public class SubjectDetailsPlayboxActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    View headerView;
    HeaderGridView gridView;
    String subjectId;
    String subjectName;
    String coverUrl;
    GridContentType contentType;
    private ImageView coverImage;

    private void readIntentExtras() {
        Intent intent = getIntent();
        subjectId = intent.getStringExtra("EXTRA_ID");
        subjectName = intent.getStringExtra("EXTRA_NAME");
        coverUrl = intent.getStringExtra("EXTRA_COVER");
        contentType = (GridContentType) intent.getSerializableExtra("EXTRA_DEFAULT");
    }

    public static void start(Context context, String id, String name, String cover, GridContentType type) {
        Intent intent = new Intent(context, SubjectDetailsPlayboxActivity.class);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_NAME", name);
        intent.putExtra("EXTRA_COVER", cover);
        intent.putExtra("EXTRA_DEFAULT", type);
        context.startActivity(intent);
    }

    /**
     * A null URL hides the cover. On both paths the height is set to Config.screenDensity times a
     * fixed factor, truncated to int.
     */
    void setCoverImage(String url) {
        if (url == null) {
            coverImage.setVisibility(View.GONE);
        } else {
            getImageLoader().displayImage(url, coverImage);

        }
        coverImage.getLayoutParams().height = (int) (Config.screenDensity * 0.2916666F);

    }

    /**
     * Each call replaces the grid's adapter with a new MediaGridAdapter of course cells.
     */
    void showCourses(ArrayList<Course> courses) {
        MediaGridAdapter adapter = new MediaGridAdapter(this, courses, GridContentType.COURSE, null);
        gridView.setAdapter(adapter);

    }

    /**
     * coverImage lives in this header, so this must run before setCoverImage reads coverImage.
     */
    private void setupGridView() {
        gridView = (HeaderGridView) findViewById(R.id.gridview);
        headerView = getLayoutInflater().inflate(R.layout.view_lesson_header, null);
        coverImage = (ImageView) headerView.findViewById(R.id.imageCover);
        gridView.addHeaderView(headerView);
        gridView.setOnItemClickListener(this);
    }

    private void fetchPlayboxDetail() {
        String url = Url.subjectDetailPlayBox(subjectId);
        getClient().get(this, url, new SubjectDetailsPlayboxResponseHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the activity_tutor_details layout, which must contain both gridview and
        // text_title.
        setContentView(R.layout.activity_tutor_details);
        readIntentExtras();
        setupToolbar();
        // As in the list variant, extras must be read first, and a null EXTRA_NAME throws here.
        setupActionBar(subjectName.toUpperCase());
        setupGridView();
        fetchPlayboxDetail();
        sendPage("subject.detail");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupSearchView(menu, new SubjectDetailsPlayboxSearchExpandListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The header view carries no MediaGridAdapter.ViewHolder tag, so only course cells open
        // details.
        if (view.getTag() != null) {
            Course course = ((MediaGridAdapter.ViewHolder) view.getTag()).course;
            CourseDetailsActivity.startWithMode(activity, course.getId(), course.getName(), course.getImage(), CourseDetailsActivity.Mode.MARKET);
        }

    }

    @Override
    public void setupActionBar(String name) {
        // Overrides the base action bar setup to put the name into text_title, in bold with the
        // helper font.
        final TextView textView = (TextView) findViewById(R.id.text_title);
        Typeface typeface = fontHelvethaicamonx();
        textView.setTypeface(typeface, Typeface.BOLD);
        textView.setText(name);
    }
}
