/*
 * Serves both header layouts. It looks up the cover image, pager and indicator together, and
 * findViewById returns null for any id the inflated layout lacks. SectionAdapter therefore touches
 * only the fields that exist in its page's layout, and this holder stores itself as the view's
 * tag.
 */
package com.zaltefen.education.store.section;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zaltefen.education.R;
import com.zaltefen.view.ViewPagerDotIndicator;

public class ViewHeaderHolder extends RecyclerView.ViewHolder{
	ViewPager pager;
	ViewPagerDotIndicator indicator;
	ImageView coverImage;
	
	ViewHeaderHolder(View view) {
		super(view);
		coverImage = (ImageView) view.findViewById(R.id.imageCover);
        pager = (ViewPager) view.findViewById(R.id.pager1);

        indicator = (ViewPagerDotIndicator) view.findViewById(R.id.indicator1);
        view.setTag(this);
	}
}
