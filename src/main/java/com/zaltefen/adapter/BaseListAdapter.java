/*
 * Abstract BaseAdapter over a caller-supplied list, with count, item lookup and ids taken straight
 * from that list, so subclasses only build rows. The list is held by reference, so later changes
 * to it show after notifyDataSetChanged.
 */
package com.zaltefen.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.BaseAdapter;

import com.zaltefen.config.App;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Base of the app's list and spinner adapters over a typed item list. Subclasses supply getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Activity activity;
	protected List<T> items;

	public BaseListAdapter(Activity activity, List<T> items) {
		this.activity = activity;
		this.items = items;
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public Typeface getTypeface() {
		return App.typefaceHelvethaica;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes when items before it are added or
		// removed.
		return position;
	}
}
