/*
 * Adapts a list of strings for a Spinner. The closed spinner is drawn with one row layout and each
 * entry of its open list with another. Rows are recycled through holder objects that are kept as
 * view tags.
 */
package com.zaltefen.education.library;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.adapter.BaseListAdapter;
import com.zaltefen.education.R;

import java.util.List;

public class FilterAdapter extends BaseListAdapter<String> {

	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
    	FilterDropdownHolder holder;
    	if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_dropdown, parent, false);
	    	holder = new FilterDropdownHolder(convertView);
    	} else {
    		// A recycled row must already carry its holder as tag, set when it was first inflated,
    		// or this cast fails.
    		holder = (FilterDropdownHolder) convertView.getTag();
    	}
    	holder.text.setText(getItem(position));
    	return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	FilterViewHolder holder;
    	if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_spinner, parent, false);
	    	holder = new FilterViewHolder(convertView);
    	} else {
    		holder = (FilterViewHolder) convertView.getTag();
    	}
    	holder.text.setText(getItem(position));
    	return convertView;
    }

    /**
     * Gives the base adapter no activity and no items; only subclasses can call it.
     */
    protected FilterAdapter() {
        super(null, null);
    }

    public FilterAdapter(Activity activity, List<String> items) {
        super(activity, items);
    }

}
