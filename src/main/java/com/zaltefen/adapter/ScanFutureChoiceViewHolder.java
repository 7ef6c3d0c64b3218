/*
 * Plain per-row holder in which url records the image the row last asked for, and the image
 * listener compares against it when a load completes.
 */
package com.zaltefen.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached on the row view's tag so recycled rows skip findViewById.
 */
class ScanFutureChoiceViewHolder {
	TextView text;
	ImageView image;
	String url;
	final ScanFutureChoiceAdapter adapter;

	ScanFutureChoiceViewHolder(ScanFutureChoiceAdapter adapter) {
		this.adapter = adapter;
	}
}
