/*
 * Lists choices, each row showing the choice text with a numbered icon on its left, the text in
 * the item's own color, and a background filled with the adapter-wide color. createView builds a
 * row once and stores a view holder in its tag. getView then rebinds that holder for each
 * position. When an item has a non-empty image URL, getView records the URL on the holder and
 * starts an asynchronous load whose listener receives that holder.
 */
package com.zaltefen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.ScanFutureChoice;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ScanFutureChoiceAdapter extends BaseListAdapter<ScanFutureChoice> {
	
	private String color;

	public ScanFutureChoiceAdapter(BaseActivity activity,
			ArrayList<ScanFutureChoice> list, String color) {
		super(activity, list);
		this.color = color;
	}
	
	/**
	 * Recolors the shape drawable loaded from resources; ScanFutureResultFacultyAdapter uses it
	 * too. Color.parseColor throws IllegalArgumentException for a string it cannot parse, and the
	 * cast fails if the resource is not a GradientDrawable.
	 */
	public static Drawable createColorDrawable(Context context, String color) {
		GradientDrawable result = (GradientDrawable) context.getResources().getDrawable(R.drawable.shape_fill_any);
		result.setColor(Color.parseColor(color));
		return result;
	}
	
	private String getColorAt(int position) {
		return getItem(position).getColor();
	}

	/**
	 * Positions 0 to 5 map to six icon drawables. Any later position gets 0, which leaves the text
	 * with no left drawable.
	 */
	private int getChoiceIcon(int position) {
		int result = 0;
		switch (position) {
		case 0:
			result = R.drawable.c1;
			break;
		case 1:
			result = R.drawable.c2;
			break;
		case 2:
			result = R.drawable.c3;
			break;
		case 3:
			result = R.drawable.c4;
			break;
		case 4:
			result = R.drawable.c5;
			break;
		case 5:
			result = R.drawable.c6;
			break;
		default:
			break;
		}
		return result;
	}

	private View createView() {
		View v = View.inflate(getActivity(), R.layout.item_choice, null);
		ScanFutureChoiceViewHolder holder = new ScanFutureChoiceViewHolder(this);
		holder.text = (TextView) v.findViewById(R.id.text_profile);
		holder.image = (ImageView) v.findViewById(R.id.image);

		holder.text.setTypeface(getTypeface());

		// setBackground exists only from API 16; older devices use the deprecated
		// setBackgroundDrawable, which the class-level suppression covers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			holder.text.setBackground(ScanFutureChoiceAdapter.createColorDrawable(getActivity(), color));
		} else {
			holder.text.setBackgroundDrawable(ScanFutureChoiceAdapter.createColorDrawable(getActivity(), color));
		}

		v.setTag(holder);
		return v;
	}

	@Override
	public long getItemId(int position) {
		// Uses the model's id rather than the position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = createView();
		}

		ScanFutureChoiceViewHolder holder = (ScanFutureChoiceViewHolder) v.getTag();
		holder.text.setText(getItem(position).getText());
		holder.text.setCompoundDrawablesWithIntrinsicBounds(getChoiceIcon(position), 0, 0, 0);
		holder.text.setTextColor(Color.parseColor(getColorAt(position)));

		String url = getItem(position).getImage();
		// Stored on every bind, even when null or empty, so the holder always carries the URL of
		// the item it currently shows.
		holder.url = url;
		// Null or empty URLs skip loading entirely.
		if (url != null && url.equals("") == false) {
			getImageLoader().loadImage(url, new ScanFutureChoiceImageListener(this, holder));
		}

		return v;
	}

}
