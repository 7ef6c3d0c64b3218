/*
 * Renders one horizontally scrolling store row from a Section model: a header, an optional see-all
 * link, an empty-state message and a RecyclerView whose adapter and height depend on the section's
 * type code. After construction inflates view_store_row, callers run bind or bindWithFilters,
 * which store the section, the page and any filter strings and then call setupRecycler. A see-all
 * tap acts only when the section reports more items. The page then chooses FilterLayer2Activity or
 * FilterLayer3Activity, and the section's group type chooses the arguments.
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
import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.store.course.CourseAdapter;
import com.zaltefen.education.store.filter.FilterLayer2Activity;
import com.zaltefen.education.store.filter.FilterLayer3Activity;
import com.zaltefen.education.store.section.InstituteSectionAdapter;
import com.zaltefen.education.store.section.SubjectSectionAdapter;
import com.zaltefen.education.store.tutor.TutorAdapter;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Section;

import java.util.ArrayList;

public class SectionRowView extends LinearLayout implements View.OnClickListener {

    private RecyclerView recycler;
    private ImageView headerImage;
    private TextView headerText, seeAllText, emptyText;
    private BaseRecyclerAdapter adapter;
    private SeeAllMode seeAllMode;
    /**
     * Screen that hosts this row; onClick switches on it to pick the filter layer to open.
     */
    private Config.Page page;
    /**
     * Set only by bindWithFilters and passed on to FilterLayer3Activity; bind leaves them as they
     * were, so they are null unless bindWithFilters ran earlier on this view.
     */
    private String firstFilter, secondFilter;
    /**
     * Every helper below reads this, including the public setSeeAllMode, so none of them may run
     * before a bind.
     */
    private Section section;

    /**
     * Each constructor calls the matching LinearLayout constructor and then inflates the children,
     * so views built in code and from XML end up the same.
     */
    public SectionRowView(Context context) {
        super(context);
        initViews(context);
    }

    public SectionRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SectionRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The four-argument super constructor exists only from Lollipop on, hence the annotation.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SectionRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * For a by-level group (code 1) the section id and name come first and the two stored filters
     * follow. For a by-subject group (code 2) firstFilter comes first, then the section name and
     * id, then secondFilter. Other group codes open nothing.
     */
    private void openFilterLayer3() {
        int sectionGroupType = section.getSectionGroupType();
        if (sectionGroupType == SeeAllMode.BYLEVEL.getValue()) {//level
            FilterLayer3Activity.start(getContext(), page, section.getSectionId(), section.getSectionName(), firstFilter, secondFilter);
        } else if (sectionGroupType == SeeAllMode.BYSUBJECT.getValue()) //subject
            FilterLayer3Activity.start(getContext(), page, firstFilter, section.getSectionName(), section.getSectionId(), secondFilter);

    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_store_row, this);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        headerImage = (ImageView) findViewById(R.id.image_header);
        headerText = (TextView) findViewById(R.id.text_header);
        emptyText = (TextView) findViewById(R.id.text_empty);
        seeAllText = (TextView) findViewById(R.id.text_see_all);
        // The row handles its own see-all tap in onClick.
        seeAllText.setOnClickListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        headerText.setTypeface(App.labelTypeface);
        seeAllText.setTypeface(App.labelTypeface);
        emptyText.setTypeface(App.labelTypeface);
    }

    /**
     * Shows emptyText for a null or empty list and hides it otherwise; only the COURSE code (4)
     * gets the course wording, so e.g. TUTOR (3) shows the coming-soon text.
     */
    private void updateEmptyState(ArrayList<?> list, int type) {
        if (list == null || list.isEmpty()) {
            emptyText.setText(type == SectionType.COURSE.getValue() ? "No course" : "This Section is coming soon.");
            emptyText.setVisibility(VISIBLE);
        } else {
            emptyText.setVisibility(GONE);
        }
    }

    /**
     * Passes a group key string, "level" for group code 1 and "subject" for code 2, plus the
     * section id and name.
     */
    private void openFilterLayer2() {
        int sectionGroupType = section.getSectionGroupType();
        if (sectionGroupType == SeeAllMode.BYLEVEL.getValue()) { //level
            FilterLayer2Activity.start(getContext(), page, "level", section.getSectionId(), section.getSectionName());
        } else if (sectionGroupType == SeeAllMode.BYSUBJECT.getValue()) //subject
            FilterLayer2Activity.start(getContext(), page, "subject", section.getSectionId(), section.getSectionName());
        else if (sectionGroupType == SeeAllMode.FEATURED.getValue()) {
        }
    }

    /**
     * Courses get a 240dp row and tutors, institutes and subjects get 100dp. A type code that
     * matches no branch, such as HILIGHT (0), keeps the previous adapter and empty state.
     */
    private void setupRecycler(BaseActivity activity) {
        int type = section.getSectionType();
        // The header and the see-all link are refreshed before the type check, so they update for
        // every type code.
        setTextHeader(section.getSectionName());
        setSeeAllMode(section.getIsMore());

        if (type == SectionType.COURSE.getValue()) {
            adapter = new CourseAdapter(activity, section.getCourseList());
            recycler.setAdapter(adapter);
            recycler.getLayoutParams().height = new DisplayUtil(activity).dpToPx(240);
            updateEmptyState(section.getCourseList(), type);

        } else if (type == SectionType.TUTOR.getValue()) {
            adapter = new TutorAdapter(activity, section.getTutorList());
            recycler.setAdapter(adapter);
            recycler.getLayoutParams().height = new DisplayUtil(activity).dpToPx(100);
            updateEmptyState(section.getTutorList(), type);

        } else if (type == SectionType.INSTITUTE.getValue()) {
            adapter = new InstituteSectionAdapter(activity, section.getInstituteList());
            recycler.setAdapter(adapter);
            recycler.getLayoutParams().height = new DisplayUtil(activity).dpToPx(100);
            updateEmptyState(section.getInstituteList(), type);

        } else if (type == SectionType.SUBJECT.getValue()) {
            adapter = new SubjectSectionAdapter(activity, section.getSubjectList());
            recycler.setAdapter(adapter);
            recycler.getLayoutParams().height = new DisplayUtil(activity).dpToPx(100);
            updateEmptyState(section.getSubjectList(), type);
        }
    }

    public void bind(BaseActivity activity, Section section, Config.Page page) {
        this.section = section;
        this.page = page;
        setupRecycler(activity);
    }

    /**
     * Same as bind, but also records the two filter strings that openFilterLayer3 forwards.
     */
    public void bindWithFilters(BaseActivity activity, Section section, Config.Page page, String firstFilterRef, String secondFilterRef) {
        this.section = section;
        this.page = page;
        this.firstFilter = firstFilterRef;
        this.secondFilter = secondFilterRef;
        setupRecycler(activity);
    }

    @Override
    public void onClick(View v) {
        // With no more items the tap does nothing, which matches setSeeAllMode hiding the link in
        // that case; pages missing from the switch are ignored too.
        if (section.getIsMore() == true) {
            // INSTITUTEDETAIL and FEATURED lead to layer 2; SUBJECTDETAIL and FILTERLAYER2 go one
            // level deeper, to layer 3.
            switch (page) {
                case INSTITUTEDETAIL:
                    openFilterLayer2();
                    break;
                case SUBJECTDETAIL:
                    openFilterLayer3();
                    break;
                case FEATURED:
                    openFilterLayer2();
                    break;
                case FILTERLAYER2:
                    openFilterLayer3();
                    break;
            }
        }
    }

    public void setHeaderColor(int color) {
        headerText.setTextColor(color);
    }

    /**
     * A resource id of 0 means no image and collapses the icon with GONE.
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
     * seeAllMode becomes the SeeAllMode whose code equals the section's group type, or NOGROUP
     * when the link is hidden or no code matches; e.g. group type 2 with showSeeAll true yields
     * BYSUBJECT.
     */
    public void setSeeAllMode(boolean showSeeAll) {
        seeAllMode = SeeAllMode.NOGROUP;
        for (SeeAllMode mode : SeeAllMode.values())
            if (showSeeAll && mode.getValue() == section.getSectionGroupType()) seeAllMode = mode;
        if (showSeeAll) {
            seeAllText.setVisibility(View.VISIBLE);
        } else {
            seeAllText.setVisibility(View.GONE);
        }
    }

    /**
     * A null header keeps the previous text.
     */
    public void setTextHeader(String text) {
        if (text != null) {
            headerText.setText(text);
        }
    }

    /**
     * Integer codes compared with Section.getSectionType() in setupRecycler and updateEmptyState.
     */
    public enum SectionType {
        HILIGHT(0),
        SUBJECT(1),
        INSTITUTE(2),
        TUTOR(3),
        COURSE(4);
        private final int value;

        SectionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Codes compared with Section.getSectionGroupType(); NOGROUP (-1) is only the fallback that
     * setSeeAllMode assigns.
     */
    public enum SeeAllMode {
        NOGROUP(-1),
        FEATURED(0),
        BYLEVEL(1),
        BYSUBJECT(2);

        private final int value;

        SeeAllMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
