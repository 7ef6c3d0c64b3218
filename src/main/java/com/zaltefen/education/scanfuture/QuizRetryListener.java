/*
 * Dialog button listener that starts the scanning screen from the fragment's host activity with a
 * stored quiz JSON string.
 */
package com.zaltefen.education.scanfuture;

import android.content.DialogInterface;

/**
 * Retry button: starts scanning with the quiz JSON captured when the dialog was built.
 */
class QuizRetryListener implements DialogInterface.OnClickListener {
	
	private final ScanFutureOverviewFragment fragment;
	private final String result;

	QuizRetryListener(ScanFutureOverviewFragment fragment, String result) {
		this.fragment = fragment;
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// getActivity() is read at click time, not when the dialog was built.
		ScanFutureScanningActivity.start(this.fragment.getActivity(), result);
	}

}
