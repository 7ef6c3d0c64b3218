/*
 * Lays out a page of Section rows inside a header and a footer, with header content chosen by
 * page. BaseSectionAdapter decides which view type sits at each position. onCreateViewHolder
 * inflates a layout per type, and onBindViewHolder fills it. The row at position p shows items[p -
 * 1], because the header takes position 0. Each of the three constructors fills different state:
 * model for the detail pages, highlights for FEATURED, and extraId and extraName for subject
 * filters.
 */
package com.zaltefen.education.store.section;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.adapter.BaseSectionAdapter;
import com.zaltefen.adapter.BaseSectionAdapter.ITEMTYPE;
import com.zaltefen.config.Config;
import com.zaltefen.config.Config.Page;
import com.zaltefen.education.R;
import com.zaltefen.education.store.HighlightPagerAdapter;
import com.zaltefen.global.DisplayUtil;
import com.zaltefen.global.baseclass.BaseActivity;
import com.zaltefen.model.BaseModel;
import com.zaltefen.model.Institute;
import com.zaltefen.model.Section;
import com.zaltefen.model.Subject;

import java.util.ArrayList;

public class SectionAdapter extends BaseSectionAdapter<RecyclerView.ViewHolder, Section> {
	/**
	 * This is set only by the first two constructors, and header and footer binding casts it to
	 * Subject or Institute by page, so it must match the page passed in.
	 */
	private BaseModel model;
	/**
	 * These are read only for SUBJECTDETAIL rows. They stay null when the shorter constructors are
	 * used.
	 */
	String extraId, extraName;
	/**
	 * This is set only by the third constructor. When it is null or empty, bindHighlights leaves
	 * the header pager untouched.
	 */
	private ArrayList<? extends BaseModel> highlights;
	

    public SectionAdapter(BaseActivity activity, ArrayList<Section> items,
            BaseModel model, Page page, String extraId, String extraName) {
        super(activity, items, page);
        this.model = model;
        this.extraId = extraId;
        this.extraName = extraName;
    }

	public SectionAdapter(BaseActivity activity, ArrayList<Section> items,
            BaseModel model, Page page) {
        super(activity, items, page);
        this.model = model;
    }

	public SectionAdapter(BaseActivity activity, ArrayList<Section> items, ArrayList<? extends BaseModel> models, Page page) {
		super(activity, items, page);
		this.highlights = models;
	}
	
	private void bindHighlights(final ViewHeaderHolder headerHolder){
		if(this.highlights != null && this.highlights.size() > 0){
			HighlightPagerAdapter pagerAdapter = new HighlightPagerAdapter(activity, (ArrayList) this.highlights, 32);
			headerHolder.pager.setAdapter(pagerAdapter);
			// The current item is set after setAdapter so the position exists in the new adapter.
			headerHolder.pager.setCurrentItem(pagerAdapter.getMiddlePosition());
			
			headerHolder.indicator.setViewPager(headerHolder.pager);
			
			final ViewPager pager = headerHolder.pager;
			final DisplayUtil util = new DisplayUtil(activity);
			// On sw600dp screens, 20% side padding with clipToPadding off leaves neighbouring
			// pages visible. For example, a width of 1600px gives 320px of padding on each side,
			// and a height of (int)(960 / 2.1875) = 438.
			if (util.isSw600dp()) {
				float padding = util.screenWidthPx() * 0.2f;
				pager.setPadding((int) padding, 0, (int) padding, 0);
				pager.setPageMargin(util.dpToPx(3));
				pager.setClipToPadding(false);
				int pagerHeight = (int) ((util.screenWidthPx() * 0.6 / 2.1875));
				pager.getLayoutParams().height = pagerHeight;
			} else {
				// On narrower screens the height follows the full width, so 1080px gives
				// (int)(1080 / 2.1875) = 493.
				int newH = (int) (util.screenWidthPx() / 2.1875f);
				pager.getLayoutParams().height = newH;
			}
		}
	}
	
	private void bindCover(ViewHeaderHolder headerHolder , String coverUrl){
		imageLoader.displayImage(coverUrl, headerHolder.coverImage);
        // The height comes only from Config.screenDensity, whatever the loaded image's size.
        headerHolder.coverImage.getLayoutParams().height = (int) ((float) Config.screenDensity * 0.2916666);
	}
	
	public void refresh() {
        // Every position is rebound, so on FEATURED the header builds a new HighlightPagerAdapter.
        notifyDataSetChanged();
    }
	
	@Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == ITEMTYPE.HEADER.getValue()) {
		    ViewHeaderHolder headerHolder = (ViewHeaderHolder) holder;
			// Pages not listed here leave the header views as inflated.
			switch (page) {
			case SUBJECTDETAIL:
				Subject subject = (Subject) model;
				bindCover(headerHolder, subject.getCoverImage());
				break;
			case FEATURED:
				bindHighlights(headerHolder);
				break;
			case INSTITUTEDETAIL:
				Institute ins = (Institute) model;
				bindCover(headerHolder, ins.getCover());
				break;
			default:
				break;
			}
		} else if (getItemViewType(position) == ITEMTYPE.FOOTER.getValue()) {
		    ViewFooterHolder footerHolder = (ViewFooterHolder) holder;
		    // Setting visibility in both branches keeps a recycled footer from showing an earlier
		    // institute's description.
		    if(page == Page.INSTITUTEDETAIL){
		        footerHolder.description.setVisibility(View.VISIBLE);
		        Institute institute = (Institute) model;
		        footerHolder.description.setText(institute.getDesc());
		    }else{
		        footerHolder.description.setVisibility(View.GONE);
		    }
		} else {
			ViewHolder rowHolder = (ViewHolder) holder;
			if(page == Page.SUBJECTDETAIL){
			    // The offset of one skips the header at position 0, so position 1 reads items[0].
			    rowHolder.row.bindWithFilters(activity, this.items.get(position - 1), page, extraId, extraName);
			}else{
			    rowHolder.row.bind(activity, this.items.get(position - 1), page);
			}
			// Position 1 is the first row, the one straight after the header, so it has no
			// divider. Both branches are needed because row holders are recycled.
			if(position == 1){
			    rowHolder.frameLine.setVisibility(View.GONE);
			}else{
			    rowHolder.frameLine.setVisibility(View.VISIBLE);
			}
		}

	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		RecyclerView.ViewHolder holder = null;
		View view = null;
		if (viewType == ITEMTYPE.HEADER.getValue()) {
			// The layout chosen here must hold the views the matching bind step uses: the pager
			// and indicator for FEATURED, and the cover image for the others.
			if(page != Page.FEATURED){
				view = LayoutInflater.from(activity).inflate(R.layout.view_lesson_header, parent,
						false);
			}else{
				view = LayoutInflater.from(activity).inflate(R.layout.item_viewpager, parent,
						false);
			}
			holder = new ViewHeaderHolder(view);
		} else if (viewType == ITEMTYPE.FOOTER.getValue()) {
		    view = LayoutInflater.from(activity).inflate(R.layout.view_institute_desc, parent,
                    false);
		    holder = new ViewFooterHolder(view);
		} else {
			view = LayoutInflater.from(activity).inflate(R.layout.item_store_section_row, parent,
					false);
			holder = new ViewHolder(view);
		}
		return holder;
	
	}
}
