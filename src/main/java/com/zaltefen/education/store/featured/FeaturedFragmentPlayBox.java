/*
 * Shows a four-column grid of courses under a header that holds a paging highlight carousel with a
 * dot indicator, both filled from one request to Url.FEATURE_GRID. loadCourses runs on resume
 * until the courses field is set, and its success handler passes highlights and courses to
 * showHighlights and showCourses, which build their adapters on the UI thread the first time and
 * only refresh them after that. Tapping a grid cell opens course details for the Course the
 * adapter left in that cell's view holder. A key listener on the carousel lets a quick second down
 * press move the grid selection.
 */
package com.zaltefen.education.store.featured;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.zaltefen.education.R;
import com.zaltefen.education.store.HighlightPagerAdapter;
import com.zaltefen.education.store.course.CourseDetailsActivity;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseFragment;
import com.zaltefen.model.Course;
import com.zaltefen.model.Highlight;
import com.zaltefen.response.FeaturedPlayboxResponse;
import com.zaltefen.view.HeaderGridView;
import com.zaltefen.view.ViewPagerDotIndicator;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

/**
 * PlayBox fragment
 */
public class FeaturedFragmentPlayBox extends BaseFragment implements AdapterView.OnItemClickListener {

    HeaderGridView gridView;
    ProgressBar progressBar;
    FeaturedPlayBoxGridAdapter gridAdapter;
    HighlightPagerAdapter highlightAdapter;
    /**
     * Set by a down press on the carousel and cleared by a timer two seconds later; a down press
     * while it is set moves the grid selection.
     */
    boolean pagerBusy = false;

    private View pagerHeader;
    ViewPager viewPager;
    ViewPagerDotIndicator dotIndicator;

    /**
     * Set only when the grid adapter is first created; onResume uses a non-null value to skip
     * reloading.
     */
    ArrayList<Course> courses;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tutor, container, false);

        gridView = (HeaderGridView) view.findViewById(R.id.gridview);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        gridView.setClipToPadding(false);
        gridView.setNumColumns(4);

        pagerHeader = inflater.inflate(R.layout.item_viewpager, container, false);
        viewPager = (ViewPager) pagerHeader.findViewById(R.id.pager1);
        dotIndicator = (ViewPagerDotIndicator)pagerHeader.findViewById(R.id.indicator1);

        DisplayUtil util = new DisplayUtil(activity);
        // On wide screens the pager is padded on each side by 20% of the screen width and draws
        // into that padding, so neighbouring pages show at the edges. Its height is width times
        // 0.6 divided by 2.1875: a 1200 px screen gets 240 px padding per side and a height of 329
        // px.
        if(util.isSw600dp()) {
            float padding = util.screenWidthPx() * .2f;
            final ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            viewPager.setPadding((int)padding, 0, (int)padding, 0);
            viewPager.setPageMargin(util.dpToPx(3));
            viewPager.setClipToPadding(false);

            params.height = (int) ((float) util.screenWidthPx() * .6 / 2.1875);

        } else {
            // On narrow screens the height is the full width divided by 2.1875: 1080 px gives 493
            // px.
            viewPager.getLayoutParams().height = (int) (util.screenWidthPx() / 2.1875f);
        }

        gridView.addHeaderView(pagerHeader);
        gridView.setOnItemClickListener(this);


        viewPager.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                logd(event.toString());
                // Only the ACTION_DOWN event of a down key counts, so one press and its release
                // are handled once.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The first press only sets pagerBusy; a second press within two seconds sets
                    // the grid selection to position 4, once the grid adapter exists. Each press
                    // posts its own reset, so an earlier timer can clear the flag sooner than two
                    // seconds after the latest press.
                    if (pagerBusy && gridAdapter != null) {
                        gridView.setSelection(4);
                    }

                    pagerBusy = true;
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    pagerBusy = false;
                                }
                            },
                            2000);
                }
                // Returning false leaves the key unconsumed, so normal focus handling still runs.
                return false;
            }
        });
        return view;
    }

    final void showCourses(final ArrayList<Course> courses) {

        // Skipped when the fragment is detached, since getActivity() would then be null and the
        // adapter needs an activity.
        if(getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    // The list is stored and handed to the adapter only on the first call; later
                    // calls do not replace it and only ask the existing adapter to redraw.
                    if (gridAdapter == null) {
                        FeaturedFragmentPlayBox.this.courses = courses;
                        gridAdapter = new FeaturedPlayBoxGridAdapter(getActivity(), courses);
                        gridView.setAdapter(gridAdapter);

                    } else {
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    final void showHighlights(final ArrayList<Highlight> highlights) {

        if(getActivity() != null && isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    if (highlightAdapter == null) {
                        // Built once; the carousel starts at the adapter's middle position, and
                        // the indicator is attached only after the pager has its adapter.
                        highlightAdapter = new HighlightPagerAdapter(getActivity(), highlights, 32);
                        viewPager.setAdapter(highlightAdapter);

                        viewPager.setCurrentItem(highlightAdapter.getMiddlePosition());
                        dotIndicator.setViewPager(viewPager);


                    } else {
                        highlightAdapter.refresh();
                    }
                }
            });
        }
    }

    protected void loadCourses() {
        getClient().get(getBaseActivity(), Url.FEATURE_GRID, new BaseJsonHttpResponseHandler<FeaturedPlayboxResponse>() {
            @Override
            protected FeaturedPlayboxResponse parseResponse(String responseBody, boolean isFailure) {
                return new Gson().fromJson(responseBody, FeaturedPlayboxResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, FeaturedPlayboxResponse response) {

                // When the reply's success flag is false, or the request fails, nothing is shown
                // and courses stays null, so the next onResume requests again.
                if(response.isSuccess()) {
                    showHighlights(response.getHighlights());
                    showCourses(response.getCourses());

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, FeaturedPlayboxResponse featuredPlayboxResponse) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.e("FeaturedPlayBoxGridAdpt", "onClick");

        // Only cells built by FeaturedPlayBoxGridAdapter carry a view holder as their tag; a view
        // without a tag is ignored.
        if(view.getTag() != null) {
            Course course = ((FeaturedPlayBoxViewHolder) view.getTag()).course;
            CourseDetailsActivity.startWithDetails(this.getActivity(), course.getId(), course.getName(), course.getImage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because courses is set only when the grid adapter is first created, this refetches on
        // every resume until a load has produced a course list.
        if(courses == null) {
            loadCourses();
        }
    }
}
