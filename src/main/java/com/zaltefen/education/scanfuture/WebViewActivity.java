/*
 * Activity that shows one web page full-screen. start packs the link and title into extras.
 * onCreate reads them, sets the title in the action bar and builds a WebView in code inside the
 * content frame. The loading indicator raised at the end of onCreate is cleared by the WebView
 * client once a page finishes.
 */
package com.zaltefen.education.scanfuture;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

/**
 * Shows the page in the "link" extra in a WebView filling the screen, with the "title" extra in the
 * action bar.
 */
public class WebViewActivity extends BaseActivity {
	WebView webView;
	FrameLayout container;
	String link;
	String title;

	/**
	 * newTask adds FLAG_ACTIVITY_NEW_TASK, for a context that is not an activity.
	 */
	public static void start(Context c, String link, String title, boolean newTask) {
		Intent i = new Intent(c, WebViewActivity.class);
		i.putExtra("link", link);
		i.putExtra("title", title);
		if (newTask) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		c.startActivity(i);
	}

	private void readIntentExtras() {
		Intent i = getIntent();
		link = i.getStringExtra("link");
		title = i.getStringExtra("title");
	}

	private void setupWebView() {
		container = (FrameLayout) findViewById(R.id.content);
		webView = new WebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(webView);
		// Pinch zoom is enabled while the on-screen zoom buttons are hidden.
		// setDisplayZoomControls needs API level 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		// Wide viewport together with overview mode lays pages out at their own width and zooms
		// out to fit the screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs for every finished page, including redirects and later navigations inside
				// the view.
				setLoading(false);
			}
		});

		webView.loadUrl(link);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_webview);
		readIntentExtras();
		setupActionBar(title);
		setupWebView();
		// Set after loadUrl has been issued, and onPageFinished clears it later.
		setLoading(true);
	}

}
