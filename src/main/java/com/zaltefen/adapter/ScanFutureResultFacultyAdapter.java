/*
 * Lists faculties; each row shows the name in the adapter typeface, an icon loaded through the
 * image loader, and a container background filled with the faculty's color. createView builds the
 * row and keeps its views in a holder stored as the tag. getView reuses that holder and rebinds
 * all three for the given position.
 */
package com.zaltefen.adapter;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltefen.education.R;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.Faculty;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ScanFutureResultFacultyAdapter extends BaseListAdapter<Faculty> {

	public ScanFutureResultFacultyAdapter(BaseActivity activity,
			ArrayList<Faculty> list) {
		super(activity, list);
	}

	private View createView() {
		View v = View.inflate(getActivity(), R.layout.item_faculty, null);
		ScanFutureResultFacultyViewHolder holder = new ScanFutureResultFacultyViewHolder(this);
		holder.container = (RelativeLayout) v.findViewById(R.id.relative1);
		holder.name = (TextView) v.findViewById(R.id.text_profile);
		
		holder.icon = (ImageView) v.findViewById(R.id.image_course);
		
		holder.name.setTypeface(getTypeface());
		
		v.setTag(holder);
		return v;
	}

	@Override
	public long getItemId(int position) {
		// Uses the faculty's model id, not the position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = createView();
		}

		ScanFutureResultFacultyViewHolder holder = (ScanFutureResultFacultyViewHolder) v.getTag();
		holder.name.setText(getItem(position).getName());
		
		// Built anew on every bind; caching in memory lets a row scrolled back into view reuse an
		// icon that was already loaded.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.build();
		
		getImageLoader().displayImage(getItem(position).getIcon(), holder.icon, options);

		// Same API 16 split as ScanFutureChoiceAdapter. The color string goes through
		// Color.parseColor there, so an unparseable faculty color throws while binding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			holder.container.setBackground(
					ScanFutureChoiceAdapter.createColorDrawable(
							getActivity(), getItem(position).getColor()));
		} else {
			holder.container.setBackgroundDrawable(
					ScanFutureChoiceAdapter.createColorDrawable(
							getActivity(), getItem(position).getColor()));
		}

		return v;
	}

}
