/*
 * Shows search results for a query in a grid whose header holds course and practice tabs. The
 * query comes from the "EXTRA_QUERY" extra set by start, or from an ACTION_SEARCH intent. It is
 * shown upper-cased as the title and sent to the search URL. A successful answer is kept in
 * response and shown as courses first. Tab clicks swap the grid's adapter between the response's
 * courses and practices and change the tab images. A submit in the expanded toolbar search view,
 * or a new intent, runs a fresh search in the same activity.
 */
package com.zaltefen.education.store;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.adapter.MediaGridAdapter;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.response.SearchResponse;
import com.zaltefen.view.HeaderGridView;
import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;

import org.apache.http.Header;

public class SearchResultActivity extends BaseActivity implements
        SearchView.OnQueryTextListener, View.OnClickListener {
    HeaderGridView resultGrid;
    TextView titleText;
    TextView noContentText;
    /**
     * courseTab, practiceTab and emptyText are filled from the header view by ButterKnife in
     * onCreate, not by findViewById.
     */
    ImageView courseTab;
    ImageView practiceTab;
    TextView emptyText;

    View header;
    MediaGridAdapter adapter;
    /**
     * Null until the first successful answer; onClick checks it before switching tabs.
     */
    SearchResponse response;
    /**
     * Set by readQuery and handleIntent. handleIntent replaces it only for ACTION_SEARCH intents,
     * so otherwise the extra's value stays.
     */
    String query;

    /**
     * Attached to the toolbar search view when it expands. Returning true on submit marks the
     * event handled, so the search runs here.
     */
    final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String q) {
            search(q);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Typing alone starts no search.
            return true;
        }
    };

    private void readQuery() {
        Intent i = getIntent();
        if (i.hasExtra("EXTRA_QUERY")) {
            query = i.getStringExtra("EXTRA_QUERY");
            setupActionBar(query);
        }
    }

    public static void start(Context context, String query) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("EXTRA_QUERY", query);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        // For any other action, query keeps its value, and the title is set again either way.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
        }
        setupActionBar(query);
    }

    private void search(String query) {
        String url = Url.Search(query);

        // The loading state stays until one of the callbacks below clears it.
        setLoading(true, R.string.searching);
        getClient().get(this, url, new BaseJsonHttpResponseHandler<SearchResponse>() {
            @Override
            protected SearchResponse parseResponse(String rawJsonData, boolean isFailure) {
                // The body is parsed whatever the status; isFailure is not used.
                return new Gson().fromJson(rawJsonData, SearchResponse.class);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SearchResponse response) {
                // Only an answer that reports success replaces the stored response. Otherwise the
                // earlier results stay on screen and the status message is toasted.
                if (response.isSuccess()) {
                    SearchResultActivity.this.response = response;
                    showCourses();
                } else {
                    toast(response.getStatusMessage());
                }
                setLoading(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SearchResponse response) {
                // The stored response is left as it was, and only the error's message is shown.
                toast(throwable.getMessage());
                setLoading(false);
            }
        });
    }

    /**
     * Each call builds a new adapter from the stored response, so every tab switch rebuilds the
     * grid. updateTabs then reads the content type set here.
     */
    final void showCourses() {
        if (response.getCourses().isEmpty()) {
            // Empty courses use noContentText from the activity layout, while showPractices uses
            // emptyText from the header.
            noContentText.setText("No courses");
            noContentText.setVisibility(View.VISIBLE);
        } else {
            noContentText.setVisibility(View.GONE);
        }

        adapter = new MediaGridAdapter(this, response.getCourses(),
                MediaGridAdapter.GridContentType.COURSE, null);
        resultGrid.setAdapter(adapter);
        updateTabs();
    }

    private void showPractices() {
        if (response.getPractices().isEmpty()) {
            emptyText.setText("No practice");
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        adapter = new MediaGridAdapter(this, response.getPractices(),
                MediaGridAdapter.GridContentType.PRACTICE, null);
        resultGrid.setAdapter(adapter);
        updateTabs();
    }

    private void updateTabs() {
        // The tab whose content is shown gets the hover image, and the other gets the plain one.
        if (adapter.getContentType() == MediaGridAdapter.GridContentType.COURSE) {
            courseTab.setImageResource(R.drawable.subject_course_hover);
            practiceTab.setImageResource(R.drawable.subject_practice);
        } else {
            courseTab.setImageResource(R.drawable.subject_course);
            practiceTab.setImageResource(R.drawable.subject_practice_hover);
        }
    }

    @Override
    public void onClick(View v) {
        // Before the first answer there is nothing to show in either tab.
        if (response == null) {
            return;
        }
        // Tabs are matched by identity with the bound views.
        if (v == courseTab) {
            showCourses();
        } else if (v == practiceTab) {
            showPractices();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleText = (TextView) findViewById(R.id.text_activity_title);
        resultGrid = (HeaderGridView) findViewById(R.id.headerGridView);
        noContentText = (TextView) findViewById(R.id.text_no_content);

        header = LayoutInflater.from(this).inflate(R.layout.header_search_result, null);
        // Android's View makes a view clickable when any listener is set, even null, so touches on
        // the header stay on the header.
        header.setOnClickListener(null);
        resultGrid.addHeaderView(header);

        titleText.setTypeface(App.typefaceHelvethaica, Typeface.BOLD);
        titleText.setTextColor(getResources().getColor(R.color.white));
        noContentText.setTypeface(App.typefaceHelvethaica);

        // Must run after the header is inflated and before the tab listeners are set, because it
        // fills the tab fields from the header.
        ButterKnife.inject(this, header);

        courseTab.setOnClickListener(this);
        practiceTab.setOnClickListener(this);

        // Both calls read the launch intent, and the search uses whichever query they leave.
        readQuery();
        handleIntent(getIntent());
        search(query);

        sendPage("search");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the search view is open, the title is hidden and queryListener receives
        // submissions. Collapsing the view shows the title again.
        setupSearchView(menu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                titleText.setVisibility(View.GONE);

                ((SearchView) item.getActionView())
                        .setOnQueryTextListener(queryListener);

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                titleText.setVisibility(View.VISIBLE);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // Searches with the new intent's query, or with the previous query if the intent is not a
        // search.
        search(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void setupActionBar(String title) {
        // A null title leaves the current text unchanged.
        if (title != null)
            titleText.setText(title.toUpperCase());
    }
}
