/*
 * Shows the terms screen: it inflates the layout, sets up the action bar, finds the header and
 * detail texts, styles them with the shared font and attaches a click handler to the header.
 */
package com.zaltefen.education.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class TermActivity extends BaseActivity {

    TextView headerText;
    TextView detailText;

    private void initViews() {
        // The views are found here, not in field initializers, because findViewById only works
        // after setContentView.
        detailText = (TextView) findViewById(R.id.text_term_detail);
        headerText = (TextView) findViewById(R.id.text_term_header);

        detailText.setTypeface(fontHelvethaicamonx());
        // Header and detail use the same font, with the header in bold.
        headerText.setTypeface(fontHelvethaicamonx(), Typeface.BOLD);


        headerText.setOnClickListener(new TermHeaderClickListener(this));

    }

    /**
     * Works from any Context; a non-activity caller would need FLAG_ACTIVITY_NEW_TASK, which is
     * not added here.
     */
    public static void start(Context c) {
        c.startActivity(new Intent(c, TermActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_term);
        setupActionBar();
        // setupActionBar runs first, then initViews, which needs the layout set just before.
        initViews();

        sendPage("term");
    }


}
