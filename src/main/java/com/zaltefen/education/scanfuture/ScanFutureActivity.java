/*
 * Screen that shows the scan future layout under an action bar titled "Scan Future".
 * startScanFuture opens it from any Context.
 */
package com.zaltefen.education.scanfuture;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class ScanFutureActivity extends BaseActivity {

	/**
	 * Opens the screen without any extras.
	 */
	public static void startScanFuture(Context c) {
		Intent i = new Intent(c, ScanFutureActivity.class);
		c.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_future);
		setupActionBar("Scan Future");
	}
}
