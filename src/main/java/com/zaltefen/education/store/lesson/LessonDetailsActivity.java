/*
 * Shows one lesson's web page in a WebView built at runtime, titled from the launching intent.
 * onCreate reads the extras first because both the toolbar title and the URL to load come from
 * them. The loading state is switched on in onCreate and switched off by the WebViewClient when a
 * page finishes. Back moves through the WebView history while the WebView has focus, and an action
 * bar click shares the detail URL as plain text.
 */
package com.zaltefen.education.store.lesson;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class LessonDetailsActivity extends BaseActivity {
	String lessonId;
	String lessonTitle;
	String detailUrl;
	WebView webView;
	FrameLayout container;

	/**
	 * Reads the extras "id", "title" and "detail_url"; any extra that is absent stays null.
	 */
	private void readIntentExtras() {
		Intent intent = this.getIntent();
		lessonId = intent.getStringExtra("id");
		lessonTitle = intent.getStringExtra("title");
		detailUrl = intent.getStringExtra("detail_url");
		Log.e("link", detailUrl);
	}

	/**
	 * The WebView is created in code, stretched to fill the R.id.frame container, and given
	 * JavaScript, wide viewport and overview mode so pages fit the screen width.
	 */
	private void setupWebView() {
		container = (FrameLayout) findViewById(R.id.frame);
		webView = new WebView(this);
		webView.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(webView);
		// Enables pinch zoom without on-screen zoom buttons; setDisplayZoomControls exists only
		// from API 11, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// Every finished page load, including later in-page navigations, clears the loading state
		// set in onCreate.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				setLoading(false);
			}
		});

		webView.loadUrl(detailUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_detail_view);
		readIntentExtras();
		setupToolbar();
		setupActionBar(lessonTitle);
		setupWebView();
		setLoading(true);
		sendPage("lesson.detail");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hides the toolbar title while the search view is expanded and shows it again on
		// collapse.
		setupSearchView(menu, new MenuItemCompat.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				TextView textTitle = (TextView) findViewById(R.id.text_title);
				textTitle.setVisibility(View.GONE);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				TextView textTitle = (TextView) findViewById(R.id.text_title);
				textTitle.setVisibility(View.VISIBLE);
				return true;
			}
		});
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void setupActionBar(String title) {
		TextView textTitle = (TextView) findViewById(R.id.text_title);
		textTitle.setTypeface(fontHelvethaicamonx());
		textTitle.setText(title);
	}

	@Override
	public void onBackPressed() {
		// Back steps through the WebView history only while the WebView has focus and has a
		// previous page; otherwise the activity closes.
		if (webView.isFocused() && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
			this.finish();
		}
	}

	@Override
	public void onActionBarClick(View v) {
		super.onActionBarClick(v);
		// Sharing is skipped when no detail URL was passed; the lesson title is sent as the
		// subject and the URL as the text.
		if (detailUrl != null) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, lessonTitle);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, detailUrl);
			startActivity(Intent.createChooser(sharingIntent, "Share"));
		}
	}
}
