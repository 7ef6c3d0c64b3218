/*
 * Per-row holder for faculty rows with a back-reference to its adapter. The adapter fills the view
 * fields, not this constructor.
 */
package com.zaltefen.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Cached on the row view's tag; holds the views rebound in getView.
 */
class ScanFutureResultFacultyViewHolder {
	RelativeLayout container;
	TextView name;
	ImageView icon;
	final ScanFutureResultFacultyAdapter adapter;

	ScanFutureResultFacultyViewHolder(ScanFutureResultFacultyAdapter adapter) {
		this.adapter = adapter;
	}
}
