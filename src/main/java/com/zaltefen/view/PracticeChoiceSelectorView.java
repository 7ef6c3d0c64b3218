/*
 * Shows a question's choices as a horizontal row of image items, one per choice, whose drawable
 * depends on the choice's position and state. load resets the selectable flag and the row, then
 * setQuestion calls addChoice for each choice in order. addChoice inflates an item, finds its
 * ViewHolder through the view's tag, records it in holders and picks the image from the choice
 * state. A click reads the holder back from the tag. When the row is selectable, selectHolder
 * updates the images and choice states and reports the pick to the ChoiceListener.
 */
package com.zaltefen.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.zaltefen.education.R;
import com.zaltefen.model.PracticeChoice;
import com.zaltefen.model.PracticeQuestion;

import java.util.ArrayList;

public class PracticeChoiceSelectorView extends LinearLayout {

    /**
     * Kept in the same order as the child views, so the holder at index i has position i; load
     * empties it before a rebuild.
     */
    private ArrayList<ViewHolder> holders;
    private PracticeQuestion question;
    private ChoiceListener choiceListener;
    /**
     * Set only by load, so calling setQuestion directly keeps the previous value; it starts false,
     * which makes clicks do nothing.
     */
    private boolean selectable;

    /**
     * One listener is shared by every item; it depends on the ViewHolder constructor having stored
     * the holder as the view's tag.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewHolder holder = (ViewHolder) v.getTag();
            selectHolder(holder);
        }
    };

    public PracticeChoiceSelectorView(Context context) {
        super(context);
        init();
    }

    public PracticeChoiceSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PracticeChoiceSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PracticeChoiceSelectorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Positions 0 to 5 map to six drawables; any other position, such as 6 or -1, matches no case
     * and keeps the ch1n default. getRightImage, getSelectedImage and getWrongImage use the same
     * scheme.
     */
    private int getNormalImage(int position) {
        int id = R.drawable.ch1n;
        switch (position) {
            case 0:
                id = R.drawable.ch1n;
                break;
            case 1:
                id = R.drawable.ch2n;
                break;
            case 2:
                id = R.drawable.ch3n;
                break;
            case 3:
                id = R.drawable.ch4n;
                break;
            case 4:
                id = R.drawable.ch5n;
                break;
            case 5:
                id = R.drawable.ch6n;
                break;
        }

        return id;
    }

    /**
     * All four constructors run this, so holders is never null when load or setQuestion is called.
     */
    private void init() {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        holders = new ArrayList<>();
    }

    private View createItemView() {

        // Passing false uses this view for layout params without attaching; addChoice adds the
        // view only after the holder and image are set.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_practicing_choice, this, false);

        view.setOnClickListener(clickListener);

        // the holder stores itself as the view's tag
        new ViewHolder(view);

        return view;
    }

    /**
     * Every holder, including the clicked one, is first reset to NORMAL, so afterwards exactly one
     * choice is SELECTED. Any RIGHT or WRONG state on the other choices is overwritten too. The
     * states are written into the PracticeChoice objects themselves.
     */
    private void selectHolder(ViewHolder holder) {
        if (selectable) {
            for (ViewHolder h : holders) {
                h.image.setImageResource(getNormalImage(h.position));
                h.choice.setChoiceState(PracticeChoice.ChoiceState.NORMAL);
            }

            holder.image.setImageResource(getSelectedImage(holder.position));
            holder.choice.setChoiceState(PracticeChoice.ChoiceState.SELECTED);

            // Runs after the states change, so the listener sees the new state; if no listener was
            // set, this throws NullPointerException.
            choiceListener.onChoiceSelected(holder.position, holder.choice);
        }
    }

    private int getRightImage(int position) {
        int id = R.drawable.ch1r;
        switch (position) {
            case 0:
                id = R.drawable.ch1r;
                break;
            case 1:
                id = R.drawable.ch2r;
                break;
            case 2:
                id = R.drawable.ch3r;
                break;
            case 3:
                id = R.drawable.ch4r;
                break;
            case 4:
                id = R.drawable.ch5r;
                break;
            case 5:
                id = R.drawable.ch6r;
                break;
        }

        return id;
    }

    private int getSelectedImage(int position) {
        int id = R.drawable.ch1s;
        switch (position) {
            case 0:
                id = R.drawable.ch1s;
                break;
            case 1:
                id = R.drawable.ch2s;
                break;
            case 2:
                id = R.drawable.ch3s;
                break;
            case 3:
                id = R.drawable.ch4s;
                break;
            case 4:
                id = R.drawable.ch5s;
                break;
            case 5:
                id = R.drawable.ch6s;
                break;
        }

        return id;
    }

    private int getWrongImage(int position) {
        int id = R.drawable.ch1w;
        switch (position) {
            case 0:
                id = R.drawable.ch1w;
                break;
            case 1:
                id = R.drawable.ch2w;
                break;
            case 2:
                id = R.drawable.ch3w;
                break;
            case 3:
                id = R.drawable.ch4w;
                break;
            case 4:
                id = R.drawable.ch5w;
                break;
            case 5:
                id = R.drawable.ch6w;
                break;
        }

        return id;
    }

    /**
     * The old views and holders are removed before setQuestion adds new ones; without this the new
     * choices would be appended to the previous row.
     */
    public void load(PracticeQuestion question, boolean selectable) {
        this.selectable = selectable;
        removeAllViewsInLayout();
        holders.clear();
        setQuestion(question);
    }

    /**
     * Example: a WRONG choice at position 2 gets getWrongImage(2), which is ch3w. A SELECTED
     * choice gets the selected image here without calling the listener.
     */
    private void addChoice(int position, PracticeChoice choice) {
        View view = createItemView();
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.choice = choice;
        holder.position = position;
        holders.add(holder);

        switch (choice.getChoiceState()) {
            case NORMAL:
                holder.image.setImageResource(getNormalImage(position));
                break;
            case WRONG:
                holder.image.setImageResource(getWrongImage(position));
                break;
            case RIGHT:
                holder.image.setImageResource(getRightImage(position));
                break;
            case SELECTED:
                holder.image.setImageResource(getSelectedImage(position));
                break;
        }

        addView(view);
    }

    /**
     * image is filled by the injector from button1; choice and position are assigned by addChoice
     * right after construction.
     */
    static class ViewHolder {
        ImageView image;
        PracticeChoice choice;
        int position;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
            // The tag is the only link from a view back to its holder, used both by clickListener
            // and by addChoice.
            view.setTag(this);
        }
    }

    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Adds views without clearing, so calling this twice without load doubles the row. Each
     * choice's position is its index in getChoices().
     */
    public void setQuestion(PracticeQuestion question) {
        this.question = question;

        ArrayList<PracticeChoice> choices = question.getChoices();
        for (int i = 0; i < choices.size(); i++) {
            addChoice(i, choices.get(i));
        }

        invalidate();
    }

    /**
     * Receives the zero-based position and the choice, whose state is already SELECTED.
     */
    public interface ChoiceListener {
        void onChoiceSelected(int position, PracticeChoice choice);
    }
}
