/*
 * Abstract RecyclerView adapter that holds the caller's list by reference, the hosting
 * BaseActivity and the ImageLoader singleton. The count and getItem read the list directly, and
 * subclasses create and bind the holders.
 */
package com.zaltefen.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.zaltefen.global.baseclass.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Base of the app's RecyclerView adapters: keeps the hosting activity, the shared image loader and
 * the item list. Subclasses make and bind their own holders.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected BaseActivity activity;
	protected ImageLoader imageLoader;
	protected List<T> items;

	public BaseRecyclerAdapter(BaseActivity activity, List<T> items) {
		this.activity = activity;
		this.items = items;
		// getInstance returns the one shared loader, so it must be configured elsewhere before
		// subclasses display images with it.
		this.imageLoader = ImageLoader.getInstance();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Shows nothing without an activity.
	 */
	public void toast(int stringRes) {
		if (activity != null)
			Toast.makeText(activity, activity.getString(stringRes), Toast.LENGTH_SHORT).show();
	}
}
