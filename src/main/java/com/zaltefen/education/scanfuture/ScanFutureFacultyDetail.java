/*
 * Shows one faculty from the scan future quiz results, parsed by Gson from the "faculty" JSON
 * extra. onCreate parses first, then bindViews looks up the views and applies the font. It fills
 * the cover and four details from the Faculty and wires the link button. A click on that button
 * opens WebViewActivity with the faculty's link and name.
 */
package com.zaltefen.education.scanfuture;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Faculty;
import com.google.gson.Gson;

public class ScanFutureFacultyDetail extends BaseActivity implements View.OnClickListener {
	TextView headerView1;
	TextView headerView2;
	TextView headerView3;
	TextView headerView4;
	TextView detailView1;
	TextView detailView2;
	TextView detailView3;
	TextView detailView4;
	TextView coverTitle;
	ImageView coverImage;
	LinearLayout coverLayout;
	Button linkButton;
	Faculty faculty;

	/**
	 * Precondition: callers must pass valid Faculty JSON. A missing extra yields null and
	 * malformed JSON throws, and bindViews uses faculty with no null check.
	 */
	private void loadFaculty() {
		faculty = new Gson().fromJson(getIntent().getStringExtra("faculty"), Faculty.class);

	}

	private void bindViews() {
		headerView1 = (TextView) findViewById(R.id.header1);
		headerView2 = (TextView) findViewById(R.id.header2);
		headerView3 = (TextView) findViewById(R.id.header3);
		headerView4 = (TextView) findViewById(R.id.header4);
		detailView1 = (TextView) findViewById(R.id.detail1);
		detailView2 = (TextView) findViewById(R.id.detail2);
		detailView3 = (TextView) findViewById(R.id.detail3);
		detailView4 = (TextView) findViewById(R.id.detail4);
		coverLayout = (LinearLayout) findViewById(R.id.cover);
		coverTitle = (TextView) findViewById(R.id.cover_title);
		coverImage = (ImageView) findViewById(R.id.cover_image);
		linkButton = (Button) findViewById(R.id.link);
		// The activity itself is the click listener; onClick tells the button apart by identity.
		linkButton.setOnClickListener(this);

		coverTitle.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		headerView1.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		headerView2.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		headerView3.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		headerView4.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		detailView1.setTypeface(fontHelvethaicamonx());
		detailView2.setTypeface(fontHelvethaicamonx());
		detailView3.setTypeface(fontHelvethaicamonx());
		detailView4.setTypeface(fontHelvethaicamonx());
		linkButton.setTypeface(fontHelvethaicamonx());

		coverTitle.setText(faculty.getName());
		detailView1.setText(faculty.getDesc());
		detailView2.setText(faculty.getQualification());
		detailView3.setText(faculty.getCareer());
		detailView4.setText(faculty.getQualifySubject());

		getImageLoader().displayImage(faculty.getIcon(), coverImage);
		// Color.parseColor throws IllegalArgumentException on an unrecognised string, so getColor
		// must hold a form such as "#RRGGBB".
		coverLayout.setBackgroundColor(Color.parseColor(faculty.getColor()));

	}

	@Override
	public void onClick(View v) {
		// Only the link button is handled; it passes the page address as "link" and the faculty
		// name as "title".
		if (v.equals(linkButton)) {
			Intent i = new Intent(this, WebViewActivity.class);
			i.putExtra("link", faculty.getLink());
			i.putExtra("title", faculty.getName());
			startActivity(i);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_future_faculty_detail);
		loadFaculty();
		bindViews();
		setupActionBar();
		sendPage("quiz/result/faculty");
	}

}
