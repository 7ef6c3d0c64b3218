/*
 * Renders one horizontal store row whose items arrive as a JSON string. bind stores the content
 * type and the JSON and sets the header image, the text and the see-all mode. setupRecycler then
 * parses the JSON with Gson into the list type for that content, installs the matching adapter and
 * row height, and updates the empty-state text. The parsed list stays in items so the see-all tap
 * can reach it. In NORMAL mode the tap opens HomeActivity on a page chosen by content type; in
 * SUBJECT mode it opens SubjectDetailsActivity for the first item's subject.
 */
package com.zaltefen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltefen.adapter.BaseRecyclerAdapter;
import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.store.course.CourseAdapter;
import com.zaltefen.education.store.practice.PracticeAdapter;
import com.zaltefen.education.store.subject.SubjectAdapter;
import com.zaltefen.education.store.subject.SubjectDetailsActivity;
import com.zaltefen.education.store.tutor.TutorAdapter;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Course;
import com.zaltefen.model.Practice;
import com.zaltefen.model.Subject;
import com.zaltefen.model.Tutor;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class StoreRowView extends LinearLayout implements View.OnClickListener {

    private RecyclerView recycler;
    private ImageView headerImage;
    private TextView headerText, seeAllText, emptyText;
    private BaseRecyclerAdapter adapter;
    private ContentType contentType;
    private SeeAllMode seeAllMode;
    /**
     * Raw JSON from bind; setupRecycler parses it again each time it runs.
     */
    private String json;
    /**
     * Untyped list of parsed models whose element class depends on contentType; onClick checks it
     * with instanceof.
     */
    private ArrayList items;

    public StoreRowView(Context context) {
        super(context);
        initViews();
    }

    public StoreRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StoreRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StoreRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates the same row layout, caches the children, makes the list scroll horizontally and
     * applies App.labelTypeface to the three labels.
     */
    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_store_row, this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        headerImage = (ImageView) findViewById(R.id.image_header);
        headerText = (TextView) findViewById(R.id.text_header);
        emptyText = (TextView) findViewById(R.id.text_empty);
        seeAllText = (TextView) findViewById(R.id.text_see_all);
        seeAllText.setOnClickListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        headerText.setTypeface(App.labelTypeface);
        seeAllText.setTypeface(App.labelTypeface);
        emptyText.setTypeface(App.labelTypeface);
    }

    /**
     * A null json makes Gson return null, which lands here as the empty case. COURSE rows say
     * there is no course; every other type uses the practice wording.
     */
    private void updateEmptyState() {
        if (items == null || items.isEmpty()) {
            emptyText.setText(contentType == ContentType.COURSE ? "No course" : "No practice");
            emptyText.setVisibility(VISIBLE);
        } else {
            emptyText.setVisibility(GONE);
        }
    }

    /**
     * Row height per type is 240dp for courses, 200dp for practices and 100dp for subjects and
     * tutors. SUBJECT and TUTOR rows always hide see-all and override the mode given to bind.
     */
    private void setupRecycler(BaseActivity activity) {
        if (contentType == ContentType.COURSE) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Course objects rather than generic maps.
            items = new Gson().fromJson(json, new TypeToken<ArrayList<Course>>() {
            }.getType());
            adapter = new CourseAdapter(activity, items);
            recycler.setAdapter(adapter);
            recycler.getLayoutParams().height = new DisplayUtil(activity).dpToPx(240);
        } else if (contentType == ContentType.PRACTICE) {
            items = new Gson().fromJson(json, new TypeToken<ArrayList<Practice>>() {
            }.getType());
            adapter = new PracticeAdapter(activity, items);
            recycler.setAdapter(adapter);
            recycler.getLayoutParams().height = new DisplayUtil(activity).dpToPx(200);
        } else if (contentType == ContentType.SUBJECT) {
            setSeeAllMode(SeeAllMode.NONE);
            items = new Gson().fromJson(json, new TypeToken<ArrayList<Subject>>() {
            }.getType());
            adapter = new SubjectAdapter(activity, items);
            recycler.setAdapter(adapter);
            recycler.getLayoutParams().height = new DisplayUtil(activity).dpToPx(100);
        } else if (contentType == ContentType.TUTOR) {
            setSeeAllMode(SeeAllMode.NONE);
            items = new Gson().fromJson(json, new TypeToken<ArrayList<Tutor>>() {
            }.getType());
            adapter = new TutorAdapter(activity, items);
            recycler.setAdapter(adapter);
            recycler.getLayoutParams().height = new DisplayUtil(activity).dpToPx(100);
        }
        // Runs for every type, after items has been replaced.
        updateEmptyState();
    }

    /**
     * Order matters: contentType must be stored before setupRecycler reads it, and the header text
     * is set before setSeeAllMode, which checks that text.
     */
    public void bind(BaseActivity activity, ContentType contentType, int headerImageResId,
                     String headerText, String json, SeeAllMode seeAllMode) {
        this.contentType = contentType;
        this.json = json;
        setImageHeader(headerImageResId);
        setTextHeader(headerText);
        setSeeAllMode(seeAllMode);
        setupRecycler(activity);
    }

    @Override
    public void onClick(View v) {
        // Courses and subjects both open the COURSES page, practices open PRACTICES and tutors
        // open TUTOR.
        if (seeAllMode == SeeAllMode.NORMAL) {
            if (contentType == ContentType.COURSE) {
                HomeActivity.start(getContext(), HomeActivity.Page.COURSES);
            } else if (contentType == ContentType.SUBJECT) {
                HomeActivity.start(getContext(), HomeActivity.Page.COURSES);
            } else if (contentType == ContentType.PRACTICE) {
                HomeActivity.start(getContext(), HomeActivity.Page.PRACTICES);
            } else if (contentType == ContentType.TUTOR) {
                HomeActivity.start(getContext(), HomeActivity.Page.TUTOR);
            }
        } else if (seeAllMode == SeeAllMode.SUBJECT) {
            if (items != null && !items.isEmpty() && items.get(0) != null) {
                if (items.get(0) instanceof Course) {
                    Subject subject =  ((Course) items.get(0)).getSubject();
                    SubjectDetailsActivity.start(getContext(), String.valueOf(subject.getId()), subject.getName(),
                            subject.getCoverImage(), MediaGridAdapter.GridContentType.COURSE);
                } else if (items.get(0) instanceof Practice) {
                    Subject subject =  ((Practice) items.get(0)).getSubject();
                    SubjectDetailsActivity.start(getContext(), String.valueOf(subject.getId()), subject.getName(),
                            subject.getCoverImage(), MediaGridAdapter.GridContentType.PRACTICE);
                }
            }
        }
    }

    public void setHeaderColor(int color) {
        headerText.setTextColor(color);
    }

    /**
     * A resource id of 0 hides the icon instead of loading an image.
     */
    public void setImageHeader(int drawableRes) {
        if (drawableRes != 0) {
            headerImage.setVisibility(View.VISIBLE);
            headerImage.setImageResource(drawableRes);
        } else {
            headerImage.setVisibility(View.GONE);
        }
    }

    /**
     * The link shows unless the mode is NONE, but a header containing "New" hides it anyway while
     * seeAllMode keeps the given value, so a tap can still act in code.
     */
    public void setSeeAllMode(SeeAllMode seeAllMode) {
        this.seeAllMode = seeAllMode;
        if (seeAllMode == SeeAllMode.NONE) {
            seeAllText.setVisibility(View.GONE);
        } else {
            seeAllText.setVisibility(View.VISIBLE);
        }
        if(headerText.getText().toString().contains("New")) {
            seeAllText.setVisibility(View.GONE);
        }
    }

    public void setTextHeader(String text) {
        if (text != null) {
            headerText.setText(text);
        }
    }

    /**
     * Selects which model class Gson parses into and which adapter shows it.
     */
    public enum ContentType {
        COURSE,
        PRACTICE,
        SUBJECT,
        TUTOR
    }

    /**
     * NONE hides the link; NORMAL and SUBJECT decide where onClick goes.
     */
    public enum SeeAllMode {
        NONE,
        NORMAL,
        SUBJECT
    }
}
