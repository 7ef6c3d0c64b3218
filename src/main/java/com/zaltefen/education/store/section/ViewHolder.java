/*
 * Holds the section row view and its divider line for row positions. SectionAdapter binds the row
 * and shows the divider on every row except the first.
 */
package com.zaltefen.education.store.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zaltefen.education.R;
import com.zaltefen.view.SectionRowView;

public class ViewHolder extends RecyclerView.ViewHolder{
	
	public SectionRowView row;
	public View frameLine;
	
	public ViewHolder(View view) {
		super(view);
		row = (SectionRowView) view.findViewById(R.id.storeRow1);
		frameLine = view.findViewById(R.id.frame_line);
	}
}
