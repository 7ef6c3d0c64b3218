/*
 * Supplies a ViewPager with a fixed three pages, each inflated from the same layout and given a
 * different overview image. instantiateItem adds the page to the container and returns the view
 * itself as its key. isViewFromObject matches that key by identity, and destroyItem removes the
 * same view.
 */
package com.zaltefen.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltefen.education.R;

public class ScanFutureOverviewPagerAdapter extends PagerAdapter {
	private Context context;

	public ScanFutureOverviewPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = View.inflate(context, R.layout.page_scan_future, null);

		ImageView imageCourse = (ImageView) view.findViewById(R.id.image_course);

		// Only the first page right-aligns its image within its RelativeLayout parent. A position
		// past 2 would keep the layout's own image.
		switch (position) {
		case 0:
			imageCourse.setImageResource(R.drawable.overview1);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageCourse.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageCourse.setLayoutParams(params);
			break;
		case 1:
			imageCourse.setImageResource(R.drawable.overview2);
			break;
		case 2:
			imageCourse.setImageResource(R.drawable.overview3);
			break;
		default:
			break;
		}
		
		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// Must stay in step with the cases in instantiateItem.
		return 3;
	}
}
