/*
 * Shows a finished practice's result from a Certify: percentage, right and wrong counts, and time
 * used. It also exposes the result area as a bitmap for sharing. Each constructor runs init, which
 * inflates the layout, injects and applies typefaces, then bindViews, which looks the same fields
 * up again by id. bind sets the certify first and then the share button's listener.
 */
package com.zaltefen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.practice.PracticingActivity;
import com.zaltefen.model.Certify;

public class PracticeResultView extends LinearLayout {

    TextView headerText;
    TextView percentText;
    TextView rightText;
    TextView wrongText;
    TextView timeText;
    LinearLayout resultLayout;
    ImageButton shareButton;

    private View.OnClickListener shareListener;
    private Certify certify;

    public PracticeResultView(Context context) {
        super(context);

        init();
        bindViews();
    }

    public PracticeResultView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
        bindViews();
    }

    public PracticeResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
        bindViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PracticeResultView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
        bindViews();
    }

    private void init() {
        inflate(getContext(), R.layout.view_practice_result, this);
        ButterKnife.inject(this);
        Typeface typeface = App.typefaceHelvethaica;
        headerText.setTypeface(typeface);
        percentText.setTypeface(typeface, Typeface.BOLD);
        rightText.setTypeface(typeface, Typeface.BOLD);
        wrongText.setTypeface(typeface, Typeface.BOLD);
        timeText.setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Runs after init, so init's typeface calls rely on the fields already set by
     * ButterKnife.inject; this pass reassigns them by id.
     */
    private void bindViews(){
        headerText = (TextView) findViewById(R.id.text_practice_result_header);
        percentText = (TextView) findViewById(R.id.text_result_percent);
        rightText = (TextView) findViewById(R.id.text_result_right);
        wrongText = (TextView) findViewById(R.id.text_result_wrong);
        timeText = (TextView) findViewById(R.id.text_result_time);
        resultLayout = (LinearLayout) findViewById(R.id.resultLinearLayout);
        shareButton = (ImageButton) findViewById(R.id.image_button_result_share);
    }

    public void bind(Certify certify, View.OnClickListener shareListener){
        setCertify(certify);
        setOnShareClickListener(shareListener);
    }

    /**
     * Captures only resultLayout, not the whole view, at high quality. The drawing cache is left
     * enabled after the call.
     */
    public Bitmap getShareBitmap(){
        resultLayout.setDrawingCacheEnabled(true);
        resultLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        return resultLayout.getDrawingCache(true);
    }

    public void setCertify(Certify certify){
        this.certify = certify;
        // The %.0f formats below require getScore to return a floating type, so the division is
        // not integer division. Example: score 7 with full marks 10 gives 70.0, shown as 70%,
        // while 2 of 3 gives 66.67, shown as 67%.
        float percent = (certify.getScore() / certify.getFullMarks()) * 100;
        percentText.setText(String.format("%.0f", percent) + "%");
        rightText.setText(String.format("ถูก %.0f ข้อ", certify.getScore()));
        wrongText.setText(String.format("ผิด %.0f ข้อ", certify.getWrong()));

        // The time text comes from PracticingActivity.formatTime applied to the certify's time
        // used.
        timeText.setText(String.format("ใช้เวลา %s", PracticingActivity.formatTime(certify.getTimeuse())));
    }

    /**
     * The field keeps the listener, and the button receives the same one; passing null removes the
     * button's click listener.
     */
    public void setOnShareClickListener(OnClickListener listener) {
        shareListener = listener;

        shareButton.setOnClickListener(listener);
    }
}
