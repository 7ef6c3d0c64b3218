/*
 * Shows one personality result from the scan future quiz. onCreate parses the Personality passed
 * as JSON in the "character" extra and copies its fields. It then fills the image and the three
 * detail texts, in that order because bindViews reads those fields. Last, it reports the page view
 * to analytics.
 */
package com.zaltefen.education.scanfuture;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.Util;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Personality;
import com.google.gson.Gson;

public class ScanFutureCharacterDetail extends BaseActivity {
	ImageView characterImage;
	TextView header1;
	TextView header2;
	TextView header3;
	TextView detail1;
	TextView detail2;
	TextView detail3;
	String charfield;
	String ability;
	String career;
	int number;

	Personality personality;

	/**
	 * A missing extra makes Gson return null, so the first getter throws; that case and malformed
	 * JSON both land in the catch, leaving the texts null and number 0.
	 */
	private void loadCharacter() {
		try {
			personality = new Gson().fromJson(getIntent().getStringExtra("character"), Personality.class);

			charfield = personality.getCharfield();
			ability = personality.getAbility();
			career = personality.getCareer();
			number = personality.getNumber();
		} catch (Exception e) {
			// Log.e rejects a null message, hence the check.
			if (e.getMessage() != null)
				Log.e("Exception", e.getMessage());
		}
	}

	private void bindViews() {

		characterImage = (ImageView) findViewById(R.id.character_image);
		header1 = (TextView) findViewById(R.id.header1);
		header2 = (TextView) findViewById(R.id.header2);
		header3 = (TextView) findViewById(R.id.header3);
		detail1 = (TextView) findViewById(R.id.detail1);
		detail2 = (TextView) findViewById(R.id.detail2);
		detail3 = (TextView) findViewById(R.id.detail3);

		// Headers get only the bold font here; the detail texts receive the field, ability and
		// career values in that order.
		header1.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		header2.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		header3.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);
		detail1.setTypeface(fontHelvethaicamonx());
		detail2.setTypeface(fontHelvethaicamonx());
		detail3.setTypeface(fontHelvethaicamonx());

		characterImage.setImageDrawable(Util.getCharacterImage(this, number));

		detail1.setText(charfield);
		detail2.setText(ability);
		detail3.setText(career);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_future_character_detail);
		loadCharacter();
		bindViews();
		setupActionBar();
		sendPage("quiz/result/character");
	}
}
