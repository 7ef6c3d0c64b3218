/*
 * Shows a list of Subject items as image cells in a RecyclerView, and a tap on a cell opens the
 * details screen for the subject bound to it. onCreateViewHolder hands off to
 * createItemViewHolder, which inflates the cell and makes this adapter its click listener.
 * onBindViewHolder hands off to bindItem, which loads the featured image and stores the Subject on
 * the holder for onClick to read through the view's tag.
 */
package com.zaltefen.education.store.section;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.adapter.BaseRecyclerAdapter;
import com.zaltefen.adapter.MediaGridAdapter.GridContentType;
import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.store.subject.SubjectDetailsActivity;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Subject;

import java.util.ArrayList;

public class SubjectSectionAdapter extends BaseRecyclerAdapter implements View.OnClickListener{

	public SubjectSectionAdapter(BaseActivity activity, ArrayList<Subject> items) {
		super(activity, items);
		new DisplayUtil(activity);
	}

	public SubjectSectionViewHolder createItemViewHolder(ViewGroup parent,int viewType){
		View view = View.inflate(activity, R.layout.item_tutor, null);
		// The single adapter instance handles taps for all cells and finds each cell's subject
		// through the view's tag.
		view.setOnClickListener(this);
		return new SubjectSectionViewHolder(this, view);
	}
	
	public void bindItem(SubjectSectionViewHolder holder,int position){
		String mediaUrl = getItemImageUrl(position);
		imageLoader.displayImage(mediaUrl, holder.image, App.roundedOptions);
		// Rebinding replaces the stored subject, so a recycled cell opens the subject now at its
		// position.
		holder.subject = (Subject) getItem(position);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((SubjectSectionViewHolder) holder, position);
	}
	
	public String getItemImageUrl(int position) {
		Subject subject = (Subject) getItem(position);
		return subject.getFeaturedImage();
	}

	@Override
	public void onClick(View v) {
		SubjectSectionViewHolder holder = (SubjectSectionViewHolder) v.getTag();
		// The arguments go in the order id, name, cover image, then GridContentType.COURSE, unlike
		// InstituteDetailsActivity.launch, which takes the name before the id.
		SubjectDetailsActivity.start(activity,  holder.subject
				.getId(), holder.subject.getName(), holder.subject
				.getCoverImage(), GridContentType.COURSE);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}
}
