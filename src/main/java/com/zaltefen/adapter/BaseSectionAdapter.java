/*
 * Abstract RecyclerView adapter that brackets the item list with a header row and a footer row.
 * getItemCount and getItemViewType fix that layout, and subclasses create and bind a holder for
 * each ITEMTYPE value returned here.
 */
package com.zaltefen.adapter;

import android.support.v7.widget.RecyclerView;

import com.zaltefen.config.Config;
import com.zaltefen.global.baseclass.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * RecyclerView adapter laid out as a header at position 0, one row per item, then a footer at the
 * last position. Item i sits at adapter position i + 1.
 */
public abstract class BaseSectionAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

	protected BaseActivity activity;
	protected ImageLoader imageLoader;
	protected List<T> items;
	protected Config.Page page;

	/**
	 * The view types returned by getItemViewType. They must stay distinct.
	 */
	public enum ITEMTYPE {
		/**
		 * These ints are what onCreateViewHolder receives as its viewType argument.
		 */
		ITEM(0),
		HEADER(1),
		FOOTER(2);

		private final int value;

		ITEMTYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public BaseSectionAdapter(BaseActivity activity, List<T> items, Config.Page page) {
		this.activity = activity;
		this.items = items;
		this.page = page;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getItemCount() {
		// Header and footer are always counted, so an empty list still shows both.
		return items.size() + 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 items the count is 5, so position 0 gives HEADER, position 4 gives FOOTER and
		// positions 1 to 3 give ITEM.
		return (position == 0) ? ITEMTYPE.HEADER.getValue()
				: (position == getItemCount() - 1) ? ITEMTYPE.FOOTER.getValue() : ITEMTYPE.ITEM.getValue();
	}
}
