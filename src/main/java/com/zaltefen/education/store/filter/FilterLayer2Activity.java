/*
 * Shows the sections available under one filter. start packs the page, filter type, filter id and
 * section name into intent extras, and onCreate reads them before building the toolbar title and
 * the list. onResume then fetches the section list from the server. A successful reply is kept in
 * the response field and its sections go to FilterLayer2SectionAdapter, which binds each row with
 * the filter id and section name. A failed or unsuccessful request leaves response null, so the
 * next onResume tries again, while a kept reply stops any further fetches.
 */
package com.zaltefen.education.store.filter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.config.Config.Page;
import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Section;
import com.zaltefen.response.FilterLayer2Response;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;

public class FilterLayer2Activity extends BaseActivity {

	TextView filterTextView;
	RecyclerView recyclerView;

	private String filterText;
	private String filterId;
	private String filterType;
	private String sectionName;
	private Page page;
	FilterLayer2Response response;
	private FilterLayer2SectionAdapter adapter;

	/**
	 * Every value is read with the same key start writes, and a missing extra reads back as null.
	 * sectionName must be present, because onCreate upper-cases it right after this call.
	 */
	private void readIntent() {
		final Intent i = getIntent();
		page = (Page) i.getSerializableExtra("EXTRA_PAGE");
		filterType = i.getStringExtra("EXTRA_FILTERTYPE");
		filterId = i.getStringExtra("EXTRA_FILTERID");
		filterText = i.getStringExtra("EXTRA_FILTERTEXT");
		sectionName = i.getStringExtra("EXTRA_SECTIONNAME");

	}

	/**
	 * The extra keys here must match readIntent exactly, or the new screen reads nulls.
	 */
	public static void start(Context context, Page page, String filterType, String filterId, String sectionName) {
		Intent i = new Intent(context, FilterLayer2Activity.class);
		i.putExtra("EXTRA_PAGE", page);
		i.putExtra("EXTRA_FILTERTYPE", filterType);
		i.putExtra("EXTRA_FILTERID", filterId);
		i.putExtra("EXTRA_SECTIONNAME", sectionName);
		context.startActivity(i);
	}

	/**
	 * The first call builds the adapter around the given list and attaches it. Later calls only
	 * ask that adapter to redraw, so it keeps showing the list it was first given.
	 */
	final void showSections(final ArrayList<Section> sections) {
		if (adapter == null) {
			adapter = new FilterLayer2SectionAdapter(this, sections, sectionName, filterId);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.refresh();
		}
	}

	private void loadData() {
		// The request URL is built from filterType and filterId, both taken from the launching
		// intent.
		getClient().get(this, Url.FilterLayer2(filterType, filterId), new BaseJsonHttpResponseHandler<FilterLayer2Response>() {
			@Override
			protected FilterLayer2Response parseResponse(final String rawJsonData, final boolean isFailure) {
				// Gson maps the raw JSON body onto FilterLayer2Response for both success and
				// failure replies.
				return new Gson().fromJson(rawJsonData, FilterLayer2Response.class);
			}

			@Override
			public void onSuccess(final int statusCode, final Header[] headers, final String rawJsonResponse, final FilterLayer2Response response) {
				// An HTTP success can still carry a failure flag in the body. Only a flagged
				// success is stored, which also stops the reload in onResume.
				if (response.isSuccess()) {
					FilterLayer2Activity.this.response = response;
					showSections(response.getsectionList());
				} else {
					toast(response.getStatusMessage());
				}
			}

			@Override
			public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final String rawJsonData, final FilterLayer2Response errorResponse) {
				// Transport or HTTP errors show the exception text and leave response null, so
				// returning to the screen retries.
				toast(throwable.getMessage());
			}
		});
	}

	private void initViews() {
		filterTextView = (TextView) findViewById(R.id.filter_txt);
		filterTextView.setTypeface(App.typefaceHelvethaica, Typeface.BOLD);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The RecyclerView is told that changes to its items do not change its own size.
		recyclerView.setHasFixedSize(true);

		filterTextView.setText(String.format(sectionName));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter_layer2);
		readIntent();
		// readIntent must run before setupActionBar and initViews, since both use sectionName.
		setupToolbar();
		// The toolbar shows the section name in capitals, for example "Science" becomes "SCIENCE".
		setupActionBar(sectionName.toUpperCase());
		initViews();
		sendPage("filter.subject");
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

		// The search view is added first, then the base class finishes building the menu.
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
