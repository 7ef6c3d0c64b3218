/*
 * Hosts one institute's detail screen. launch packs the institute id and name into the intent, and
 * onCreate reads them back and titles the toolbar with the upper-cased name. onPostCreate on a
 * fresh start, or onNewIntent later, swaps a detail fragment into the container. The fragment kind
 * comes from the is_playbox boolean resource, and the fragment receives the id through its
 * arguments. While the search action is expanded the custom title is hidden, and it shows again on
 * collapse.
 */
package com.zaltefen.education.store.institute;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class InstituteDetailsActivity extends BaseActivity {

    public static enum Page {
        INSTITUTE_DETAIL,
    }

    private Fragment fragment;
    private long instituteId;
    private String instituteName;

    private void readIntent() {
        Intent intent = getIntent();
        // -1 marks a missing id, and it is forwarded as-is into the fragment arguments.
        instituteId = intent.getLongExtra("EXTRA_INSTITUTE", -1);
        instituteName = intent.getStringExtra("EXTRA_INSTITUTENAME");
    }

    /**
     * The extra keys written here must match the ones readIntent reads back.
     */
    public static void launch(Context context, String name, long id) {
        Intent intent = new Intent(context, InstituteDetailsActivity.class);
        intent.putExtra("EXTRA_INSTITUTE", id);
        intent.putExtra("EXTRA_INSTITUTENAME", name);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        // The page value is read and passed on, but showPage chooses the fragment from the
        // resource flag alone.
        Page page = (Page) intent.getSerializableExtra("EXTRA_PAGE_DETAIL");
        showPage(page);
    }

    private void showFragment(Fragment fragment, Bundle args) {
        this.fragment = fragment;
        if (args != null) {
            this.fragment.setArguments(args);
        }

        // replace removes whatever fragment is already in the container, so a new intent swaps the
        // page instead of stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, this.fragment)
                .commit();
    }

    private void showPage(Page page) {
        Bundle args = new Bundle();
        // Both fragment kinds read this id from their arguments in their own onCreate.
        args.putLong("EXTRA_INSTITUTE", instituteId);
        
        if (getResources().getBoolean(R.bool.is_playbox)) {
            showFragment(new InstituteDetailPlayBoxFragment(), args);
        } else {
            showFragment(new InstituteDetailFragment(), args);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_details);

        readIntent();

        setupToolbar();
        // readIntent must run first so that instituteName is set from the name extra.
        setupActionBar(instituteName.toUpperCase());
        sendPage("institute.detail");
    }

    @Override
    public void setupActionBar(String title) {
        TextView titleText = (TextView) findViewById(R.id.text_title);
        // Writes the title into the layout's own TextView, in bold with the custom font.
        titleText.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
        titleText.setText(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true from each callback lets the search item expand or collapse; the title is
        // hidden only while the search view is open.
        setupSearchView(menu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                ((TextView) findViewById(R.id.text_title)).setVisibility(View.GONE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                ((TextView) findViewById(R.id.text_title)).setVisibility(View.VISIBLE);
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent goes straight to handleIntent, which replaces the current fragment.
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so readIntent has already set instituteId for the fragment args. A
        // restored activity keeps the fragment that the fragment manager restored.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
