/*
 * Click handler for one course card: a course with status 3 only shows a coming-soon toast, and
 * any other status opens the course details screen with that course's id, name and image.
 */
package com.zaltefen.education.store.course;

import android.view.View;

import com.zaltefen.education.R;
import com.zaltefen.model.Course;

class CourseClickListener implements View.OnClickListener {

	final TopCourseAdapter adapter;
	final Course course;
	CourseClickListener(TopCourseAdapter topCourseAdapter, Course course) {
		this.adapter = topCourseAdapter;
		this.course = course;
	}

	@Override
	public void onClick(View v) {
		// status 3: course is not yet available
		if (course.getStatus() == 3)
			adapter.showToast(R.string.toast_comingsoon);
		else
			CourseDetailsActivity.startWithDetails(adapter.activity,
					course.getId(), course.getName(), course.getImage());
	}
}
