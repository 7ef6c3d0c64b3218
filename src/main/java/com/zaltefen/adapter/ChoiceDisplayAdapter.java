/*
 * List adapter for practice choices that inflates item_choice rows, writes each choice's text in
 * the shared font and loads its image through the shared ImageLoader. Subclasses call this getView
 * first and then restyle the returned row.
 */
package com.zaltefen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.model.PracticeChoice;

import java.util.ArrayList;

/**
 * Shows each choice of a practice question as its text and, when it has one, its image.
 */
public class ChoiceDisplayAdapter extends BaseListAdapter<PracticeChoice> {

	public ChoiceDisplayAdapter(Activity activity, ArrayList<PracticeChoice> choices) {
		super(activity, choices);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and the text, font and image visibility are all reset
		// below, so nothing from its previous choice shows through.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_choice, null);
		}
		PracticeChoice choice = getItem(position);
		TextView text = (TextView) convertView.findViewById(R.id.text_profile);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		text.setTypeface(getTypeface());
		text.setText(choice.getText());
		// A choice without an image hides the view, so a recycled row drops the previous image.
		if (choice.getImage() != null && !choice.getImage().equals("")) {
			image.setVisibility(View.VISIBLE);
			// displayImage loads asynchronously, so the image can appear after the row is already
			// on screen.
			getImageLoader().displayImage(choice.getImage(), image);
		} else {
			image.setVisibility(View.GONE);
		}
		return convertView;
	}
}
