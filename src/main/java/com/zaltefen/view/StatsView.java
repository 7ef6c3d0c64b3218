/*
 * Shows one block of practice statistics, namely percent, right answers, wrong answers and time
 * used, each with an icon. setMode picks the icon set and also decides which Stats.Details entry
 * (top, average or minimum) setPractice reads, so the mode has to be set before the practice; bind
 * does both in that order. The default mode SELF has no branch in either method, so it keeps the
 * layout's icons and leaves the texts unchanged.
 */
package com.zaltefen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.practice.PracticingActivity;
import com.zaltefen.model.Practice;
import com.zaltefen.model.Stats;

public class StatsView extends LinearLayout {

    private TextView percentText, rightText, wrongText, timeText;
    private ImageView percentIcon, rightIcon, wrongIcon, timeIcon;
    private Practice practice;
    /**
     * Starts as SELF in initViews; setPractice reads it to choose the details.
     */
    private Mode mode;

    /**
     * Held from the constructor for the getString call in setPractice.
     */
    Context context = null;

    public StatsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public StatsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public StatsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }

    /**
     * Inflates view_stat_block into this layout, caches the four labels and four icons, and gives
     * all labels App.statTypeface.
     */
    private void initViews() {
        mode = Mode.SELF;
        inflate(getContext(), R.layout.view_stat_block, this);
        percentText = (TextView) findViewById(R.id.text_stat_percent);
        rightText = (TextView) findViewById(R.id.text_stat_right);
        wrongText = (TextView) findViewById(R.id.text_stat_wrong);
        timeText = (TextView) findViewById(R.id.text_stat_time);
        percentIcon = (ImageView) findViewById(R.id.image_stat_percent);
        rightIcon = (ImageView) findViewById(R.id.image_stat_right);
        wrongIcon = (ImageView) findViewById(R.id.image_stat_wrong);
        timeIcon = (ImageView) findViewById(R.id.image_stat_time);

        Typeface tf = App.statTypeface;
        percentText.setTypeface(tf);
        rightText.setTypeface(tf);
        wrongText.setTypeface(tf);
        timeText.setTypeface(tf);
    }

    /**
     * The mode goes first because setPractice depends on it.
     */
    public void bind(Practice practice, Mode mode) {
        setMode(mode);
        setPractice(practice);
    }

    /**
     * MAX uses stat_max and the pink_* drawables, AVG uses stat_avg and yellow_*, and MIN uses
     * stat_min and blue_*; SELF changes no icon.
     */
    public void setMode(Mode mode) {
        this.mode = mode;

        if (mode == Mode.MAX) {
            percentIcon.setImageResource(R.drawable.stat_max);
            rightIcon.setImageResource(R.drawable.pink_right);
            wrongIcon.setImageResource(R.drawable.pink_wrong);
            timeIcon.setImageResource(R.drawable.pink_time);
        } else if (mode == Mode.AVG) {
            percentIcon.setImageResource(R.drawable.stat_avg);
            rightIcon.setImageResource(R.drawable.yellow_right);
            wrongIcon.setImageResource(R.drawable.yellow_wrong);
            timeIcon.setImageResource(R.drawable.yellow_time);
        } else if (mode == Mode.MIN) {
            percentIcon.setImageResource(R.drawable.stat_min);
            rightIcon.setImageResource(R.drawable.blue_right);
            wrongIcon.setImageResource(R.drawable.blue_wrong);
            timeIcon.setImageResource(R.drawable.blue_time);
        }
    }

    public void setPractice(Practice practice) {
        this.practice = practice;
        // getStats() is called directly, so practice must be non-null, and stats is dereferenced
        // in every mode except SELF.
        Stats stats = practice.getStats();
        Stats.Details details = null;
        if (mode == Mode.MAX)
            details = stats.getTop();
        else if (mode == Mode.AVG)
            details = stats.getAvg();
        else if (mode == Mode.MIN)
            details = stats.getMin();

        // Null details (SELF mode, or stats without that entry) leave all four labels as they
        // were.
        if (details != null) {
            // The score and wrong counts are put into fixed format strings with %d.
            rightText.setText(String.format("ถูก %d ข้อ", details.score));
            wrongText.setText(String.format("ผิด %d ข้อ", details.wrong));
            // PracticingActivity.formatTime turns the time used into text, which then fills the
            // practice_stat_time string resource.
            timeText.setText(String.format(context.getString(R.string.practice_stat_time),
                            PracticingActivity.formatTime(details.getTimeUsed())));
            // Percent is shown as an integer with a percent sign, e.g. 75 becomes "75%".
            percentText.setText(String.format("%d", details.percent) + "%");
        }
    }

    public enum Mode {
        MAX,
        AVG,
        MIN,
        SELF
    }
}
