/*
 * Opens the tutor details screen for the tutor of the Course stored as the clicked view's tag,
 * which the adapter sets on each bind.
 */
package com.zaltefen.education.store.course;

import android.view.View;

import com.zaltefen.education.store.tutor.TutorDetailsActivity;
import com.zaltefen.model.Course;

class TutorClickListener implements View.OnClickListener {

	final TopCourseAdapter adapter;

	TutorClickListener(TopCourseAdapter topCourseAdapter) {
		adapter = topCourseAdapter;
	}

	@Override
	public void onClick(View v) {
		TutorDetailsActivity.start(adapter.activity, ((Course) v.getTag()).getTutor().getId());
	}
}
