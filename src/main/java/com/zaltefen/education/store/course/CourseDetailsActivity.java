/*
 * Shows one course's details, fetched from the server by the id passed in the launching intent,
 * inside an expandable outline list with an inflated header and footer. After a successful load it
 * picks a layout. A purchased course gets the progress layout and library binding. Any other
 * course gets the info layout, market binding and purchase buttons. Material clicks fetch a URL
 * and open a player, web view or PDF viewer, or start the order flow when the course is not owned.
 * Ordering picks its URL and follow-up dialog from paymentType, and orderPlaced with firstResume
 * makes the page reload when the user returns to it.
 */
package com.zaltefen.education.store.course;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltefen.adapter.OutlineExpandableAdapter;
import com.zaltefen.adapter.OutlineExpandableAdapter.CourseOutlineListener;
import com.zaltefen.adapter.OutlineExpandableAdapter.ViewHolder;
import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.home.HomeActivity.Page;
import com.zaltefen.education.payment.OrderSummary;
import com.zaltefen.education.payment.PaymentWebview;
import com.zaltefen.education.scanfuture.WebViewActivity;
import com.zaltefen.education.store.practice.PDFViewActivity;
import com.zaltefen.education.store.tutor.TutorDetailsActivity;
import com.zaltefen.event.LibraryChangeEvent;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFacebookActivity;
import com.zaltefen.model.Account;
import com.zaltefen.model.Course;
import com.zaltefen.model.Faqs;
import com.zaltefen.model.Material;
import com.zaltefen.model.Outline;
import com.zaltefen.model.Profile;
import com.zaltefen.response.CourseDetailResponse;
import com.zaltefen.response.OrderCourseResponse;
import com.zaltefen.response.PlaylistResponse;
import com.zaltefen.response.RelatedCourseResponse;
import com.zaltefen.view.CustomFaqView;
import com.zaltefen.view.ExpandableTextView;
import com.zaltefen.view.ProgressBarAnimation;
import com.zaltefen.view.StoreRowView;
import com.zaltefen.view.StoreRowView.ContentType;
import com.zaltefen.view.StoreRowView.SeeAllMode;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.FacebookDialog;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Acts as the click listener for the outline list, its rows and children, the share icons and the
 * preview icon. It also acts as the adapter's CourseOutlineListener, which receives
 * onPurchaseRequired and onMaterialSelected callbacks.
 */
public class CourseDetailsActivity extends BaseFacebookActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener, CourseOutlineListener {

    /**
     * Intent extra keys. They are written by the static start helpers and read back in readIntent,
     * so both sides must use the same constants.
     */
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_NAME = "EXTRA_NAME";
    private static final String EXTRA_COVER = "EXTRA_COVER";
    private static final String EXTRA_MODE = "EXTRA_MODE";
    private LinearLayout coverLayout;
    private ImageView coverImage;
    private LinearLayout topSection;
    private Button promotionButton;
    private LinearLayout descSection;
    private TextView vdosTitle;
    private TextView vdosDesc;
    private TextView durationTitle;
    private TextView durationDesc;
    private TextView timeTitle;
    private TextView timeDesc;
    private TextView expireTitle;
    private TextView expireDesc;
    private TextView whatInside;
    private TextView faqTitle;
    private LinearLayout faqList;
    private NumberProgressBar progressBar;
    private TextView timeSpentTitle;
    private TextView timeSpentDesc;
    private TextView discountText;
    private TextView progressPercent;
    private TextView percentText;
    private TextView completeItemText;
    private TextView discountPrice;
    private View frameLine;
    private View whatInsideLine;
    private ImageView previewImage;
    /**
     * Count of type-0 materials, which onChildClick treats as videos. It is set by bindMarketInfo
     * when the course has outlines.
     */
    private int videoCount;
    /**
     * Font that the bind methods apply to their views. initOutlineList sets it, so it must run
     * before any show*Layout call or those views get a null typeface.
     */
    private Typeface typeface;

    /**
     * Course id from the intent. Every server URL in this class is built from it, so it must be
     * present before loadCourse runs.
     */
    String courseId;
    /**
     * Comes from the intent first. bindMarketView and bindLibraryView overwrite it with the loaded
     * course's own name.
     */
    String courseName;
    /**
     * Image URL for the top course picture. It comes from the intent, then the loaded course's
     * image replaces it.
     */
    String coverUrl;
    /**
     * Set once an order succeeds for a free course or the payment screen is opened. onResume then
     * reloads the course so the page shows the new purchase state.
     */
    boolean orderPlaced = false;
    /**
     * Starts as CHECKOUT. requestOrder uses it to choose both the order URL and what to show after
     * a successful order.
     */
    PAYMENT paymentType = PAYMENT.CHECKOUT;

    /**
     * Header and footer currently attached to the outline list. Each show*Layout call inflates new
     * ones, and reloadCourse detaches the old ones first.
     */
    View headerView;
    View footerView;

    ExpandableListView outlineList;

    /**
     * Null until the first successful load. Nearly every bind and click method dereferences it, so
     * they can only run after loadCourse succeeds.
     */
    Course course;
    /**
     * Cached related-content response. Reloads reuse it instead of calling the server again.
     */
    RelatedCourseResponse relatedResponse;

    LinearLayout outlineHeaderGroup;
    TextView outlineHeader;

    View outlineLine;
    View descriptionLine;
    View faqLine;
    View overviewLine;

    // Top section
    LinearLayout tutorPanel;
    ImageView courseOverlay;
    ImageView facebookShare;
    ImageView twitterShare;
    ImageView emailShare;
    Button getButton;
    TextView tutorName;
    TextView tutorInstitute;
    TextView courseTitle;

    // Desc section
    ExpandableTextView overviewText;
    TextView overviewHeader;
    TextView createdText;
    TextView updatedText;
    TextView accessText;

    // Images
    ImageView courseImage;
    CircleImageView tutorImage;

    // Store
    StoreRowView relatedCourseRow;
    StoreRowView relatedPracticeRow;

    TextView whatInsideDesc;
    TextView descriptionHeader;
    ExpandableTextView descriptionText;


    /**
     * True until onResume has run once. This keeps the first resume, which follows onCreate, from
     * triggering a reload.
     */
    boolean firstResume = true;

    // View mode.
    private Mode mode = Mode.MARKET;

    /**
     * The order of steps matters. The views are inflated first because the bind methods look up
     * their children in headerView and footerView. They are attached to the list last, once they
     * are filled.
     */
    final void showProgressLayout() {
        inflateProgressViews();
        bindProgressHeader();
        bindProgressFooter();
        applyCourseName();
        addHeaderFooter();

        // Analytic
        sendPage("course.progress");
    }

    /**
     * Market counterpart of showProgressLayout, with the same inflate, bind, name and attach order
     * but using the info header and footer layouts.
     */
    final void showInfoLayout() {
        inflateInfoViews();
        bindInfoHeader();
        bindInfoFooter();
        applyCoverAndName();
        addHeaderFooter();

        // Analytic
        sendPage("course.info");
    }

    /**
     * Also initialises typeface, which the layout methods called right after this apply to their
     * views.
     */
    final void initOutlineList() {
        typeface = fontHelvethaicamonx();
        outlineList = (ExpandableListView) findViewById(R.id.expandable_outline);
        outlineList.setOnItemClickListener(this);
        outlineList.setOnChildClickListener(this);
    }

