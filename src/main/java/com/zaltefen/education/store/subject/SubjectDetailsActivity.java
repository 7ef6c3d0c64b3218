/*
 * Screen for one subject that loads its sections from the server and lists them vertically. start
 * packs the id, name, cover URL and content type into the intent under fixed keys, and onCreate
 * reads them back before anything else. onCreate builds the toolbar and recycler, then requests
 * the subject detail URL with a SubjectDetailsResponseHandler that is given this activity.
 * showSections is the method that puts sections into the recycler. The options menu adds a search
 * view handled by SubjectDetailsSearchExpandListener.
 */
package com.zaltefen.education.store.subject;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.TextView;

import com.zaltefen.adapter.MediaGridAdapter.GridContentType;
import com.zaltefen.config.Config.Page;
import com.zaltefen.education.R;
import com.zaltefen.education.store.section.SectionAdapter;
import com.zaltefen.global.Url;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Section;
import com.zaltefen.model.Subject;

import java.util.ArrayList;

public class SubjectDetailsActivity extends BaseActivity {

    String subjectId;
    String subjectName;
    String coverUrl;
    GridContentType contentType;
    private RecyclerView recycler;
    private SectionAdapter sectionAdapter;

    /**
     * The keys must match those written in start; a missing extra leaves its field null.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        subjectId = intent.getStringExtra("EXTRA_ID");
        subjectName = intent.getStringExtra("EXTRA_NAME");
        coverUrl = intent.getStringExtra("EXTRA_COVER");
        contentType = (GridContentType) intent.getSerializableExtra("EXTRA_DEFAULT");
    }

    public static void start(Context context, String id, String name, String cover, GridContentType type) {
        Intent intent = new Intent(context, SubjectDetailsActivity.class);
        intent.putExtra("EXTRA_ID", id);
        intent.putExtra("EXTRA_NAME", name);
        intent.putExtra("EXTRA_COVER", cover);
        intent.putExtra("EXTRA_DEFAULT", type);
        context.startActivity(intent);
    }


    /**
     * The first call builds a SectionAdapter with these sections and this subject. Later calls
     * only call refresh on the existing adapter, without passing it the new arguments.
     */
    final void showSections(ArrayList<Section> sections, Subject subject) {


        if (sectionAdapter == null) {
            sectionAdapter = new SectionAdapter(this, sections, subject, Page.SUBJECTDETAIL, subjectId, subjectName);
            recycler.setAdapter(sectionAdapter);
        } else {
            sectionAdapter.refresh();
        }
    }

    private void setupRecycler() {
        recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // setHasFixedSize tells RecyclerView that adapter changes don't change its own size.
        recycler.setHasFixedSize(true);
    }

    private void fetchSubjectDetail() {
        String url = Url.subjectDetail(subjectId);
        getClient().get(this, url, new SubjectDetailsResponseHandler(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subject_details);

        // Order matters here. Extras must be read before the title and URL use them, and the
        // recycler must exist before a response can reach showSections. A null EXTRA_NAME makes
        // toUpperCase throw.
        readIntentExtras();
        setupToolbar();
        setupActionBar(subjectName.toUpperCase());
        setupRecycler();
        fetchSubjectDetail();
        sendPage("subject.detail");
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setupSearchView(menu, new SubjectDetailsSearchExpandListener(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void setupActionBar(String name) {
        final TextView textView = (TextView) findViewById(R.id.text_title);
        Typeface typeface = fontHelvethaicamonx();
        textView.setTypeface(typeface, Typeface.BOLD);
        textView.setText(name);
    }
}
