/*
 * Binds main menu items to rows that show a title with its icon drawn to the left of the text.
 * Each bind sets the row's tag to its MainMenuItem, and getItemId returns the item's own id rather
 * than its position.
 */
package com.zaltefen.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.education.home.MainMenuItem;

import java.util.ArrayList;

public class MainMenuAdapter extends BaseListAdapter<MainMenuItem> {

	public MainMenuAdapter(Activity activity, ArrayList<MainMenuItem> menuItems) {
		super(activity, menuItems);
	}

	public int getIconResId(int position) {
		return getItem(position).getIconResId();
	}
	
	public String getItemTitle(int position) {
		return getItem(position).getTitle();
	}

	@Override
	public long getItemId(int position){
		return getItem(position).getId();
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.item_main_menu, null);
		}
		// The tag is reset on every bind so that a recycled row's tag matches the item it now
		// shows.
		convertView.setTag(getItem(i));
		TextView titleText = (TextView) convertView.findViewById(R.id.text_profile);
		titleText.setTypeface(getTypeface());
		titleText.setText(getItemTitle(i));
		// Only the left drawable is set; the zeros clear the top, right and bottom drawables.
		titleText.setCompoundDrawablesWithIntrinsicBounds(getIconResId(i), 0, 0, 0);
		return convertView;
	}

}