    // BIND DATA
    final void setupOutlineAdapter() {
        // Builds a new adapter from the current course on every call, so a reload shows fresh
        // outline data. Every group is then expanded, so all materials are visible without
        // tapping.
        OutlineExpandableAdapter outlineAdapter = new OutlineExpandableAdapter(
                this, course);
        outlineList.setAdapter(outlineAdapter);
        int groupCount = outlineAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            outlineList.expandGroup(i);
        }
    }

    /**
     * Walks every material of every outline and counts those whose progress status equals 2. A
     * course with no outlines gives 0.
     */
    private int countCompleted() {
        int complete = 0;
        for (int i = 0; i < course.getOutlines().size(); i++) {
            for (int j = 0; j < course.getOutlines().get(i).getMaterials()
                    .size(); j++) {
                if (course.getOutlines().get(i).getMaterials().get(j)
                        .getProgress().getProgresStatus() == 2) {
                    complete++;
                }
            }
        }
        return complete;
    }

    /**
     * Adds the document, video and web counts from the course's content count. If any lookup
     * throws, for example when the content count is missing, the counts added so far are kept and
     * the rest are skipped. For example, 4 documents, 5 videos and 1 web link give 10.
     */
    private int countItems() {
        int item = 0;
        try {
            item += course.getContentCount().getTypeDocCount();
            item += course.getContentCount().getTypeVdoCount();
            item += course.getContentCount().getTypeWebCount();
        } catch (Exception ex) {
        }
        return item;
    }

    /**
     * Animates the progress bar from 0 up to the given percent over one second. For example, 60
     * fills the bar from 0 to 60.
     */
    private void animateProgress(int percent) {
        final ProgressBarAnimation anim = new ProgressBarAnimation(progressBar,
                0, percent);
        anim.setDuration(1000);
        progressBar.startAnimation(anim);
    }

    /**
     * Library variant of the info binding. Each text section is shown only when the course
     * supplies non-empty text, and hidden together with its header and divider line otherwise.
     */
    final void bindLibraryInfo() {
        // With no outlines, the outline header and its line are hidden, leaving only the list's
        // header and footer views.
        if (course.getOutlines().size() == 0) {
            outlineHeaderGroup.setVisibility(View.GONE);
            outlineLine.setVisibility(View.GONE);
        }
        // Overview
        if (!isEmpty(course.getOverview())) {
            overviewLine.setVisibility(View.VISIBLE);
            overviewHeader.setVisibility(View.VISIBLE);
            overviewText.setVisibility(View.VISIBLE);
            overviewText.setText(course.getOverview());
        } else {
            overviewLine.setVisibility(View.GONE);
            overviewHeader.setVisibility(View.GONE);
            overviewText.setVisibility(View.GONE);
        }
        if (!isEmpty(course.getDesc())) {
            descriptionLine.setVisibility(View.VISIBLE);
            descriptionHeader.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(course.getDesc());
        } else {
            descriptionLine.setVisibility(View.GONE);
            descriptionHeader.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        }
        // What inside
        if (!isEmpty(course.getInfo())) {
            // Unlike the market binding, this does not touch whatInsideLine. It stays hidden from
            // bindProgressFooter even when the info text is shown.
            whatInsideDesc.setText(course.getInfo());
        } else {
            whatInsideDesc.setVisibility(View.GONE);
            whatInside.setVisibility(View.GONE);
        }
    }

    /**
     * Called only when the course has at least one FAQ. It reveals the FAQ block that the footer
     * binding hid, then fills it.
     */
    final void showFaqs() {
        faqLine.setVisibility(View.VISIBLE);
        faqList.setVisibility(View.VISIBLE);
        faqTitle.setVisibility(View.VISIBLE);
        addFaqViews(course.getFAQs());
    }

    /**
     * Fills the progress layout's top and description sections from the loaded course. It relies
     * on bindProgressHeader and bindProgressFooter having already looked up these views.
     */
    final void bindLibraryDetails() {
        // cover image
        if (!isEmpty(course.getImageCover())) {
            getImageLoader().displayImage(course.getImageCover(), coverImage,
                    App.loadingOptions);
        }

        // course Title
        courseTitle.setText(courseName);
        // Description
        descriptionText.setText(course.getDesc());


        // Expire
        if (course.getTimeExpire().equals("0")) {
            // The string "0" is shown as the unlimited label, and any other value is shown as
            // sent. The same rule applies to the access time below.
            expireDesc.setText(R.string.unlimited);
        } else {
            expireDesc.setText(course.getTimeExpire());
        }

        // Access Time
        if (course.getTimeCredit().equals("0")) {
            timeDesc.setText(R.string.unlimited);
        } else {
            timeDesc.setText(course.getTimeCredit());
        }

        // Time Spend
        timeSpentDesc.setText(String.format("%s",
                course.getAccessibility().getCreditUse()));

        // Tutor Panel
        if (course.getTutorsList().size() > 0) {
            // Only the first tutor is shown. The click listener reads the list again when tapped,
            // so it opens whichever tutor is first at that time.
            tutorName.setText(course.getTutorsList().get(0)
                    .getName());
            tutorInstitute.setText(course.getTutorsList().get(0)
                    .getInstituteName());
            getImageLoader().displayImage(course.getTutorsList().get(0)
                    .getImage(), tutorImage);
            tutorPanel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TutorDetailsActivity.start(CourseDetailsActivity.this,
                            course.getTutorsList().get(0).getId());
                }
            });
        }

        //complete
        completeItemText.setText(String.format("You completed %d out of %d items",
                countCompleted(),countItems()));
        // The progress value is used as text here. loadCourse also parses the same value as an
        // integer for the bar animation.
        progressPercent.setText(course.getAccessibility().getProgress());

        // Share
        facebookShare.setOnClickListener(this);
        // Registers the share icons only after the course is loaded, because onClick reads course
        // fields for each share action.
        twitterShare.setOnClickListener(this);
        emailShare.setOnClickListener(this);
    }

    /**
     * Market variant of the info binding. Besides toggling sections it tallies materials by type.
     */
    final void bindMarketInfo() {
        // Outline
        if (course.getOutlines().size() == 0) {
            outlineHeaderGroup.setVisibility(View.GONE);
            outlineLine.setVisibility(View.GONE);
        } else {
            // One counter per material type. A type outside 0 to 3 would index past the array and
            // throw.
            int[] sum = {0, 0, 0, 0};
            for (Outline outline : course.getOutlines()) {
                for (Material item : outline.getMaterials()) {
                    // Example: outlines holding types 0, 0, 2 and 1 leave sum as {2, 1, 1, 0}, so
                    // the video count shown is 2.
                    sum[item.getType()]++;
                }
            }
            // Only the type-0 tally is used. The other counters are filled but never read here.
            videoCount = sum[0];
            vdosDesc.setText(String.valueOf(sum[0]));
        }
        // What inside
        if (!isEmpty(course.getInfo())) {
            // With info text, its divider line is made visible, undoing the GONE set in
            // bindInfoFooter.
            whatInsideDesc.setText(course.getInfo());
            whatInsideLine.setVisibility(View.VISIBLE);
        } else {
            whatInsideDesc.setVisibility(View.GONE);
            whatInside.setVisibility(View.GONE);
            whatInsideLine.setVisibility(View.GONE);
        }

        // Description
        if (!isEmpty(course.getDesc())) {
            descriptionLine.setVisibility(View.VISIBLE);
            descriptionHeader.setVisibility(View.VISIBLE);
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(course.getDesc());
        } else {
            descriptionLine.setVisibility(View.GONE);
            descriptionHeader.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the market top section with the cover, overlay, title, overview, preview icon,
     * durations, tutor and discount. It needs bindInfoTop and bindInfoSection to have run for this
     * header.
     */
    final void bindMarketDetails() {
        // cover
        if (!isEmpty(course.getImageCover())) {
            getImageLoader().displayImage(course.getImageCover(), coverImage,
                    App.loadingOptions);
        } else {
            // With no cover image, the whole cover view is removed from the layout rather than
            // left blank.
            coverImage.setVisibility(View.GONE);
        }

        // cover image
        if (coverUrl != null) {
            // coverUrl was just set to the course's image in bindMarketView, so this shows the
            // loaded course's picture.
            getImageLoader().displayImage(coverUrl, courseImage, App.loadingOptions);
        }
        // Overlay
        setStatusOverlay(course.getStatus(), courseOverlay);

        // Course Title
        courseTitle.setText(courseName);
        // Selecting the title lets a marquee-style TextView scroll a name too long to fit.
        courseTitle.setSelected(true);
        // Overview
        if (!isEmpty(course.getOverview())) {
            overviewHeader.setVisibility(View.VISIBLE);
            overviewText.setVisibility(View.VISIBLE);
            overviewText.setText(course.getOverview());
        } else {
            overviewHeader.setVisibility(View.GONE);
            overviewText.setVisibility(View.GONE);
        }

        // Preview icon
        if (course.hasPreview()) {
            // The preview icon is clickable only when the course has a preview. onClick then plays
            // the preview video.
            previewImage.setVisibility(View.VISIBLE);
            previewImage.setOnClickListener(this);
        } else {
            previewImage.setVisibility(View.GONE);
        }
        // duration
        durationDesc.setText(course.getTimeTotal());
        // Expire
        if (course.getTimeExpire().equals("0")) {
            // Expiry and access time use the same "0" means unlimited rule as the library binding.
            expireDesc.setText(R.string.unlimited);
        } else {
            expireDesc.setText(course.getTimeExpire());
        }

        // Access Time
        if (course.getTimeCredit().equals("0")) {
            timeDesc.setText(R.string.unlimited);
        } else {
            timeDesc.setText(course.getTimeCredit());
        }

        // Tutor Panel
        if (course.getTutorsList().size() > 0) {
            tutorName.setText(course.getTutorsList().get(0)
                    .getName());
            tutorInstitute.setText(course.getTutorsList().get(0)
                    .getInstituteName());
            getImageLoader().displayImage(course.getTutorsList().get(0)
                    .getImage(), tutorImage);
            tutorPanel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TutorDetailsActivity.start(CourseDetailsActivity.this,
                            course.getTutorsList().get(0).getId());
                }
            });
        }
        // Discount
        if (course.getPriceSet() != null) {
            if (course.getPriceSet().isDiscount()) {
                // Example: a 20 percent discount on a price of 500 fills the two format strings
                // with 20 and 500.0. The price is shown struck through as the original.
                int discountPercent = course.getPriceSet().getDiscountPercent();
                float price = course.getPriceSet().getPrice();
                discountText.setVisibility(View.VISIBLE);
                discountPrice.setVisibility(View.VISIBLE);
                discountText.setText(String.format(getString(R.string.course_discount_text), discountPercent));
                discountPrice.setText(String.format(getString(R.string.course_discount_price), price));
                // ORs in the strike-through flag so the other paint flags on the view are kept.
                discountPrice.setPaintFlags(discountPrice.getPaintFlags()
                        | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                // Both discount views are hidden whenever there is no discount or no price set at
                // all.
                discountText.setVisibility(View.GONE);
                discountPrice.setVisibility(View.GONE);
            }
        } else {
            discountText.setVisibility(View.GONE);
            discountPrice.setVisibility(View.GONE);
        }
        // Share
        facebookShare.setOnClickListener(this);
        twitterShare.setOnClickListener(this);
        emailShare.setOnClickListener(this);
    }

    /**
     * Without a price set, both buy buttons and the frame line are hidden. With one, the button
     * text depends on whether the course price is above zero.
     */
    final void bindPrice() {
        if (course.getPriceSet() == null) {
            getButton.setVisibility(View.GONE);
            promotionButton.setVisibility(View.GONE);
            frameLine.setVisibility(View.GONE);
        } else {
            // Paid course
            if (course.getPrice() > 0) {
                // Example: a net price of 1500 shows App.formatNumber(1500) followed by the
                // currency unit string. Free courses show the free-button label instead.
                getButton.setText(String.format("%s %s", App.formatNumber(course
                        .getPriceSet().getNetPrice()),getString(R.string.currency_unit)));
            } else {
                getButton.setText(getString(R.string.course_free_button));
            }
        }
    }

    /**
     * Fetches related courses and practices once and caches them. Later calls, such as after
     * reloadCourse, redraw from the cache.
     */
    final void loadRelated() {
        if (relatedResponse == null) {
            // The request is bound to this activity as its context.
            getClient().get(this, Url.relatedCourse(courseId), new BaseJsonHttpResponseHandler<RelatedCourseResponse>() {
                @Override
                protected RelatedCourseResponse parseResponse(String responseString,
                                                              boolean isFailure) throws Throwable {
                    return new Gson().fromJson(responseString,
                            RelatedCourseResponse.class);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                      RelatedCourseResponse response) {
                    // Only a successful response is cached. A failure leaves relatedResponse null,
                    // so the next load tries the server again.
                    if (response.isSuccess()) {
                        relatedResponse = response;
                        showRelated(response);
                    } else {
                        toast(response.getStatusMessage());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      String rawJsonData, RelatedCourseResponse errorResponse) {
                    // Network or parse failures only show a toast. The related rows are left
                    // unbound.
                    toast(throwable.getMessage());
                }
            });
        } else {
            // Rebinds the cached data into the newly inflated footer's store rows.
            showRelated(relatedResponse);
        }
    }

    /**
     * Serialises each list back to JSON because StoreRowView.bind takes its content as a JSON
     * string. See-all is turned off for both rows.
     */
    private void showRelated(RelatedCourseResponse relatedResponse) {
        // Show related course
        relatedCourseRow.bind(this, ContentType.COURSE, 0,getString(R.string.relate_course),
                new Gson().toJson(relatedResponse.getCourses()), SeeAllMode.NONE);
        relatedCourseRow.setHeaderColor(getResources().getColor(
                R.color.gray));

        // Show related Practice
        relatedPracticeRow.bind(this, ContentType.PRACTICE,
                R.drawable.icon_prac, getString(R.string.relate_practice),
                new Gson().toJson(relatedResponse.getPractices()),
                SeeAllMode.NONE);
        relatedPracticeRow.setHeaderColor(getResources().getColor(
                R.color.AISLisghtGreen));
    }

    /**
     * Attaches the views only when both exist. Each show*Layout inflates both before this runs.
     */
    private void addHeaderFooter() {
        if (headerView != null && footerView != null) {
            outlineList.addHeaderView(headerView);
            outlineList.addFooterView(footerView);
        }
    }

    /**
     * Shows the intent's cover and name right away. bindMarketView later replaces them with the
     * loaded course's values.
     */
    private void applyCoverAndName() {
        // cover image
        if (coverUrl != null) {
            getImageLoader().displayImage(coverUrl, courseImage, App.loadingOptions);
        }
        if (courseName != null) {
            courseTitle.setText(courseName);
        }
    }

    /**
     * The progress layout has no course image view, so only the name is applied.
     */
    private void applyCourseName() {
        if (courseName != null) {
            courseTitle.setText(courseName);
        }
    }

    // BIND VIEWS
    private void inflateInfoViews() {
        // Inflated without a parent because the list takes ownership when they are added as header
        // and footer views.
        headerView = getLayoutInflater().inflate(
                R.layout.header_course_details, null);
        footerView = getLayoutInflater().inflate(
                R.layout.footer_course_details, null);
        // Disable click on list's row.
        footerView.setOnClickListener(null);
    }

    /**
     * Both header and footer get a null click listener, while the info layout only clears the
     * footer's.
     */
    private void inflateProgressViews() {
        headerView = getLayoutInflater().inflate(
                R.layout.header_course_details_progress, null);
        footerView = getLayoutInflater().inflate(
                R.layout.footer_course_details_progress, null);
        // Disable click on list's row.
        headerView.setOnClickListener(null);
        footerView.setOnClickListener(null);
    }

    /**
     * Looks up the outline header shared by both layouts, then the cover, top and description
     * sections of the info header.
     */
    private void bindInfoHeader() {
        // Outline header
        outlineHeaderGroup = (LinearLayout) headerView
                .findViewById(R.id.course_outline_header_group);
        outlineHeader = (TextView) headerView
                .findViewById(R.id.course_outline_header);
        outlineHeader.setTypeface(typeface);
        outlineLine = headerView.findViewById(R.id.line_outline);

        // bindCover must run before the sections that rely on coverLayout and coverImage.
        bindCover();
        bindInfoTop();
        bindInfoSection();
    }

    /**
     * Sets the cover image height from the screen size through Config.scaleToScreen, so the cover
     * scales with the device.
     */
    private void bindCover() {
        coverLayout = (LinearLayout) headerView.findViewById(R.id.course_cover);
        coverImage = (ImageView) coverLayout.findViewById(R.id.imageCover);
        // Cover height
        coverImage.getLayoutParams().height = Config.scaleToScreen(0.2916666);
    }

    /**
     * Looks up the info footer's views and applies fonts. It then hides the divider lines and the
     * FAQ block, which later binding shows again when the course has content for them.
     */
    private void bindInfoFooter() {
        relatedCourseRow = (StoreRowView) footerView
                .findViewById(R.id.storeRowRelatedCourse);
        relatedPracticeRow = (StoreRowView) footerView
                .findViewById(R.id.storeRowRelatedPractice);

        // What inside
        whatInsideLine = footerView
                .findViewById(R.id.line_horizontal_above_what_inside);
        whatInside = (TextView) footerView.findViewById(R.id.what_inside);

        // row of line and FAQs
        // init faqs
        faqLine = footerView.findViewById(R.id.line_horizontal_above_faq);
        faqList = (LinearLayout) footerView.findViewById(R.id.fag_list);
        faqTitle = (TextView) footerView.findViewById(R.id.faq_title);

        whatInsideDesc = (TextView) footerView
                .findViewById(R.id.what_inside_desc);
        descriptionLine = footerView
                .findViewById(R.id.line_horizontal_above_description);
        descriptionText = (ExpandableTextView) footerView
                .findViewById(R.id.course_description);
        descriptionHeader = (TextView) footerView
                .findViewById(R.id.course_description_header);
        descriptionText.setTypeface(typeface);
        descriptionHeader.setTypeface(typeface);
        whatInsideDesc.setTypeface(typeface);
        whatInside.setTypeface(typeface);
        faqTitle.setTypeface(typeface);

        // Start hidden. bindMarketInfo, bindLibraryInfo and showFaqs switch them back on only when
        // the data has something to show.
        whatInsideLine.setVisibility(View.GONE);
        descriptionLine.setVisibility(View.GONE);
        faqLine.setVisibility(View.GONE);
        faqList.setVisibility(View.GONE);
        faqTitle.setVisibility(View.GONE);
    }

    /**
     * Looks up the market top section, which holds the image, overlay, preview, share icons, buy
     * buttons, tutor and discount.
     */
    private void bindInfoTop() {
        topSection = (LinearLayout) headerView
                .findViewById(R.id.course_section_top);

        courseImage = (ImageView) topSection.findViewById(R.id.course_image);
        previewImage = (ImageView) topSection
                .findViewById(R.id.image_preview_video);
        courseOverlay = (ImageView) topSection
                .findViewById(R.id.image_course_overlay);
        facebookShare = (ImageView) topSection
                .findViewById(R.id.share_facebook);
        twitterShare = (ImageView) topSection.findViewById(R.id.share_twitter);
        emailShare = (ImageView) topSection.findViewById(R.id.share_email);
        tutorImage = (CircleImageView) topSection
                .findViewById(R.id.tutor_image);
        getButton = (Button) topSection.findViewById(R.id.get_button);
        promotionButton = (Button) topSection.findViewById(R.id.get_promotion);
        frameLine = topSection.findViewById(R.id.frame_line);
        tutorName = (TextView) topSection.findViewById(R.id.tutor_name);
        tutorInstitute = (TextView) topSection
                .findViewById(R.id.tutor_institute);
        courseTitle = (TextView) topSection.findViewById(R.id.course_name);

        tutorPanel = (LinearLayout) topSection.findViewById(R.id.tutor_panal);
        discountText = (TextView) topSection
                .findViewById(R.id.course_discount_text);
        discountPrice = (TextView) topSection
                .findViewById(R.id.course_discount_price);
        // onClick has no branch for this view, so taps do nothing until a bind method replaces
        // this listener with one that opens the first tutor.
        tutorPanel.setOnClickListener(this);

        // Set fonts.
        getButton.setTypeface(typeface);
        promotionButton.setTypeface(typeface);
        tutorName.setTypeface(typeface);
        tutorInstitute.setTypeface(typeface);
        courseTitle.setTypeface(typeface);
        discountText.setTypeface(typeface);
        discountPrice.setTypeface(typeface);

        // Scrolling course's name.
        courseTitle.setSelected(true);

        // Builds with the is_playbox flag hide the share icons. INVISIBLE keeps their space, so
        // the layout does not shift.
        if (getResources().getBoolean(R.bool.is_playbox)) {
            // Disable social sharing
            emailShare.setVisibility(View.INVISIBLE);
            facebookShare.setVisibility(View.INVISIBLE);
            twitterShare.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up the description section's fields in the info header. In the progress layout these
     * overview views live in the footer instead.
     */
    private void bindInfoSection() {
        descSection = (LinearLayout) headerView
                .findViewById(R.id.course_section_desc);

        overviewText = (ExpandableTextView) descSection
                .findViewById(R.id.course_overview);
        overviewHeader = (TextView) descSection.findViewById(R.id.course_overview_header);


        vdosTitle = (TextView) descSection.findViewById(R.id.course_vdos_title);
        vdosDesc = (TextView) descSection.findViewById(R.id.course_vdos_desc);

        durationTitle = (TextView) descSection.findViewById(R.id.course_duration_title);
        durationDesc = (TextView) descSection.findViewById(R.id.course_duration_desc);

        timeTitle = (TextView) descSection.findViewById(R.id.course_time_title);
        timeDesc = (TextView) descSection.findViewById(R.id.course_time_desc);

        expireTitle = (TextView) descSection.findViewById(R.id.course_expire_title);
        expireDesc = (TextView) descSection.findViewById(R.id.course_expire_desc);

        createdText = (TextView) descSection.findViewById(R.id.course_create);
        updatedText = (TextView) descSection.findViewById(R.id.course_update);
        accessText = (TextView) descSection.findViewById(R.id.course_access);
        /*
            Set fonts
         */
        accessText.setTypeface(typeface);
        overviewText.setTypeface(typeface);
        overviewHeader.setTypeface(typeface);

        vdosTitle.setTypeface(typeface);
        vdosDesc.setTypeface(typeface);

        durationTitle.setTypeface(typeface);
        durationDesc.setTypeface(typeface);

        timeTitle.setTypeface(typeface);
        timeDesc.setTypeface(typeface);

        expireTitle.setTypeface(typeface);
        expireDesc.setTypeface(typeface);
    }

    /**
     * Same outline header lookup as the info layout. The cover is bound and then hidden, since the
     * progress layout does not show it.
     */
    private void bindProgressHeader() {
        // Outline header
        outlineHeaderGroup = (LinearLayout) headerView
                .findViewById(R.id.course_outline_header_group);
        outlineHeader = (TextView) headerView
                .findViewById(R.id.course_outline_header);
        outlineHeader.setTypeface(typeface);
        outlineLine = headerView.findViewById(R.id.line_outline);

        bindCover();
        bindProgressTop();
        bindProgressSection();
        // coverImage is still looked up, so bindLibraryDetails can load into it even though the
        // cover layout is GONE.
        coverLayout.setVisibility(View.GONE);
    }

    /**
     * Progress footer lookup. Unlike the info footer, it also holds the overview views and the
     * overview line, which start hidden too.
     */
    private void bindProgressFooter() {
        // Desc
        descriptionLine = footerView
                .findViewById(R.id.line_horizontal_above_description);
        whatInsideLine = footerView
                .findViewById(R.id.line_horizontal_above_what_inside);
        descriptionText = (ExpandableTextView) footerView
                .findViewById(R.id.course_description);
        descriptionHeader = (TextView) footerView
                .findViewById(R.id.course_description_header);
        // OverView
        overviewLine = footerView
                .findViewById(R.id.line_horizontal_above_overview);
        overviewText = (ExpandableTextView) footerView
                .findViewById(R.id.course_overview);
        overviewHeader = (TextView) footerView
                .findViewById(R.id.course_overview_header);

        /*
         *  What Inside
		 */
        whatInside = (TextView) footerView.findViewById(R.id.what_inside);
        faqLine = footerView.findViewById(R.id.line_horizontal_above_faq);
        faqList = (LinearLayout) footerView.findViewById(R.id.fag_list);
        faqTitle = (TextView) footerView.findViewById(R.id.faq_title);
        whatInsideDesc = (TextView) footerView
                .findViewById(R.id.what_inside_desc);
        relatedCourseRow = (StoreRowView) footerView
                .findViewById(R.id.storeRowRelatedCourse);
        relatedPracticeRow = (StoreRowView) footerView
                .findViewById(R.id.storeRowRelatedPractice);

        /*
            SET FONTS
         */
        overviewText.setTypeface(typeface);
        overviewHeader.setTypeface(typeface);
        descriptionText.setTypeface(typeface);
        descriptionHeader.setTypeface(typeface);
        whatInsideDesc.setTypeface(typeface);
        whatInside.setTypeface(typeface);
        faqTitle.setTypeface(typeface);

        // Start hidden. bindLibraryInfo and showFaqs switch them on when the course has matching
        // content.
        whatInsideLine.setVisibility(View.GONE);
        descriptionLine.setVisibility(View.GONE);
        overviewLine.setVisibility(View.GONE);
        faqLine.setVisibility(View.GONE);
        faqList.setVisibility(View.GONE);
        faqTitle.setVisibility(View.GONE);
    }

    /**
     * The progress top section has only the title, the tutor panel and the share icons. Its fonts
     * come from App.typefaceHelvethaica rather than the typeface field.
     */
    private void bindProgressTop() {
        topSection = (LinearLayout) headerView
                .findViewById(R.id.course_section_top);

        courseTitle = (TextView) topSection.findViewById(R.id.course_name);
        /*
            Share and tutor section
         */
        tutorPanel = (LinearLayout) topSection.findViewById(R.id.tutor_panal);
        tutorPanel.setOnClickListener(this);

        tutorImage = (CircleImageView) topSection
                .findViewById(R.id.tutor_image);
        tutorName = (TextView) topSection.findViewById(R.id.tutor_name);
        tutorInstitute = (TextView) topSection
                .findViewById(R.id.tutor_institute);
        facebookShare = (ImageView) topSection
                .findViewById(R.id.share_facebook);
        twitterShare = (ImageView) topSection.findViewById(R.id.share_twitter);
        emailShare = (ImageView) topSection.findViewById(R.id.share_email);
        // SET FONTS
        courseTitle.setTypeface(App.typefaceHelvethaica);
        tutorName.setTypeface(App.typefaceHelvethaica);
        tutorInstitute.setTypeface(App.typefaceHelvethaica);
    }

    /**
     * Looks up the progress numbers: the animated bar, completed-item text, percent, time spent,
     * access time and expiry.
     */
    private void bindProgressSection() {
        descSection = (LinearLayout) headerView
                .findViewById(R.id.course_section_desc);
        progressBar = (NumberProgressBar) descSection.findViewById(R.id.number_progress_bar);
        completeItemText = (TextView) descSection.findViewById(R.id.complete_item_text);
        progressPercent = (TextView) descSection.findViewById(R.id.progress_percent);
        percentText = (TextView) descSection.findViewById(R.id.percent);
        timeSpentTitle = (TextView) descSection.findViewById(
                R.id.course_time_spend_title);
        timeSpentDesc = (TextView) descSection.findViewById(
                R.id.course_time_spend_desc);
        timeTitle = (TextView) descSection.findViewById(R.id.course_time_title);
        timeDesc = (TextView) descSection.findViewById(R.id.course_time_desc);
        expireTitle = (TextView) descSection
                .findViewById(R.id.course_expire_title);
        expireDesc = (TextView) descSection.findViewById(R.id.course_expire_desc);

        /*
            Set font
         */
        timeTitle.setTypeface(typeface);
        timeDesc.setTypeface(typeface);
        expireTitle.setTypeface(typeface);
        expireDesc.setTypeface(typeface);
        timeSpentTitle.setTypeface(typeface);
        timeSpentDesc.setTypeface(typeface);
        completeItemText.setTypeface(typeface);
        progressPercent.setTypeface(typeface);
        percentText.setTypeface(typeface);
    }

    /**
     * Appends one view per FAQ to the current footer's list, with ids 0 to n-1 in list order. A
     * reload inflates a fresh footer, so earlier FAQ views are not duplicated.
     */
    private void addFaqViews(ArrayList<Faqs> faqs) {
        CustomFaqView[] faqView = new CustomFaqView[faqs.size()];
        for (int x = 0; x < faqs.size(); x++) {
            faqView[x] = new CustomFaqView(this);
            faqView[x].setFaqTitile(faqs.get(x).getTitle());
            faqView[x].setFaqDesc(faqs.get(x).getDesc());
            faqView[x].setId(x);
            faqList.addView(faqView[x]);
        }
    }

    /**
     * Maps a course status code to its overlay drawable. It is static, so other screens can reuse
     * it for their own image views.
     */
    public static void setStatusOverlay(int status, ImageView image) {
        switch (status) {
            case 1:
                // Featured
                image.setImageResource(R.drawable.overlay_featured);
                break;
            case 2:
                // New
                image.setImageResource(R.drawable.overlay_new);
                break;
            case 3:
                // Coming Soon
                image.setImageResource(R.drawable.overlay_soon);
                break;
            case 4:
                // Discount
                image.setImageResource(R.drawable.overlay_discount);
                break;
            case 5:
                // Pre-Sale
                image.setImageResource(R.drawable.overlay_presale);
                break;
            default:
                // Unknown status codes clear the overlay, so a recycled view does not keep an old
                // badge.
                image.setImageDrawable(null);
                break;
        }
    }

    /**
     * Each extra is read only when present, so fields keep their defaults otherwise. For example,
     * mode stays MARKET when startById or startWithDetails launched the activity.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_ID)) {
            courseId = intent.getStringExtra(EXTRA_ID);
        }
        if (intent.hasExtra(EXTRA_NAME)) {
            courseName = intent.getStringExtra(EXTRA_NAME);
        }
        if (intent.hasExtra(EXTRA_COVER)) {
            coverUrl = intent.getStringExtra(EXTRA_COVER);
        }
        // View mode
        if (intent.hasExtra(EXTRA_MODE)) {
            // The mode extra is read as a Serializable, which works because Java enums are
            // serializable.
            mode = (Mode) getIntent().getSerializableExtra(EXTRA_MODE);
        }
    }

    /**
     * Minimal launch with only the id. The title and cover appear once the course is loaded.
     */
    public static void startById(Context context, String id) {
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    /**
     * Also passes the name and cover, so the title and image can be shown before the server
     * replies.
     */
    public static void startWithDetails(Context context, String id,
                                        String name, String cover) {
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_COVER, cover);
        context.startActivity(intent);
    }

    /**
     * Same as startWithDetails, plus a view mode that readIntent restores.
     */
    public static void startWithMode(Context context, String id, String name,
                                     String cover, Mode mode) {
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NAME, name);
        intent.putExtra(EXTRA_COVER, cover);
        intent.putExtra(EXTRA_MODE, mode);
        context.startActivity(intent);
    }

    /**
     * Does nothing when no course is loaded. Otherwise it posts the market binding to the UI
     * thread, since it changes views.
     */
    final void bindMarketView() {
        try {

            if (course == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    courseName = course.getName();
                    coverUrl = course.getImage();
                    setupActionBar(courseName);

                    // bind each header-footer views
                    bindMarketInfo();
                    setupOutlineAdapter();
                    bindMarketDetails();

                    // Extra actions
                    bindPrice();
                }
            });
        } catch (Exception ex) {
            // Only exceptions with a message are logged. Others are dropped without a trace.
            if (ex.getMessage() != null)
                Log.e(getString(R.string.parseDatatoViewTypeIntro), ex
                        .getMessage().toString());
        }
    }

    /**
     * Library counterpart of bindMarketView. Details are bound before the adapter and the info
     * sections, and no price or button setup is done.
     */
    final void bindLibraryView() {
        try {
            if (course == null) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    courseName = course.getName();
                    coverUrl = course.getImage();
                    setupActionBar(courseName);
                    bindLibraryDetails();
                    setupOutlineAdapter();
                    bindLibraryInfo();
                }
            });
        } catch (Exception ex) {
            if (ex.getMessage() != null)
                Log.e(getString(R.string.parsedatatoviewtypeprogress), ex
                        .getMessage().toString());
        }

    }

    /**
     * The logged-in URL carries the account token, so the response can reflect that user's
     * purchase state. Guests get the plain course URL.
     */
    private void loadCourse() {
        String url = Account.isLogin() ? Url.courseDetail(courseId, Account.getToken())
                : Url.courseDetail(courseId);
        getClient().get(this, url, new BaseJsonHttpResponseHandler<CourseDetailResponse>() {
            @Override
            protected CourseDetailResponse parseResponse(String responseString,
                                                         boolean isFailure) throws Throwable {
                return new Gson().fromJson(responseString,
                        CourseDetailResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  CourseDetailResponse response) {
                if (response.isSuccess()) {
                    // Stores the course before anything else, because every layout and bind call
                    // below reads it.
                    course = response.getCourse();
                    /*
                        Init OutlineList View
                     */
                    initOutlineList();
                    // Purchased courses show the progress layout.
                    if (response.getCourse().checkPurchased()) {
                        // Purchased courses take the library path: progress layout, library
                        // binding and the progress bar animation.
                        showProgressLayout();
                        // Integer.parseInt below needs the progress to be a plain integer string.
                        // For example, "75" animates to 75, while a value like "75.5" throws.
                        bindLibraryView();
                        // ProgressStatus Animation
                        animateProgress(Integer.parseInt(course.getAccessibility()
                                .getProgress()));

                    } else {
                        // Courses that are not purchased take the market path. The purchase
                        // buttons are wired only here, since the progress layout has no buttons.
                        showInfoLayout();
                        bindMarketView();
                        setupPurchaseButtons();
                    }

                    // Display Faqs .
                    if (course.getFAQs() != null) {
                        // FAQs are shown only when the list is both present and non-empty.
                        // Otherwise the FAQ block stays hidden from the footer binding.
                        if (course.getFAQs().size()>0){
                            showFaqs();
                        }
                    }

                    // Show related .
                    loadRelated();
                } else {
                    toast(response.getStatusMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, CourseDetailResponse errorResponse) {
                // Only the failure path clears the loading state.
                setLoading(false);
                toast(throwable.getMessage());
            }
        });
    }

    /**
     * Guests get a login prompt on both buttons. Logged-in users get either a link to the library
     * or the order flow, depending on purchase state.
     */
    final void setupPurchaseButtons() {
        if (getProfile() == null) {
            // Not logged in
            getButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNeedLogin();
                }
            });
            promotionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogNeedLogin();
                }
            });
        } else {
            // Logged in
            if (course.checkPurchased()) {
                // bought course
                getButton.setText(getString(R.string.go_library));
                // In library mode an owned course hides both buttons instead of offering to go to
                // the library.
                if (mode == Mode.LIBRARY) {
                    getButton.setVisibility(View.GONE);
                    promotionButton.setVisibility(View.GONE);
                }
                getButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeActivity.start(CourseDetailsActivity.this,
                                Page.LIBRARY_COURSES);
                    }
                });
            } else {
                // not bought course
                getButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderCourse(ORDER_TYPE.NORMAL);
                    }
                });
                promotionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        orderCourse(ORDER_TYPE.PROMOTION);
                    }
                });
            }
        }
    }

    /**
     * Privileged content can be ordered only by a profile whose privilege status is true. Other
     * profiles get the verify dialog. Non-privileged content is ordered directly.
     */
    private void orderCourse(final ORDER_TYPE orderType) {
        Profile profile = getProfile();
        if (course.isPrivilegeContent()) {
            if (profile.getPrivilegeStatus()) {
                requestOrder(orderType);
            } else {
                dialogNeedVerify();
            }
        } else {
            requestOrder(orderType);
        }
    }

    private void requestOrder(final ORDER_TYPE orderType) {
        // Starts as null and is filled by one of the two branches.
        String url = null;
        if (paymentType.equals(PAYMENT.CART)) {
            url = Url.courseOrder(course.getId(), Account.getToken());
        } else if (paymentType.equals(PAYMENT.CHECKOUT)) {
            url = Url.courseOrderCheckout(course.getId(), Account.getToken());
        }
        // Asks the server to create the order for the current account. What follows depends on
        // price and paymentType.
        getClient().get(this, url, new BaseJsonHttpResponseHandler<OrderCourseResponse>() {
            @Override
            protected OrderCourseResponse parseResponse(String responseString,
                                                        boolean isFailure) throws Throwable {
                return new Gson().fromJson(responseString,
                        OrderCourseResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  OrderCourseResponse response) {
                // A successful order leads to one of three paths: joining a free course directly,
                // going to the cart checkout, or confirming a direct checkout.
                if (response.isSuccess()) {
                    // Free to join
                    if (course.getPrice() <= 0) {
                        // Free courses, with a price of zero or less, are joined at once. The
                        // library is told through the event bus so its course list refreshes.
                        showGoLibraryDialog();
                        // Marks the order so that returning to this screen reloads the course.
                        orderPlaced = true;
                        // Notify to update library data.
                        getBus().post(new LibraryChangeEvent(Page.LIBRARY_COURSES));
                    } else if (paymentType.equals(PAYMENT.CART)) {
                        // go to checkout page
                        showCheckoutDialog();
                    } else if (paymentType.equals(PAYMENT.CHECKOUT)) {
                        // The order id from the response is passed on so the confirmation can open
                        // the payment page for that order.
                        showOrderConfirm(response.getOrderId(), orderType);
                    }
                } else {
                    toast(response.getStatusMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, OrderCourseResponse errorResponse) {
                toast(throwable.getMessage());
            }
        });
    }


    /**
     * Cart flow: the positive button opens the order summary. Cancelling reloads the course so the
     * page shows the order's effect.
     */
    final void showCheckoutDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_confirm_order))
                .setPositiveButton(getString(R.string.alert_button_checkout),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Goto checkout
                                OrderSummary.start(CourseDetailsActivity.this);
                            }
                        })
                .setNegativeButton(getString(R.string.alert_button_checkout_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reload course data.
                                reloadCourse();
                            }
                        }).create().show();
    }

    /**
     * Shown after a free course is joined. Going to the library finishes this screen first.
     * Staying reloads the course so it switches to the progress layout.
     */
    final void showGoLibraryDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_go_to_library))
                .setPositiveButton(getString(R.string.alert_button_go_library),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Go to library
                                finish();
                                HomeActivity.start(CourseDetailsActivity.this,
                                        Page.LIBRARY_COURSES);
                            }
                        })
                .setNegativeButton(getString(R.string.alert_stay_page),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Reload course data.
                                reloadCourse();
                            }
                        }).create().show();
    }

    /**
     * Confirmation for a direct checkout. Cancelling only closes the dialog and leaves orderPlaced
     * unchanged.
     */
    private void showOrderConfirm(final String orderId, final ORDER_TYPE orderType) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.alert_confirm_order))
                .setPositiveButton(getString(R.string.alert_button_checkout),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Set before the payment page opens, so onResume reloads the
                                // course when the user comes back. Long.valueOf throws if the
                                // order id is not numeric.
                                orderPlaced = true;
                                if (orderType.equals(ORDER_TYPE.NORMAL)) {
                                    PaymentWebview.startPromotionWebview(
                                            CourseDetailsActivity.this,
                                            Long.valueOf(orderId));

                                } else if (orderType.equals(ORDER_TYPE.PROMOTION)) {
                                    PaymentWebview.startPromotionWebview(
                                            CourseDetailsActivity.this,
                                            Long.valueOf(orderId));
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.alert_button_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
    }

    /**
     * A material of a course not owned: a guest is asked to log in, a member is led to order it.
     */
    @Override
    public void onPurchaseRequired() {
        if (getProfile() == null) {
            dialogNeedLogin();
        } else {
            orderCourse(ORDER_TYPE.NORMAL);
        }
    }

    /**
     * Fetches a material's URL, then opens web links, type 1, in the web view and documents, type
     * 2, in the PDF viewer. Other types are ignored, and a network failure is silent.
     */
    @Override
    public void onMaterialSelected(final Material material) {
        String materialId = Long.toString(material.getId());
        // Loading the material url from server.
        String url = Url.courseVdo(courseId, materialId, Account.getToken());
        getClient().get(this, url, new BaseJsonHttpResponseHandler<PlaylistResponse>() {
            @Override
            protected PlaylistResponse parseResponse(String responseString,
                                                     boolean isFailure) throws Throwable {
                return new Gson().fromJson(responseString,
                        PlaylistResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  PlaylistResponse response) {
                if (response.isSuccess()) {
                    switch (material.getType()) {
                        case 1:
                            // Web link
                            WebViewActivity.start(activity, response.geturl(), material.getName(), false);
                            // Analytic link viewed.
                            sendEvent(R.string.analytic_cate_click,
                                    R.string.analytic_action_course,
                                    R.string.analytic_labal_link, course.getLongId());
                            break;
                        case 2:
                            // Document
                            PDFViewActivity.start(activity, response.geturl(), material.getName());
                            // Analytic document viewed.
                            sendEvent(R.string.analytic_cate_click,
                                    R.string.analytic_action_course,
                                    R.string.analytic_labal_document, course.getLongId());
                            break;
                        default:
                            break;
                    }
                } else {
                    toast(response.getStatusMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  String rawJsonData, PlaylistResponse errorResponse) {
            }
        });

    }

    /**
     * A RESULT_OK for request code 1234 or 10000 reloads the course, so the page reflects whatever
     * the returning screen changed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                reloadCourse();
            }
        }
        else if (getResources().getBoolean(R.bool.is_playbox)) {
            if (requestCode == 10000) {
                if (resultCode == RESULT_OK) {
                    reloadCourse();
                }
            }
        } else if (requestCode == 10000) {
            if (resultCode == RESULT_OK) {
                reloadCourse();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the tapped material when the user owns the course or its permission equals 2. Guests
     * get a toast, and other logged-in users go to the order flow. It always returns false.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // The row's tag is the adapter's ViewHolder, which carries the material it displays.
        ViewHolder holder = (ViewHolder) v.getTag();
        // get base material
        final Material material = holder.material;
        // Not login
        if (getProfile() == null) {
            Toast.makeText(activity,
                    activity.getString(R.string.alert_needlogin),
                    Toast.LENGTH_SHORT).show();

        } else {
            // Logged in
            // check is not owner course
            if (course.checkPurchased() || course.getPermission() == 2) {
                logd(String.valueOf(material.getTypeVdo()));
                switch (material.getType()) {
                    case 0:
                        //VDO Type
                        if (getResources().getBoolean(R.bool.is_playbox)) {
                            // On is_playbox builds, video materials with video type 2 cannot play.
                            // The toast is shown and the click ends there.
                            if (material.getTypeVdo() == 2) {
                                toast(R.string.alert_youtube_failed);
                                return false;
                            }
                        }

                        // The material and the whole course go to the player as JSON, so the
                        // playlist screen can rebuild both from strings.
                        String materialJson = new Gson().toJson(material);
                        // goto
                        if (getResources().getBoolean(R.bool.is_playbox)) {
                            // Playbox builds use their own playlist activity. Both receive the
                            // same JSON arguments.
                            CoursePlaylistPlayboxActivity.start(activity,
                                    new Gson().toJson(course), materialJson);
                        } else {
                            CoursePlaylistActivity.start(activity, new Gson()
                                            .toJson(course),
                                    materialJson);
                        }

                        // Analytic
                        sendEvent(R.string.analytic_cate_click,
                                R.string.analytic_action_course,
                                R.string.analytic_labal_video, course.getLongId());
                        break;
                    case 1:
                        // Type 1 materials need a server-issued URL first. On success it opens in
                        // the in-app web view. Failures are silent.
                        String urlVdo = Url.courseVdo(courseId,
                                Long.toString(material.getId()),
                                Account.getToken());
                        getClient().get(this, urlVdo, new BaseJsonHttpResponseHandler<PlaylistResponse>() {
                            @Override
                            protected PlaylistResponse parseResponse(String responseString,
                                                                     boolean isFailure) throws Throwable {
                                return new Gson().fromJson(responseString,
                                        PlaylistResponse.class);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                                  PlaylistResponse response) {
                                if (response.isSuccess()) {
                                    WebViewActivity.start(activity, response.geturl(), material.getName(), false);

                                    // Analytic link viewed.
                                    sendEvent(R.string.analytic_cate_click,
                                            R.string.analytic_action_course,
                                            R.string.analytic_labal_link, course.getLongId());
                                } else {
                                    toast(response.getStatusMessage());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  String rawJsonData, PlaylistResponse errorResponse) {
                            }
                        });
                        break;
                    case 2:
                        // Type 2 materials use the same URL request but open in the PDF viewer.
                        // Any type other than 0 to 2 falls through and does nothing.
                        String urlFile = Url.courseVdo(courseId,
                                Long.toString(material.getId()),
                                Account.getToken());
                        getClient().get(this, urlFile, new BaseJsonHttpResponseHandler<PlaylistResponse>() {
                            @Override
                            protected PlaylistResponse parseResponse(String responseString,
                                                                     boolean isFailure) throws Throwable {
                                return new Gson().fromJson(responseString,
                                        PlaylistResponse.class);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                                  PlaylistResponse response) {
                                if (response.isSuccess()) {
                                    PDFViewActivity.start(activity, response.geturl(),material.getName());

                                    // Analytic document viewed.
                                    sendEvent(R.string.analytic_cate_click,
                                            R.string.analytic_action_course,
                                            R.string.analytic_labal_document, course.getLongId());

                                } else {
                                    toast(response.getStatusMessage());
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                  String rawJsonData, PlaylistResponse errorResponse) {
                            }
                        });
                        break;
                }
            } else {
                // Non-own course.
                // render buy course page.
                orderCourse(ORDER_TYPE.NORMAL);
            }
        }

        // Returning false leaves the click unhandled as far as the list is concerned.
        return false;
    }

    /**
     * Handles the preview icon and the three share icons. Each share also sends an analytics event
     * with the course's long id.
     */
    @Override
    public void onClick(View v) {
        if (v == previewImage) {
            intentPlayVideo(course.getPreviewVideo());
        } else if (v == facebookShare) {
            openFacebookShare();
            // Analytic
            sendEvent(R.string.analytic_cate_share,
                    R.string.analytic_action_course,
                    R.string.analytic_labal_facebook, course.getLongId());
        } else if (v == twitterShare) {
            // Example: a course named Algebra with its link gives "Algebra <url>  via <account>",
            // using the twitter_account string.
            tweet(String.format("%s %s  via %s", course.getName(), course.getUrl(), getString(R.string.twitter_account)));
            // Analytic
            sendEvent(R.string.analytic_cate_share,
                    R.string.analytic_action_course,
                    R.string.analytic_labal_twitter, course.getLongId());
        } else if (v == emailShare) {
            // The email subject is the course name. The body is the description, a blank line,
            // then the course URL.
            shareEmail(course.getName(), String.format("%s\n\n%s", course.getDesc(), course.getUrl()));
            // Analytic
            sendEvent(R.string.analytic_cate_share,
                    R.string.analytic_action_course,
                    R.string.analytic_labal_email, course.getLongId());
        }
    }

    /**
     * Detaches the current header and footer before loading. loadCourse attaches newly inflated
     * ones, so skipping this would stack duplicates in the list.
     */
    final void reloadCourse() {
        // Remove HeaderView, FooterView.
        outlineList.removeHeaderView(headerView);
        outlineList.removeFooterView(footerView);
        // Load course.
        loadCourse();
    }

    // Open facebook share.
    private void openFacebookShare() {
        // Opens or reuses a Facebook session, allowing a login prompt. The share dialog appears
        // only once the callback reports an opened session.
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state,
                             Exception exception) {
                // The callback can fire for states other than opened, such as a failed login, so
                // those are ignored.
                if (session != null && session.isOpened()) {
                    presentFacebookShare();
                }
            }
        });
    }

    // Share course
    final void presentFacebookShare() {
        // Nothing is shown when the device cannot present the native share dialog.
        if (FacebookDialog.canPresentShareDialog(
                this.getApplicationContext(),
                FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
            new FacebookDialog.ShareDialogBuilder(
                    this)
                    .setPicture(course.getImage())
                    .setName(course.getName())
                    .setCaption(course.getInfo())
                    .setDescription(course.getDesc())
                    .setLink(course.getUrl())
                    .build()
                    .present();
        }
    }

    /**
     * Only position 0 is handled. Guests are asked to log in, owners go to the library, and others
     * are led to order the course.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        switch (position) {
            case 0:
                // OUTLINE
                if (getProfile() == null) {
                    dialogNeedLogin();
                } else {
                    if (course.checkPurchased()) {
                        HomeActivity.start(this, Page.LIBRARY_COURSES);
                    } else {
                        orderCourse(ORDER_TYPE.NORMAL);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_details);
        readIntent();
        // Uses the intent's name as the title when one was passed. Otherwise the default action
        // bar is used until the course loads.
        if (!isEmpty(courseName)) {
            setupActionBar(courseName);
        } else {
            setupActionBar();
        }
        // The first load. Its success callback builds the whole page, since no layout exists until
        // the course is known.
        loadCourse();

        // Analytic
        sendPage("course/detail");
    }

    /**
     * View mode carried in the launch intent. setupPurchaseButtons checks it for LIBRARY.
     */
    public enum Mode {
        MARKET, LIBRARY, RESULT
    }

    /**
     * Chosen by the button tapped and passed through ordering to the confirmation dialog.
     */
    public enum ORDER_TYPE {
        PROMOTION, NORMAL
    }

    /**
     * Chooses between the cart order URL and the direct checkout URL, and the matching dialog
     * after a successful order.
     */
    public enum PAYMENT {
        CART, CHECKOUT
    }

    /**
     * Closes any open Facebook session when the screen pauses, so a share session does not outlive
     * the page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // For closing facebook session.
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()) {
            session.close();
        }
    }

    /**
     * Skips the first resume after onCreate. On later resumes it reloads only if an order was
     * placed, for example after returning from the payment page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!firstResume) {
            /*
             * Order placed and back on this page: reload course data so the
             * UI reflects whether it is purchased.
             */
            if (orderPlaced) {
                reloadCourse();
            }
        }
        // Cleared after the check, so only the very first onResume is skipped.
        firstResume = false;
    }
}
