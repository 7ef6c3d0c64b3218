/*
 * Click listener whose onClick does nothing; it is the adapter's initial clickListener, passed to
 * each new view holder.
 */
package com.zaltefen.education.store.course;

import android.view.View;

class DefaultClickListener implements View.OnClickListener {

	final TopCourseAdapter adapter;

	DefaultClickListener(TopCourseAdapter topCourseAdapter) {
		adapter = topCourseAdapter;
	}

	@Override
	public void onClick(View v) {
	}
}
