/*
 * Holder for one subject section row. It finds the row's single ImageView once and keeps the
 * owning adapter. The bound Subject field stays null until other code assigns it.
 */
package com.zaltefen.education.store.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaltefen.education.R;
import com.zaltefen.model.Subject;

public class SubjectSectionViewHolder extends RecyclerView.ViewHolder{

	ImageView image;
	
	Subject subject;
	
	final SubjectSectionAdapter adapter ;

	public SubjectSectionViewHolder(SubjectSectionAdapter adapter, View itemView) {
		
		super(itemView);
		this.adapter = adapter;
		image = (ImageView) itemView.findViewById(R.id.image);
		// Tagging the root view with this holder lets the adapter's shared onClick find the bound
		// subject.
		itemView.setTag(this);
	}
}
