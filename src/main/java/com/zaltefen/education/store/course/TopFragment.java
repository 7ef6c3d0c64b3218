/*
 * Shows the store's top courses in a grid with a free/paid toggle. loadData requests the course
 * list, and CourseResponseHandler stores the reply in response and calls showCourses. The toggle
 * buttons change selectedType and call showCourses again on the stored response, without a new
 * request. The response is saved to and restored from instance state as JSON, and onCreateView
 * redraws from it. For that reason showCourses must accept a null response before the first load.
 */
package com.zaltefen.education.store.course;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.education.store.BaseStoreFragment;
import com.zaltefen.global.Url;
import com.zaltefen.model.Course;
import com.zaltefen.response.TopCourseResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

public class TopFragment extends BaseStoreFragment implements View.OnClickListener {

	/**
	 * Created by showCourses on first use; it shares the courses list below.
	 */
	TopCourseAdapter adapter;
	/**
	 * One list reused for both tabs; showCourses clears and refills it in place, so the adapter
	 * holding this same list sees the change.
	 */
	ArrayList<Course> courses = new ArrayList<Course>();
	/**
	 * 0 selects free courses and 1 paid courses; any other value leaves the list empty.
	 */
	int selectedType = 0;
	/**
	 * Last successful reply; null until it is loaded or restored.
	 */
	TopCourseResponse response;
	TextView paidText, freeText, noCourseText;
	FrameLayout freeButton, paidButton;

	final void showCourses(TopCourseResponse courseResponse) {
		// nothing to show until the courses have been loaded
		if (courseResponse == null)
			return;
		courses.clear();
		if (selectedType == 0)
			courses.addAll(courseResponse.getFreeCourse());
		else if (selectedType == 1)
			courses.addAll(courseResponse.getPaidCourse());
		// Example: switching from free with 4 courses to paid with 0 clears the 4 and adds none,
		// so the grid is hidden and the no-course text is shown.
		if (courses != null && courses.size() > 0) {
			recyclerView.setVisibility(View.VISIBLE);
			noCourseText.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.GONE);
			noCourseText.setVisibility(View.VISIBLE);
		}
		if (courses != null) {
			// The adapter is created on the first non-null response, and again for a view made
			// anew, whose grid has none; otherwise it is reused.
			if (adapter == null || recyclerView.getAdapter() == null) {
				adapter = new TopCourseAdapter(courses, getActivity());
				recyclerView.setAdapter(adapter);
			} else
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void loadData() {
		// The handler keeps this fragment and writes its fields when the reply arrives.
		getClient().get(getBaseActivity(), Url.courseTop(), new CourseResponseHandler(this));
	}

	@Override
	protected void restoreState(Bundle savedInstanceState, Gson gson) {
		// The key must match saveState. A null response is saved as the JSON text null and parses
		// back to null, which showCourses ignores.
		response = gson.fromJson(savedInstanceState.getString("STATE_STORE_TOP_COURSE_RESPONSE"),
				TopCourseResponse.class);
		showCourses(response);
	}

	@Override
	protected void saveState(Bundle outState, Gson gson) {
		outState.putString("STATE_STORE_TOP_COURSE_RESPONSE", gson.toJson(response));
	}

	@Override
	public void onClick(View v) {
		if (v.equals(freeButton)) {
			// Clicking the tab that is already selected returns early, so neither the styling nor
			// the list is redone.
			if (selectedType == 0)
				return;
			selectedType = 0;
			// The selected tab gets the green background and white text; the other gets no
			// background and gray text.
			freeButton.setBackground(getResources().getDrawable(R.drawable.button_green));
			paidButton.setBackground(null);
			freeText.setTextColor(getResources().getColor(R.color.white));
			paidText.setTextColor(getResources().getColor(R.color.gray));
			showCourses(response);
		} else if (v.equals(paidButton)) {
			if (selectedType == 1)
				return;
			selectedType = 1;
			freeButton.setBackground(null);
			paidButton.setBackground(getResources().getDrawable(R.drawable.button_green));
			freeText.setTextColor(getResources().getColor(R.color.gray));
			paidText.setTextColor(getResources().getColor(R.color.white));
			showCourses(response);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		sendAnalytic("topcourse");
		View view = inflater.inflate(R.layout.fragment_topcourse, container, false);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerContainer);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

		// The column count is read from an integer resource rather than fixed in code.
		recyclerView.setLayoutManager(new GridLayoutManager(getBaseActivity(),
				getResources().getInteger(R.integer.top_course_grid_column)));

		paidText = (TextView) view.findViewById(R.id.text_top_paid);
		freeText = (TextView) view.findViewById(R.id.text_top_free);
		noCourseText = (TextView) view.findViewById(R.id.text_no_course);
		freeButton = (FrameLayout) view.findViewById(R.id.button_top_free);
		paidButton = (FrameLayout) view.findViewById(R.id.button_top_paid);
		freeText.setTypeface(App.typefaceHelvethaica);
		paidText.setTypeface(App.typefaceHelvethaica);
		noCourseText.setTypeface(App.typefaceHelvethaica);
		freeButton.setOnClickListener(this);
		paidButton.setOnClickListener(this);
		// A view made again for this same fragment shows the courses already loaded.
		showCourses(response);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("Page", "TOP_CONTENT");
		// Updated on every resume, so Config.startPage follows the page most recently resumed.
		Config.startPage = HomeActivity.Page.TOP_CONTENT;
	}

}
