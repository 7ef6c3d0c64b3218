/*
 * Holder for one institute section row. It finds the row's single ImageView once and keeps the
 * owning adapter. It also holds the bound Institute, which stays null until other code assigns it.
 */
package com.zaltefen.education.store.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaltefen.education.R;
import com.zaltefen.model.Institute;

public class InstituteSectionViewHolder extends RecyclerView.ViewHolder{

	ImageView image;
	
	Institute institute;
	
	final InstituteSectionAdapter adapter ;

	public InstituteSectionViewHolder(InstituteSectionAdapter adapter, View itemView) {
		
		super(itemView);
		this.adapter = adapter;
		image = (ImageView) itemView.findViewById(R.id.image);
		// Tagging the root view with this holder lets the adapter's shared onClick find the bound
		// institute.
		itemView.setTag(this);
	}
}
