/*
 * Pages a list of highlight banners in a ViewPager, repeating the list loopCount times so the
 * pager has many more positions than highlights. Each position maps to a highlight by modulo. Its
 * view is inflated and its image is loaded through the app's shared image loader. The highlight is
 * stored as the view's tag, so the adapter itself, as the one click listener, can run that
 * highlight's action. getMiddlePosition gives a starting position halfway through the repeats.
 */
package com.zaltefen.education.store;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.model.Highlight;

import java.util.ArrayList;

public class HighlightPagerAdapter extends PagerAdapter implements
        View.OnClickListener {

    private Activity activity;
    private ArrayList<Highlight> highlights;

    /**
     * With 5 highlights and a loopCount of 100, getCount gives 500 pages.
     */
    private int loopCount;

    public HighlightPagerAdapter(Activity activity, ArrayList<Highlight> highlights,
                                 int loopCount) {
        this.activity = activity;
        this.highlights = highlights;
        this.loopCount = loopCount;
    }

    public Highlight getHighlight(int position) {
        return highlights.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position 7 with 5 highlights shows index 2. On a null or empty list the index stays the
        // raw position, but getCount is then 0.
        int index = position;
        if (highlights != null && highlights.size() > 0)
            index = index % highlights.size();

        View view = View.inflate(activity, R.layout.item_highlight, null);
        ImageView banner = (ImageView) view.findViewById(R.id.image_course);
        App.imageLoader.displayImage(getImageUrl(index), banner,
                App.loadingOptions);

        // The tag carries the highlight to onClick, so one listener serves every page.
        view.setTag(getHighlight(index));
        view.setOnClickListener(this);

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
        // A null or empty list gives no pages, as does a loopCount of 0.
        return (highlights != null && highlights.size() > 0) ? highlights
                .size() * loopCount : 0;
    }

    public String getImageUrl(int position) {
        return getHighlight(position).getImage();
    }

    /**
     * With 500 pages this is 250, which shows index 0 when there are 5 highlights (250 % 5).
     */
    public int getMiddlePosition() {
        return getCount() / 2;
    }

    /**
     * The real number of highlights, unlike getCount, which counts every repeat.
     */
    public int getHighlightCount() {
        return highlights != null ? highlights.size() : 0;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        ((Highlight) v.getTag()).doAction(activity);
    }
}
