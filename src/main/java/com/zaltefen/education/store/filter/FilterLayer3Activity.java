/*
 * Shows a grid of courses for one subject within one section. start packs the page, section id and
 * name, and subject id and name into extras, and onCreate reads them to set the title and the
 * header line. onResume requests the course list for that subject and section. A successful reply
 * is stored and showCourses attaches a MediaGridAdapter once. A failure shows a toast and leaves
 * response null, so the next onResume retries. While the search view is expanded, the toolbar
 * title is hidden, the same as on the layer-2 screen.
 */
package com.zaltefen.education.store.filter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.config.App;
import com.zaltefen.config.Config.Page;
import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.response.FilterLayer3Response;
import com.zaltefen.view.HeaderGridView;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class FilterLayer3Activity extends BaseActivity {

	TextView filterTextView;
	HeaderGridView gridView;
	private Page page;
	private String sectionId;
	private String subjectId;
	private String sectionName;
	private String subjectName;
	FilterLayer3Response response;
	private MediaGridAdapter adapter;

	/**
	 * sectionName must be present, because onCreate upper-cases it. subjectName and sectionName
	 * also fill the header line.
	 */
	private void readIntent() {
		final Intent i = getIntent();
		sectionId = i.getStringExtra("EXTRA_SECTIONID");
		sectionName = i.getStringExtra("EXTRA_SECTIONNAME");
		subjectId = i.getStringExtra("EXTRA_SUBJECTID");
		subjectName = i.getStringExtra("EXTRA_SUBJECTNAME");
		page = (Page) i.getSerializableExtra("EXTRA_PAGE");
	}

	/**
	 * The extra keys must match readIntent, and the id and name arguments must not be swapped.
	 */
	public static void start(final Context context, final Page page, final String sectionId, final String sectionName, final String subjectId, final String subjectName) {
		Intent i = new Intent(context, FilterLayer3Activity.class);
		i.putExtra("EXTRA_SECTIONID", sectionId);
		i.putExtra("EXTRA_PAGE", page);
		i.putExtra("EXTRA_SECTIONNAME", sectionName);
		i.putExtra("EXTRA_SUBJECTID", subjectId);
		i.putExtra("EXTRA_SUBJECTNAME", subjectName);
		context.startActivity(i);
	}

	private void loadData() {
		// The URL takes subjectId first and then sectionId.
		getClient().get(this, Url.FilterLayer3(subjectId, sectionId), new BaseJsonHttpResponseHandler<FilterLayer3Response>() {
			@Override
			protected FilterLayer3Response parseResponse(final String rawJsonData, final boolean isFailure) {
				return new Gson().fromJson(rawJsonData, FilterLayer3Response.class);
			}

			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final FilterLayer3Response response) {
				// Only a reply flagged as successful is stored. It must be stored before
				// showCourses runs, because showCourses reads the course list from this field.
				if (response.isSuccess()) {
					FilterLayer3Activity.this.response = response;
					showCourses();
				} else {
					toast(response.getStatusMessage());
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final FilterLayer3Response errorResponse) {
				// On a network or HTTP failure the exception message is shown, and response stays
				// null so a later resume tries again.
				toast(throwable.getMessage());
			}
		});
	}

	/**
	 * The adapter is created from the stored response only once. Any later call does nothing, so
	 * the grid keeps its first course list.
	 */
	final void showCourses() {
		if (adapter == null) {
			adapter = new MediaGridAdapter(this, response.getCourseList(), MediaGridAdapter.GridContentType.COURSE, null);
			gridView.setAdapter(adapter);
		}
	}

	private void initViews() {
		filterTextView = (TextView) findViewById(R.id.filter_txt);
		filterTextView.setTypeface(App.typefaceHelvethaica, Typeface.BOLD);

		gridView = (HeaderGridView) findViewById(R.id.gridview);

		// Builds the header as subject, then section, for example "Math" and "Grade 5" give "Math
		// / Grade 5".
		filterTextView.setText(String.format("%s / %s", subjectName, sectionName));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_layer3);
		readIntent();
		setupToolbar();
		// The toolbar title uses only the section name, in capitals. The subject name appears in
		// the header line instead.
		setupActionBar(sectionName.toUpperCase());
		initViews();
		sendPage("filter.level");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hide the toolbar title while the search view is expanded
		setupSearchView(menu, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(final MenuItem item) {
				((TextView) findViewById(R.id.text_title)).setVisibility(View.GONE);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(final MenuItem item) {
				((TextView) findViewById(R.id.text_title)).setVisibility(View.VISIBLE);
				return true;
			}
		});

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Load only until a successful response has been kept
		if (response == null) {
			loadData();
		}
	}

	@Override
	public void setupActionBar(String title) {
		TextView textView = (TextView) findViewById(R.id.text_title);
		textView.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		textView.setText(title);
	}
}
