/*
 * Wrapper around a Context that reads display metrics and configuration from its resources on
 * every call. Results therefore follow the current configuration, such as after a rotation.
 */
package com.zaltefen.global;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen measures of the given context.
 */
public class DisplayUtil {

	private Context context;

	public DisplayUtil(Context context) {
		this.context = context;
	}

	/**
	 * Rounds to the nearest pixel.
	 */
	public int dpToPx(int dp) {
		// The product is a float and Math.round gives the nearest int. For example, 10 dp at
		// density 1.75 is 17.5, which rounds up to 18 px.
		return Math.round(dp * getDisplayMetrics().density);
	}

	public int screenWidthPx() {
		return getDisplayMetrics().widthPixels;
	}

	/**
	 * True on screens whose smallest width is 600dp or more (tablets).
	 */
	public boolean isSw600dp() {
		return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	private DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}
}
