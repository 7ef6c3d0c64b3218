/*
 * Builds one collapsible FAQ row by inflating a title layout and then an answer layout into this
 * vertical LinearLayout. The answer starts GONE with the expand icon showing. Callers fill the two
 * texts through setFaqTitile and setFaqDesc, in either order and at any time. Each tap on the
 * title row runs onClick, which reads the answer's visibility to decide the new state, so no
 * separate open flag is kept.
 */
package com.zaltefen.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;

/**
 * One FAQ entry: a title row that opens and closes the answer below it. It uses the same group and
 * answer layouts as FaqExpandableAdapter and starts closed.
 */
public class CustomFaqView extends LinearLayout implements View.OnClickListener {

    private TextView titleText;
    private ImageView indicatorImage;
    private TextView descText;

    public CustomFaqView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.item_outline_group, this);
        inflate(context, R.layout.view_institute_desc, this);
        titleText = (TextView) findViewById(R.id.text_header);
        indicatorImage = (ImageView) findViewById(R.id.image_indicator);
        descText = (TextView) findViewById(R.id.text_desc);
        titleText.setTypeface(App.typefaceHelvethaica);
        descText.setTypeface(App.typefaceHelvethaica);
        descText.setVisibility(GONE);
        indicatorImage.setImageResource(R.drawable.ic_action_expand);
        // getChildAt(0) is the root of item_outline_group, because it is inflated first, so the
        // whole title row takes the tap; swapping the two inflate calls would make the answer the
        // click target instead.
        getChildAt(0).setOnClickListener(this);
    }

    public void setFaqTitile(String title) {
        titleText.setText(title);
    }

    public void setFaqDesc(String desc) {
        descText.setText(desc);
    }

    @Override
    public void onClick(View v) {
        // Any visibility other than VISIBLE, INVISIBLE included, counts as closed, so the tap
        // after such a state always opens the answer.
        boolean open = descText.getVisibility() != VISIBLE;
        descText.setVisibility(open ? VISIBLE : GONE);
        indicatorImage.setImageResource(open ? R.drawable.ic_action_collapse : R.drawable.ic_action_expand);
    }
}
