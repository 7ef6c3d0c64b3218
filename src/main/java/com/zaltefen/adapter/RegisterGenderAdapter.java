/*
 * Backs a gender spinner with the strings from the gender array resource. Both the closed view and
 * the dropdown rows show the name in a TextView using the activity's custom typeface.
 * getGenderCode turns a selected position into a code independently of the displayed text, so the
 * codes depend on the order of entries in the array.
 */
package com.zaltefen.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;

public class RegisterGenderAdapter extends BaseAdapter {
	String[] genders;
	private BaseActivity activity;

	public RegisterGenderAdapter(BaseActivity activity) {
		this.activity = activity;
		genders = activity.getResources().getStringArray(R.array.gender);
	}

	public String getGenderName(int position) {
		return genders[position];
	}
	
	/**
	 * Position 1 gives "M" and 2 gives "F". Any other position, including 0, gives null, so
	 * callers must handle a null code.
	 */
	public String getGenderCode(int position) {
		String code = null;
		switch (position) {
		case 1:
			code = "M";
			break;
		case 2:
			code = "F";
			break;
		default:
			break;
		}
		return code;
	}

	@Override
	public int getCount() {
		return genders.length;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given; otherwise it inflates a new dropdown row
		// without attaching it to a parent.
		View view = convertView;
		if (view == null) {
			view = View.inflate(activity, R.layout.item_gender_dropdown, null);
		}
		TextView textName = (TextView) view.findViewById(R.id.text_profile);

		textName.setTypeface(activity.fontHelvethaicamonx());
		textName.setText(getGenderName(position));

		return view;
	}

	@Override
	public Object getItem(int position) {
		return getGenderName(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they are not stable if the array changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = View.inflate(activity, R.layout.item_gender, null);
		}
		TextView textName = (TextView) view.findViewById(R.id.text_profile);

		textName.setTypeface(activity.fontHelvethaicamonx());
		textName.setText(getGenderName(position));

		return view;
	}

}
