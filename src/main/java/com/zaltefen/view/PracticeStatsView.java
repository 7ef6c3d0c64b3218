/*
 * Shows how many participants finished a practice, plus three StatsView blocks for the maximum,
 * average and minimum. Each constructor calls setup, which inflates the layout, looks up the child
 * views and sets the typeface on both texts. setPractice then fills the count and binds each block
 * to the practice in its own mode.
 */
package com.zaltefen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Practice;

public class PracticeStatsView extends LinearLayout {

    private TextView participantCountText;
    private TextView participantHeaderText;
    private StatsView maxBlock, avgBlock, minBlock;

    /**
     * The same context passed to super, kept for the getString lookup in getParticipantCount.
     */
    private Context context = null;

    private Practice practice;

    public PracticeStatsView(Context context) {
        super(context);

        setup(context);
    }

    public PracticeStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(context);
    }

    public PracticeStatsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setup(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PracticeStatsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        setup(context);
    }

    /**
     * The string resource is a format pattern, and the practice's finished-certify count is
     * inserted into it.
     */
    private String getParticipantCount(){
        return String.format(context.getString(R.string.practice_total_participant_count), practice.getCertifyFinishCount());
    }

    private void setup(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.view_practice_stats, this);

        participantCountText = (TextView) findViewById(R.id.text_participant_count);
        participantHeaderText = (TextView) findViewById(R.id.text_participant_header);
        maxBlock = (StatsView) findViewById(R.id.stat_block_max);
        avgBlock = (StatsView) findViewById(R.id.stat_block_avg);
        minBlock = (StatsView) findViewById(R.id.stat_block_min);

        participantCountText.setTypeface(App.typefaceDbHelvethaica);
        participantHeaderText.setTypeface(App.typefaceDbHelvethaica);
    }

    /**
     * The field is assigned first because getParticipantCount reads it; calling this again rebinds
     * all three blocks.
     */
    public void setPractice(Practice practice) {
        this.practice = practice;
        participantCountText.setText(getParticipantCount());
        maxBlock.bind(practice, StatsView.Mode.MAX);
        avgBlock.bind(practice, StatsView.Mode.AVG);
        minBlock.bind(practice, StatsView.Mode.MIN);
    }
}
