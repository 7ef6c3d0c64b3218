/*
 * Extends the plain choice rows with state colours and tap handling. getView reuses the parent's
 * row, colours the text by ChoiceState and makes this adapter the row's click listener. onClick
 * rewrites the states in the shared list, redraws every row and then reports the pick.
 */
package com.zaltefen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.model.PracticeChoice;

import java.util.ArrayList;

/**
 * Choice rows marked by each choice's state. In PRACTICE mode a tap selects that choice, clears
 * the others and tells the listener; in SOLUTION mode the rows only show the marked states.
 */
public class ChoiceStateAdapter extends ChoiceDisplayAdapter implements View.OnClickListener {

	private ChoiceMode mode;
	private ChoiceListener listener;

	public ChoiceStateAdapter(Activity activity, ArrayList<PracticeChoice> choices, ChoiceMode mode,
			ChoiceListener listener) {
		super(activity, choices);
		this.mode = mode;
		this.listener = listener;
	}

	/**
	 * NORMAL, and any state without its own case, falls to the default branch and renders black.
	 */
	private int getStateColor(PracticeChoice.ChoiceState state) {
		switch (state) {
			case SELECTED:
				return activity.getResources().getColor(android.R.color.holo_blue_dark);
			case RIGHT:
				return activity.getResources().getColor(android.R.color.holo_green_dark);
			case WRONG:
				return activity.getResources().getColor(android.R.color.holo_red_dark);
			default:
				return activity.getResources().getColor(android.R.color.black);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		TextView text = (TextView) view.findViewById(R.id.text_profile);
		text.setTextColor(getStateColor(getItem(position).getChoiceState()));
		// The tag gives onClick the row's position.
		view.setTag(position);
		// The listener is set on every bind in both modes, and the mode check in onClick is what
		// makes SOLUTION rows ignore taps.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (mode == ChoiceMode.PRACTICE) {
			int position = (Integer) v.getTag();
			// Resetting every choice first leaves exactly one SELECTED, and it also replaces any
			// RIGHT or WRONG marks.
			for (PracticeChoice choice : items) {
				choice.setChoiceState(PracticeChoice.ChoiceState.NORMAL);
			}
			getItem(position).setChoiceState(PracticeChoice.ChoiceState.SELECTED);
			notifyDataSetChanged();
			// listener is called without a null check, so it must be non-null whenever mode is
			// PRACTICE.
			listener.onChoiceSelected(position, getItem(position));
		}
	}

	public enum ChoiceMode {
		PRACTICE,
		SOLUTION
	}

	public interface ChoiceListener {
		void onChoiceSelected(int position, PracticeChoice choice);
	}
}
