/*
 * Turns a list of Section objects into RecyclerView rows. Each row inflates item_store_section_row
 * and hands its content to the shared ViewHolder's row.bindWithFilters, passing the FILTERLAYER2
 * page along with the filter id and section name from the activity. The list is held as given, so
 * refresh only redraws whatever that list contains now.
 */
package com.zaltefen.education.store.filter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.config.Config.Page;
import com.zaltefen.education.R;
import com.zaltefen.education.store.section.ViewHolder;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Section;

import java.util.ArrayList;

public class FilterLayer2SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private BaseActivity activity;
	/**
	 * getItemCount reads this list's size, so it must not be null once the adapter is attached.
	 */
	private ArrayList<Section> sections;
	private String filterId;
	private String sectionName;

	public FilterLayer2SectionAdapter(BaseActivity activity, ArrayList<Section> sections, String sectionName, String filterId) {
		this.activity = activity;
		this.sections = sections;
		this.filterId = filterId;
		this.sectionName = sectionName;
	}

	/**
	 * The whole list is redrawn, with no per-item change events.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return sections.size();
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder always returns this ViewHolder type.
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.row.bindWithFilters(activity, sections.get(position), Page.FILTERLAYER2, filterId, sectionName);
		// No separator line above the first row
		if (position == 0) {
			// Rows are recycled, so the separator has to be set both ways. Otherwise a view that
			// was once row 0 would keep its line hidden when reused further down.
			viewHolder.frameLine.setVisibility(View.GONE);
		} else {
			viewHolder.frameLine.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed so its layout params apply, and false leaves attaching the view to
		// the RecyclerView.
		View v = LayoutInflater.from(activity).inflate(R.layout.item_store_section_row, parent, false);
		return new ViewHolder(v);
	}
}
