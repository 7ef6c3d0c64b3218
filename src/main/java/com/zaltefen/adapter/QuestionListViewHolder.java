/*
 * RecyclerView holder for a question row. It finds its two text views and its icon once, gives
 * both texts the activity's font and keeps a reference to the owning adapter. question is not set
 * here.
 */
package com.zaltefen.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.model.PracticeQuestion;

/**
 * Stores itself as the view's tag so the adapter's onClick can map the clicked view back to this
 * holder and its question.
 */
public class QuestionListViewHolder extends RecyclerView.ViewHolder {
	public PracticeQuestion question;
	final QuestionListAdapter adapter;
	public TextView questionText;
	public TextView statusText;
	public ImageView icon;

	public QuestionListViewHolder(QuestionListAdapter adapter, View v) {
		super(v);
		this.adapter = adapter;

		// Both text views use the activity's shared font.
		Typeface helveticathai = adapter.activity.fontHelvethaicamonx();

		// findViewById returns null when an id is missing from the row layout, and the setTypeface
		// calls below then throw.
		questionText = (TextView) v.findViewById(R.id.text_profile);
		statusText = (TextView) v.findViewById(R.id.text2);
		icon = (ImageView) v.findViewById(R.id.image_course);

		questionText.setTypeface(helveticathai);
		statusText.setTypeface(helveticathai);

		v.setTag(this);
	}

}
