/*
 * Shows a list of Institute items as image cells in a RecyclerView, and a tap on a cell opens the
 * details screen for the institute bound to it. onCreateViewHolder hands off to
 * createItemViewHolder, which inflates the cell and registers this adapter as its click listener.
 * onBindViewHolder hands off to bindItem, which loads the featured image and stores the Institute
 * on the holder. onClick casts the tapped view's tag back to that holder, so binding must run
 * before a tap can resolve an institute.
 */
package com.zaltefen.education.store.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.adapter.BaseRecyclerAdapter;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.institute.InstituteDetailsActivity;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Institute;

import java.util.ArrayList;

public class InstituteSectionAdapter extends BaseRecyclerAdapter implements View.OnClickListener{

	public InstituteSectionAdapter(BaseActivity activity, ArrayList<Institute> items) {
		super(activity, items);
		new DisplayUtil(activity);
	}

	public InstituteSectionViewHolder createItemViewHolder(ViewGroup parent,int viewType){
		View view = View.inflate(activity, R.layout.item_tutor, null);
		// One listener, this adapter, serves every cell, so onClick tells cells apart only by each
		// view's tag.
		view.setOnClickListener(this);
		return new InstituteSectionViewHolder(this, view);
	}
	
	public void bindItem(InstituteSectionViewHolder holder,int position){
		String mediaUrl = getItemImageUrl(position);
		imageLoader.displayImage(mediaUrl, holder.image, App.roundedOptions);
		// This is set again on every bind, so a recycled holder always points at the institute for
		// its current position and not one shown before.
		holder.institute = (Institute) getItem(position);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((InstituteSectionViewHolder) holder, position);
	}
	
	public String getItemImageUrl(int position) {
		Institute ins = (Institute) getItem(position);
		return ins.getImageFeatured();
	}

	@Override
	public void onClick(View v) {
		// This cast relies on the view's tag being an InstituteSectionViewHolder; a view with any
		// other tag fails here.
		InstituteSectionViewHolder holder = (InstituteSectionViewHolder) v.getTag();
		InstituteDetailsActivity.launch(activity, holder.institute.getName(), holder.institute
				.getId());
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
}
