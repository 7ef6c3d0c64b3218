/*
 * Shows a practice's question count and time limit above a start button. For practices of type 0,
 * the button opens PracticingActivity either to take the practice or to review its solution. Each
 * constructor runs init, which inflates the layout, injects the views and sets typefaces. bind
 * sets the practice and then the start mode; the click handlers read the practice field when
 * clicked.
 */
package com.zaltefen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.practice.PracticingActivity;
import com.zaltefen.model.Practice;

public class PracticeStartView extends LinearLayout {

    TextView countText;
    TextView timeText;
    TextView startText;
    ImageView startButton;

    Practice practice;
    private StartMode startMode;

    public PracticeStartView(Context context) {
        super(context);

        init();
    }

    public PracticeStartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PracticeStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PracticeStartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.view_practice_start, this);
        ButterKnife.inject(this);
        Typeface typeface = App.typefaceHelvethaica;
        timeText.setTypeface(typeface);
        countText.setTypeface(typeface);
        startText.setTypeface(typeface);
    }

    /**
     * practice.getScore() is used as the number of questions; %d needs it to be an integer type.
     */
    private String getPracticeCount() {
        return String.format("จำนวนข้อ: %d", practice.getScore());
    }

    private String getPracticeTime() {
        return String.format("เวลาในการทำ: %s", PracticingActivity.formatTime(practice.getTimeLimit()));
    }

    public void bind(Practice practice, StartMode startMode){
        setPractice(practice);
        setStartMode(startMode);
    }

    public void setPractice(Practice practice) {
        this.practice = practice;

        countText.setText(getPracticeCount());
        timeText.setText(getPracticeTime());
    }

    /**
     * Only SOLUTION changes startText. A view switched from SOLUTION back to PRACTICE keeps the
     * review label, while its listener is replaced. The listeners read practice when clicked, so a
     * later setPractice changes what gets started. Clicks on any type other than 0 do nothing.
     */
    public void setStartMode(StartMode startMode) {
        this.startMode = startMode;

        if (startMode == StartMode.PRACTICE) {
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (practice.getType() == 0) {
                        PracticingActivity.startPractice(getContext(), (int) practice.getId(), practice.getTimeLimit(), practice.getName());
                    }
                }
            });
        } else {
            startText.setText("ดูเฉลยและทบทวน");
            startButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (practice.getType() == 0) {
                        // Reviews the first finished certify, passing its id together with the
                        // practice id cast to int.
                        PracticingActivity.startSolution(getContext(), (int) practice.getId(), practice.getFirstFinishCertify().getId(), practice.getName());
                    }
                }
            });
        }
    }

    public enum StartMode {
        PRACTICE, SOLUTION
    }
}
